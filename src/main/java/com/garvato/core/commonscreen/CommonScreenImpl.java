/*
 * Buffers chat messages for a chat screen while the receiving flag is on. Incoming channel text
 * arrives through updateCurrentChannelMessage, is copied into a PublicChatMessage and passed to
 * appendChannelMessage. That method cleans and filters the text on a ScheduledTaskExecutor task,
 * then posts it to a main-looper handler, which appends it to channelMessages. Channel messages
 * are capped at 30, and a new message is dropped rather than evicting an old one. The user's own
 * messages go to mineMessages without a cap. Join, leave, and tuo-ren change events clear the
 * lists, and the two layout-param maps are plain keyed storage.
 */
package com.garvato.core.commonscreen;

import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.widget.RelativeLayout;

import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.RichTextUserInfo;
import com.yy.mobile.richtext.VipEmoticonHandler;
import com.yy.mobile.ui.basicgunview.uicore.IDanmuViewBasicClient;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelChatMessageInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.MessageValidator;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelMessageFilter;
import com.garvato.core.channel.PublicChatMessage;
import com.garvato.core.commomscreen.CommonScreen;
import com.garvato.core.noble.emotion.NobleChatEmotionManager;

import java.util.LinkedList;

public class CommonScreenImpl extends AbstractBaseCore implements CommonScreen {

    private static final String TAG = "CommonScreenImpl";

    /**
     * Unlike CommonSubscribeImpl, this class leaves registration with CoreManager to addClient and
     * does not do it in the constructor.
     */
    public CommonScreenImpl() {
    }

    @Override
    public void addClient() {
        MLogger.info(TAG, "addClient");
        CoreManager.addClient(this);
    }

    @Override
    public void removeClient() {
        MLogger.info(TAG, "removeClient");
        CoreManager.removeClient(this);
    }

    /**
     * The cap is checked three times: before scheduling, inside the background task, and in the
     * handler, because other queued messages can fill the list in between. For example, at size 29
     * two tasks can both pass the task check; the handler appends the first, reaching 30, and
     * discards the second.
     */
    private final int maxMessages = 30;
    /**
     * Handler messages carry this what-code so that clearChannelMessages can remove the ones still
     * pending.
     */
    private final int messageWhat = 100;
    /**
     * Its size is read on the executor thread inside appendChannelMessage, while appends happen in
     * the handler on the main looper.
     */
    private LinkedList<ChannelMessage> channelMessages;
    private LinkedList<ChannelMessage> mineMessages;
    /**
     * The flag starts false. onMineMessage, addMineMessage, and updateCurrentChannelMessage check
     * it; appendChannelMessage does not, so direct callers bypass it.
     */
    private boolean receiving = false;

    private ArrayMap<String, RelativeLayout.LayoutParams> chatLayoutParams;
    private ArrayMap<String, RelativeLayout.LayoutParams> screenLayoutParams;

    @Override
    public void putChatLayoutParams(String id, RelativeLayout.LayoutParams params) {
        chatLayoutParams.put(id, params);
        // Listeners receive only the params and not the key. putScreenLayoutParams stores its
        // params without notifying anyone.
        notifyClients(IPublicChatBroadcastClient.class, "onUpdateChatLayoutParams", params);
    }

    @Override
    public RelativeLayout.LayoutParams getChatLayoutParams(String id) {
        return chatLayoutParams.get(id);
    }

    @Override
    public void putScreenLayoutParams(String id, RelativeLayout.LayoutParams params) {
        screenLayoutParams.put(id, params);
    }

    @Override
    public RelativeLayout.LayoutParams getScreenLayoutParams(String id) {
        return screenLayoutParams.get(id);
    }

