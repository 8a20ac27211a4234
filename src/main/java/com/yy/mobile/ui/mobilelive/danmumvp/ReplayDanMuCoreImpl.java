/*
 * Turns replayed channel messages into danmu for ReplayDanMuHelper. Message lists arrive through
 * the core event updateReplayCurrentMessage while this object is a CoreManager client and
 * replayEnabled is set. endSession adds it as a client and startSession removes it. Each message
 * is then processed in a posted task: trimmed, unpacked from rich text with up to three known
 * emotion tags moved to the front, and marked as a noble emotion when its text maps to a gif. VIP
 * emoticons are replaced with a label, and the message is handed to the helper with a context.
 */
package com.yy.mobile.ui.mobilelive.danmumvp;

import android.content.Context;
import android.text.TextUtils;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.RichTextUserInfo;
import com.yy.mobile.richtext.VipEmoticonHandler;
import com.yy.mobile.ui.publicchat.SongChooseTailHolder;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveReplayClient;
import com.garvato.core.mobilelive.MobileLiveSession;
import com.garvato.core.noble.emotion.NobleChatEmotionManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 回播弹幕的实现
 */
public class ReplayDanMuCoreImpl extends AbstractBaseCore implements MobileLiveSession {
    private static final String TAG = "MobileLiveReplayDanmuCoreImpl";
    /**
     * Gate checked by updateReplayCurrentMessage; it is set through setSessionEnabled, separately
     * from client registration.
     */
    private boolean replayEnabled = false;
    /**
     * Held weakly so this core does not keep the given Context alive; null until setContext is
     * first called.
     */
    private WeakReference<Context> contextRef;

    @Override
    public void endSession() {
        // Adds this core to CoreManager's clients so it starts receiving core events such as
        // updateReplayCurrentMessage; startSession removes it.
        MLogger.info(TAG, "addClient");
        CoreManager.addClient(this);
    }

    @Override
    public void startSession() {
        MLogger.info(TAG, "removeClient");
        CoreManager.removeClient(this);
    }

    @Override
    public void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void updateReplayCurrentMessage(int from, List<ChannelMessage> msgs) {
        // Null, empty or disabled batches are dropped whole; otherwise each message is queued in
        // order.
        if (replayEnabled && msgs != null && msgs.size() > 0) {
            for (ChannelMessage msg : msgs) {
                appendChannelMessage(msg);
            }
        }
    }

    /**
     * 把识别出的表情标记（最多三个）移到文本最前面
     *
     * @param text 文本消息
     * @return 重排后的文本，没有识别出表情时返回空串
     */
    private String prefixEmotionTags(String text) {
        String prefix = "";
        StringBuilder result = new StringBuilder();
        // Each tag is '#' followed by two digits, three characters long, which the 3/6/9 cut-offs
        // below rely on.
        Pattern pattern = Pattern.compile("#\\d{2}");
        Matcher matcher = pattern.matcher(text);
        NobleChatEmotionManager chatEmotionManager = NobleChatEmotionManager.getInstance();
        // The matcher keeps scanning the original string after text is reassigned. A known tag is
        // appended once per occurrence, but all its copies leave text on the first match. For
        // example, with #01 known, "#01a#01" gives "#01#01a".
        while (matcher.find()) {
            prefix = chatEmotionManager.getGifUrl(matcher.group());
            if (!TextUtils.isEmpty(prefix)) {
                result.append(matcher.group());
                if (text.indexOf(matcher.group()) != -1) {
                    text = text.replace(matcher.group(), "");
                }
            }
        }

        String retText = "";
        // Keeps at most the first three tags. Four known tags (12 characters) keep 9, and no known
        // tag returns an empty string, which the caller treats as no change.
        if (result.toString().length() >= 9) {
            retText = result.substring(0, 9) + text;
        } else if (result.toString().length() >= 6) {
            retText = result.substring(0, 6) + text;
        } else if (result.toString().length() >= 3) {
            retText = result.substring(0, 3) + text;
        }
        return retText;
    }

    public void appendChannelMessage(final ChannelMessage message) {
        if (message == null || message.text == null) {
            return;
        }
        MLogger.debug(TAG, "[appendChannelMessage] : message.nickname = " + message.nickname + " length = " + message.text.length() + " message.text = " + message.text +
                ";uid = " + message.uid + " ");
        // Work is posted through ScheduledTaskExecutor with zero delay and mutates the message
        // object in place.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    message.text = message.text.trim();
                    // Rich-text payloads are replaced by their parsed text, and the sender
                    // attributes carried in them are copied onto the message.
                    if (MobileLiveMessageBuilder.hasRichText(message.text)) {
                        RichTextUserInfo userInfo = MobileLiveMessageBuilder.parseRichText(message.text);
                        message.text = userInfo.text;
                        String retText = prefixEmotionTags(message.text);
                        if (!TextUtils.isEmpty(retText)) {
                            message.text = retText;
                        }
                        // The message's own noble level wins when positive. The medal, knight and
                        // true-love levels below always take the rich-text values, and the combo
                        // level is recorded only when positive.
                        if (message.nobleLevel <= 0) {
                            message.nobleLevel = userInfo.nobleLevel;
                        }
                        message.trueloveMedal = userInfo.trueloveMedal;
                        if (userInfo.comboTaskLevel > 0) {
                            message.tailMap.put("comboTaskLevel", Integer.toString(userInfo.comboTaskLevel));
                        }
                        if (SongChooseTailHolder.getInstance().isCurrentSongChooseTail()) {
                            message.tailMap.put("songchooseTail", String.valueOf(SongChooseTailHolder.getInstance().isCurrentSongChooseTail()));
                        }
                        message.knightLevel = userInfo.knightLevel;//骑士等级
                        message.trueLoveLevel = userInfo.trueLoveLevel;//真爱等级
                    }

                    //-------过滤有无贵族表情包--------
                    String nobleEmotionUri = NobleChatEmotionManager.getInstance().getGifUrl(message.text);
                    // Runs for every message, rich or not: text that maps to a noble gif URL turns
                    // the message into a noble-emotion message carrying that URL.
                    if (!EmptyUtils.empty(nobleEmotionUri)) {
                        message.gifUri = nobleEmotionUri;
                        message.channel_message_type = ChannelMessage.ChannelMsgType.NOBLEEMOTION_MESSAGE_TYPE;
                        MLogger.info("ChannelCore", "[appendChannelMessage] :[NobleEmotionMessage]: " + message + "");
                    }
                    //------------------------------------
                    //会员表情转换

                    message.text = VipEmoticonHandler.replaceVipEmoticon(message.text, "[会员表情]");

                    // Uses the context from setContext while it is still reachable, otherwise the
                    // application context, so messages are still handled after setContext(null).
                    if (contextRef != null && contextRef.get() != null) {
                        ReplayDanMuHelper.getInstance().handleMessage(message, contextRef.get());
                    } else {
                        ReplayDanMuHelper.getInstance().handleMessage(message, AppConfig.getInstance().getAppContext());
                    }

                } catch (Throwable e) {
                    // A failure at any step logs and drops this message before it reaches the
                    // helper.
                    MLogger.error(TAG, e);
                }
            }
        }, 0);

    }

    @Override
    public void setSessionEnabled(boolean enabled) {
        replayEnabled = enabled;
    }

    @Override
    public boolean isSessionActive() {
        return replayEnabled;
    }
}