    @CoreEvent(clientClass = IDanmuViewBasicClient.class)
    public void onMineMessage(ChannelMessage message) {
        if (receiving) {
            if (message != null && mineMessages != null) {
                mineMessages.offer(message);
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMessage(ChannelChatMessageInfo chanChatMsgInfo) {
        if (receiving) {
            MLogger.debug(TAG, "updateCurrentChannelMessage is data isReceive =  " + receiving);
            if (chanChatMsgInfo == null) {
                MLogger.info(TAG, "onChanText etSessOnText=null");
            } else {
                // A message passes if no user is logged in or if its uid differs from the
                // logged-in user's id, so the user's own echoed messages are skipped.
                if (!CoreManager.getAuthCore().isLogined() ||
                        chanChatMsgInfo.uid != CoreManager.getAuthCore().getUserId()) {
                    long subSid = chanChatMsgInfo.subSid;
                    PublicChatMessage chatMessage = new PublicChatMessage();
                    chatMessage.uid = chanChatMsgInfo.uid;
                    chatMessage.sid = subSid;
                    chatMessage.nickname = chanChatMsgInfo.nickname;
                    chatMessage.text = chanChatMsgInfo.text;
                    // This early check only avoids scheduling work once the buffer is full; the
                    // final decision is made in the handler.
                    if (channelMessages == null || channelMessages.size() < maxMessages) {
                        appendChannelMessage(chatMessage);
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo channelInfo) {
        // None of these three lifecycle clears removes pending handler messages. A message queued
        // before the clear can therefore still be appended after it.
        channelMessages.clear();
        mineMessages.clear();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        channelMessages.clear();
        mineMessages.clear();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        channelMessages.clear();
        // Only leaving a channel resets chatHistory; joining a channel or a tuo-ren change keeps
        // the filter history.
        chatHistory.clear();
        mineMessages.clear();
    }

    /**
     * This filter state is shared across all messages and passed to
     * MessageValidator.shouldFilterMessage for every candidate.
     */
    private ChannelMessageFilter chatHistory = new ChannelMessageFilter();

    public void appendChannelMessage(final ChannelMessage message) {
        // Null messages and messages with null text are dropped before any work is scheduled.
        if (message != null && message.text != null) {
            MLogger.debug(TAG, "[appendChannelMessage] : message.nickname = " + message.nickname + " length = " + message.text.length() + " message.text = " + message.text + ";uid = " + message.uid + " ");

            // Text cleanup and filtering run off the main thread; the result is handed back via the handler.
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The text is changed in place on the caller's message object, so the
                        // caller sees the cleaned text.
                        message.text = message.text.trim();
                        // When the text embeds rich user info, it is replaced by just the text
                        // part parsed out of it.
                        if (MobileLiveMessageBuilder.containsUserInfo(message.text)) {
                            RichTextUserInfo userInfo = MobileLiveMessageBuilder.parseUserInfo(message.text);
                            if (userInfo != null) {
                                message.text = userInfo.text;
                            }
                        }
                        String nobleEmoiString = NobleChatEmotionManager.getInstance().getGifUrl(message.text);
                        // A message whose text resolves to a non-empty noble emoticon GIF URL is
                        // dropped entirely and never reaches the buffer.
                        if (EmptyUtils.empty(nobleEmoiString)) {
                            // VIP emoticon codes are replaced with a fixed placeholder string
                            // before filtering.
                            message.text = VipEmoticonHandler.replaceVipEmoticon(message.text, "[会员表情]");
                            if (!MessageValidator.shouldFilterMessage(message, chatHistory)) {
                                // The current user id is checked again here, which also covers
                                // callers that reach appendChannelMessage without going through
                                // updateCurrentChannelMessage.
                                if (message.uid != CoreManager.getAuthCore().getUserId()) {
                                    if (channelMessages.size() < maxMessages) {
                                        Message ms = new Message();
                                        ms.what = messageWhat;
                                        ms.obj = message;
                                        handler.sendMessage(ms);
                                    }
                                }
                            }
                        }
                    } catch (Throwable ex) {
                        MLogger.error(TAG, ex);
                    }
                }
            }, 0);

        }
    }

    @Override
    public void setReceiving(boolean receiving) {
        this.receiving = receiving;
    }

    @Override
    public boolean isReceiving() {
        return receiving;
    }

    @Override
    public LinkedList<ChannelMessage> getChannelMessages() {
        return channelMessages;
    }

    @Override
    public void clearChannelMessages() {
        if (channelMessages != null) {
            channelMessages.clear();
        }
        if (handler != null) {
            // Removing the pending what-code messages stops messages that were queued before the
            // clear from reappearing afterwards.
            handler.removeMessages(messageWhat);
        }
    }

    @Override
    public void addMineMessage(ChannelMessage message) {
        if (message != null && mineMessages != null) {
            if (receiving) {
                mineMessages.offer(message);
            }
        }
    }

    @Override
    public void clearMineMessages() {
        if (mineMessages != null) {
            mineMessages.clear();
        }
    }

    @Override
    public LinkedList<ChannelMessage> getMineMessages() {
        return mineMessages;
    }

    /**
     * dispatchMessage runs super first and then does the append itself, so the append happens on
     * the main looper whether or not handleMessage is overridden.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg != null && msg.what == messageWhat && msg.obj != null) {
                if (msg.obj instanceof ChannelMessage) {
                    ChannelMessage channelMessage = (ChannelMessage) msg.obj;
                    if (channelMessages != null && channelMessages.size() < maxMessages) {
                        channelMessages.addLast(channelMessage);
                    }
                }
            }
        }
    };

    {

        // This instance block runs during construction before the constructor body, so the null
        // checks elsewhere never trigger on a newly built object.
        channelMessages = new LinkedList<>();
        mineMessages = new LinkedList<>();

        chatLayoutParams = new ArrayMap<String, RelativeLayout.LayoutParams>();

        screenLayoutParams = new ArrayMap<String, RelativeLayout.LayoutParams>();

    }
}
