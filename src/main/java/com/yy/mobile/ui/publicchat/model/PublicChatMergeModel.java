/*
 * Collects free like-lamp and enter notices from other users into one merged chat line per type,
 * and sends revenue-type messages to the revenue broadcast path. Other chat messages go to the
 * queue. routeMessage picks the path. addMergeMessage keeps up to ten senders per type in
 * mergeMessages. Every 3 s mergeTicker queues those merged lines, keeps one of them last and marks
 * it pending. After the next dispatchQueue, flushMergeTask steps that last line through its stored
 * senders, rebuilding its text each time. The shared state (mergeMessages, hasPendingMerge,
 * lastMergeUniqueId, dispatched) links the ticker, the dispatch step and the flush task, so their
 * order matters.
 */
package com.yy.mobile.ui.publicchat.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.ChannelAirTicketParser;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.richtext.QunGroupRichText;
import com.yy.mobile.ui.likelamp.LikeLampChannelMessage;
import com.yy.mobile.ui.publicchat.EnterChannelMessage;
import com.yy.mobile.ui.publicchat.MergeChannelMessage;
import com.yy.mobile.ui.publicchat.MergeMessageInfo;
import com.yy.mobile.ui.publicchat.PublicChatRevenueController;
import com.yy.mobile.ui.publicchat.SongChooseTailHolder;
import com.yy.mobile.ui.publicchat.UserNickSpan;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.publicchat.core.PublicChatNotifier;
import com.yy.mobile.ui.sharebroadcast.ShareMessage;
import com.yy.mobile.ui.startask.TaskEffectRes;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.swivelChair.TurnChairMessage;
import com.yy.mobile.ui.turntable.info.TurnTableTurMessage;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelChatMessageInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.TaskMessage;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.NoticeMessage;
import com.garvato.core.channel.PublicChatMessage;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.NobleLevelUpgradeChannelMessage;
import com.garvato.core.truelove.TrueLoveMessage;
import com.garvato.liveapi.plugincenter.PluginPublicMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The public chat data model of merged message
 */
public class PublicChatMergeModel extends PublicChatBaseModel {

    /**
     * Period of mockMergeTicker: collected senders are turned into queued merge lines at most once
     * every 3000 ms.
     */
    private final long mergeIntervalMs = 3000L;
    /**
     * Delay before flushMergeTask shows the next sender of the pending merge line, counted from a
     * dispatch or from a visibility report.
     */
    private final long flushDelayMs = 250;
    /**
     * Longest nickname kept in enter and grade lines before truncateNickname cuts it to this
     * length including the trailing "...".
     */
    private final int nicknameMaxLen = 13;
    private final int fakeNicknameLen = 9;
    /**
     * Shorter cap for like-lamp lines, whose text also carries the lamp icon and the word before
     * it.
     */
    private final int lampNicknameMaxLen = 11;
    /**
     * One pending MergeChannelMessage per merge type; the ticker empties it each time it queues
     * the entries, so a type starts over with a new first sender every interval.
     */
    protected final ConcurrentHashMap<MergeChannelMessage.MergeMessageType, MergeChannelMessage> mergeMessages = new ConcurrentHashMap<MergeChannelMessage.MergeMessageType, MergeChannelMessage>();
    /**
     * Set by the ticker when it queues a merge line and read once by dispatchQueue to arm
     * flushMergeTask; dispatchQueue and leaveCurrentChannel reset it.
     */
    private boolean hasPendingMerge = false;
    /**
     * uniqueId of the merge line the ticker placed last; flushMergeTask only advances a message
     * with this id.
     */
    private String lastMergeUniqueId = "";
    /**
     * Bound to the looper of the thread that builds the model; it runs only the merge ticker,
     * apart from mainHandler, which runs the flush tasks.
     */
    private SafeHandler mergeHandler = new SafeHandler(Looper.myLooper());
    /**
     * These four switches are set by onStateChanged; when one is false, routeMessage drops that
     * kind of message rather than sending it down another path.
     */
    private boolean freeLikeMergeEnabled = true;
    private boolean enterMergeEnabled = true;
    private boolean shareMergeEnabled = true;
    private boolean subscribeMergeEnabled = true;

    public PublicChatMergeModel() {
    }



    /**
     * Starts the per-channel greeting when the model is created while already inside a channel,
     * then starts the merge ticker; onJoinChannelSuccess does the same greeting for later joins.
     */
    @Override
    public void initModel(Context context) {
        super.initModel(context);

        //join channel
        if (CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            // Notices go out before the enter message, so they come first in the outgoing order.
            sendGreenLiveNotice();
            sendSecurityNotice();
            //玩家入场消息发送
            if(!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
                // Only a viewer who is not broadcasting announces their own entry; a
                // song-choose-tail holder sends a fixed welcome text instead of the default enter
                // notice.
                if(SongChooseTailHolder.getInstance().isCurrentSongChooseTail()) {
                    CoreManager.getCore(PublicChatNotifier.class).sendEnterMessage("点歌特权用户，欢迎来到直播间");
                } else {
                    CoreManager.getCore(PublicChatNotifier.class).notifyEnter();
                }
            }
        }
        // The ticker reposts itself every interval until onModelDestroy removes it.
        mergeHandler.postDelayed(mockMergeTicker, mergeIntervalMs);
    }

    @Override
    public void onModelAttached() {
        super.onModelAttached();
        // Hands the messages already kept in publicMessages to the base model's flushThrottled
        // when a view attaches.
        flushThrottled(publicMessages);
    }

    /**
     * Order of the checks matters: free lamps and enter notices from other users are merged, the
     * listed revenue types go to IPublicChatBroadcastClient.appendRevenueMessage with a priority,
     * share and subscribe messages depend on their switch, and anything else is dispatched unless
     * its text is a channel air ticket. A like-lamp or enter message from the current user matches
     * neither merge branch and falls to the later checks.
     */
    public void routeMessage(ChannelMessage msg) {
        if (msg == null)
            return;

        if (msg instanceof LikeLampChannelMessage && msg.uid != CoreManager.getAuthCore().getUserId() && !((LikeLampChannelMessage) msg).isPaidLikeLamp) {
            // 免费灯
            if (freeLikeMergeEnabled) {
                addMergeMessage(msg, MergeChannelMessage.MergeMessageType.FREE_LIKE);
            }
        } else if (msg instanceof EnterChannelMessage && msg.uid != CoreManager.getAuthCore().getUserId()) {
            // When enter merging is off, another user's enter notice is dropped here and never
            // reaches the normal dispatch branch.
            if (enterMergeEnabled) {
                addMergeMessage(msg, MergeChannelMessage.MergeMessageType.ENTER);
            }
        } else if (msg instanceof TurnTableTurMessage) {
            // Turntable messages containing a group link are dropped; the others get the plane
            // priority if their text holds a channel ticket.
            if (!QunGroupRichText.containsLink(msg.text)) {
                if (ChannelTicketSpan.containsTicket(msg.text)) {
                    CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", msg, PublicChatRevenueController.Priority.PLANE_TURN_TABLE);
                } else {
                    CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", msg, PublicChatRevenueController.Priority.TURN_TABLE);
                }
            }
        } else if (msg instanceof NobleLevelUpgradeChannelMessage) {
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", msg, PublicChatRevenueController.Priority.NOBLE);
        } else if (msg instanceof TrueLoveMessage) {
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", msg, PublicChatRevenueController.Priority.TRUE_LOVE);
        } else if (msg instanceof TaskMessage) {
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", msg, PublicChatRevenueController.Priority.TASK);
        } else if (msg instanceof TurnChairMessage) {
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", msg, PublicChatRevenueController.Priority.TURN_CHAIR);
        } else if (msg instanceof PluginPublicMessage) {
            CoreManager.notifyClients(IPublicChatBroadcastClient.class, "appendRevenueMessage", msg, PublicChatRevenueController.Priority.PLANE);
        } else if (msg instanceof ShareMessage) {
            if (shareMergeEnabled) {
                dispatchMessage(msg);
            }
        } else if (msg.channel_message_type == ChannelMessage.ChannelMsgType.SUBSCRIBE_MESSAGE_TYPE) {
            if (subscribeMergeEnabled) {
                dispatchMessage(msg);
            }
        } else if (!ChannelAirTicketParser.isChannelAirTicket(msg.text)) {
            dispatchMessage(msg);
        }
    }


    /**
     * Adds one sender to the pending merge line of the given type. The first sender of the
     * interval sets the line's nickname, uid, noble level, song-choose flag and combo level; later
     * senders only add a MergeMessageInfo, and after ten entries the rest are ignored.
     */
    private void addMergeMessage(ChannelMessage msg, MergeChannelMessage.MergeMessageType type) {
        // A blank or whitespace-only nickname would give an empty clickable name, so such messages
        // are never merged.
        if (TextUtils.isEmpty(msg.nickname) || TextUtils.isEmpty(msg.nickname.trim()))
            return;
        // comboTaskLevel comes from the message tail as text; a missing key or a null value leaves
        // 0, and 0 means no knight icon later.
        int comboLevel = 0;
        if(msg.tailMap.containsKey("comboTaskLevel")) {
            String levelStr = msg.tailMap.get("comboTaskLevel");
            comboLevel = (levelStr == null ? 0 : StringUtils.safeParseInt(levelStr));
        }
        boolean isSongChooseTail = msg.tailMap.containsKey("songchooseTail");
        // Line breaks are removed from the nickname so the merged single-line text does not wrap
        // within a name; this changes the caller's message object.
        msg.nickname = msg.nickname.replace(System.getProperty("line.separator"), "");
        MergeChannelMessage tmp = mergeMessages.get(type);
        // No line for this type in the current interval yet: create it from this first sender.
        if (null == tmp) {
            tmp = new MergeChannelMessage();
            tmp.mergeType = type;
            tmp.nickname = msg.nickname;
            tmp.uid = msg.uid;
            tmp.songChooseTail = isSongChooseTail;
            tmp.nobleLevel = msg.nobleLevel;
            // With no entries added yet, the like and enter builders return the line's existing
            // spannable; mockMergeTicker rebuilds it from the first entry before queueing.
            tmp.spannable = buildSpannable(tmp);
            if(comboLevel > 0) { tmp.comboTaskLevel = comboLevel; }
            mergeMessages.put(type, tmp);
        }
        // Cap of ten senders per interval; for example the eleventh free lamp within 3 s is
        // dropped, so the rotation shows at most ten names.
        if (tmp.mergeMsgList == null || tmp.mergeMsgList.size() < 10) {
            MergeMessageInfo messageInfo = new MergeMessageInfo();
            messageInfo.nickname = msg.nickname;
            messageInfo.uid = msg.uid;
            messageInfo.nobleLevel = msg.nobleLevel;
            messageInfo.userTag = msg.text;
            if(comboLevel > 0) {messageInfo.comboTaskLevel = comboLevel;}
            messageInfo.songChooseTail = isSongChooseTail;
            tmp.addMergeMessageInfo(messageInfo);
        }
    }

    /**
     * After the base class dispatches, any waiting merge step is cancelled; a new one is armed
     * only if the ticker queued a merge line since the last dispatch. Clearing dispatched lets
     * flushMergeTask know the view has not yet been handed a newer batch.
     */
    @Override
    protected void dispatchQueue(ConcurrentLinkedQueue<ChannelMessage> queue) {
        super.dispatchQueue(queue);
        // just to remove any previous flushes
        mainHandler.removeCallbacks(flushMergeTask);

        if (hasPendingMerge) {
            dispatched = false;
            // The 250 ms delay gives the view time to show the merged line with its first sender
            // before the first advance.
            mainHandler.postDelayed(flushMergeTask, flushDelayMs);
        }
        // Reset even when nothing was pending, so one ticker run arms at most one flush.
        hasPendingMerge = false;
    }

    /**
     * The view is notified only while attached; with no viewListener the advanced index and text
     * stay on the message and are shown on the next full update.
     */
    protected void updateMergeMessage(final MergeChannelMessage mergeChannelMessage) {
        if (viewListener != null) {
            viewListener.updateMergeMessage(mergeChannelMessage);
        }
    }

    /**
     * Called when the view reports whether the merged line is the last visible item. false cancels
     * the pending step. true re-arms it after 250 ms, so each true report after an update moves
     * the rotation by one sender.
     */
    @CoreEvent(clientClass = IPublicChatBroadcastClient.class)
    public void isMergeMessageVisibleInLast(boolean visible) {
        mainHandler.removeCallbacks(flushMergeTask);
        if (visible) {
            mainHandler.postDelayed(flushMergeTask, flushDelayMs);
        }
    }

    /**
     * Counters and sample nicknames used only by mockMergeMessages to build distinct names and
     * uids.
     */
    int fakeLikeCount = 0;
    int fakeEnterCount = 0;
    String[] fakeNicknames = {"零零魂九昵称很长呢长长常常常常够累", "一休", "蠢二", "张三", "李四", "赵武 昵称很长长长常常常常", "陆六", "单七", "王八", "what about english name how long"};


    /**
     * Fills mergeMessages with 50 generated NoticeMessages. Each is given type 0 or 1 at random,
     * matched to FREE_LIKE by value. Nicknames cycle through the ten sample names with a running
     * counter, and uids are offset by 10000000 for likes and 20000000 for enters. Unlike
     * addMergeMessage it sets no spannable, combo level or song-choose flag.
     */
    private void mockMergeMessages() {
        fakeLikeCount = 0;
        fakeEnterCount = 0;
        ChannelMessage msg;
        for (int i = 0; i < 50; i++) {
            // Math.random() is in [0, 1), so doubling and truncating gives only 0 or 1.
            int type = (int) (Math.random() * 2);
            if (type == MergeChannelMessage.MergeMessageType.FREE_LIKE.value()) {
                msg = new NoticeMessage();
                msg.nickname = (fakeNicknames[fakeLikeCount % 10]) + " 点赞 " + (fakeLikeCount);
                msg.text = msg.nickname + " 点赞了";
                msg.uid = 10000000 + fakeLikeCount;
                fakeLikeCount++;
            } else {
                msg = new NoticeMessage();
                msg.nickname = (fakeNicknames[fakeEnterCount % 10]) + " 进场 " + (fakeEnterCount);
                msg.text = "欢迎 " + msg.nickname + " 进入直播间";
                msg.uid = 20000000 + fakeEnterCount;
                fakeEnterCount++;
            }
            msg.nobleLevel = (int) (Math.random() * 5);
            // The random int is turned back into the enum, so types 0 and 1 must map to FREE_LIKE
            // and ENTER.
            MergeChannelMessage.MergeMessageType mt = MergeChannelMessage.MergeMessageType.valueOf(type);
            MergeChannelMessage tmp = mergeMessages.get(mt);
            if (null == tmp) {
                tmp = new MergeChannelMessage();
                tmp.mergeType = mt;
                tmp.nickname = msg.nickname;
                tmp.uid = msg.uid;
                tmp.nobleLevel = msg.nobleLevel;
                mergeMessages.put(mt, tmp);
            }
            if (tmp.mergeMsgList == null || tmp.mergeMsgList.size() < 10) {
                MergeMessageInfo messageInfo = new MergeMessageInfo();
                messageInfo.nickname = msg.nickname;
                messageInfo.uid = msg.uid;
                messageInfo.nobleLevel = msg.nobleLevel;
                tmp.addMergeMessageInfo(messageInfo);
            }

        }
    }


    /**
     * Runs every mergeIntervalMs on mergeHandler. It turns each collected merge line into a queued
     * chat message, places one chosen at random last, and forces an immediate public flush.
     */
    private Runnable mockMergeTicker = new Runnable() {
        @Override
        public void run() {
            if (!mergeMessages.isEmpty()) {
                // Random position in [0, size). With two lines and a value of 1, the first is
                // queued at once and the second is held and queued after the loop.
                int ramaindom = (int) (Math.random() * mergeMessages.size());
                MergeChannelMessage tmp = null;
                int index = 0;
                // Every line's text is rebuilt from its first sender before queueing, because
                // addMergeMessage may have created it with no text.
                for (Map.Entry<MergeChannelMessage.MergeMessageType, MergeChannelMessage> entry : mergeMessages.entrySet()) {
                    index++;
                    MergeChannelMessage message = entry.getValue();
                    if (null == message)
                        break;
                    message.spannable = buildSpannable(message);
                    if (ramaindom == (index - 1)) {
                        tmp = message;
                    } else {
                        addToQueue(message);
                    }
                }
                // The held line goes in last, so it is the newest MergeChannelMessage that
                // flushMergeTask finds; its uniqueId is kept for that check.
                if (null != tmp) {
                    addToQueue(tmp);
                    hasPendingMerge = true;
                    lastMergeUniqueId = tmp.uniqueId;
                }

                // interval = 0 and reposting publicFlushTask make the base model flush at once
                // instead of waiting for its throttle.
                synchronized (this) {
                    interval = 0;
                    mainHandler.removeCallbacks(publicFlushTask);
                    mainHandler.post(publicFlushTask);
                }
                // Emptied after queueing, so later senders start new lines and never change the
                // ones already queued.
                mergeMessages.clear();

                mergeHandler.postDelayed(this, mergeIntervalMs);
            } else {
                mergeHandler.postDelayed(this, mergeIntervalMs);
            }
        }
    };


    /**
     * Holds the public list to 200 items by dropping the oldest before adding; synchronized so the
     * ticker and other writers do not both trim at once.
     */
    private synchronized void addToQueue(ChannelMessage message) {
        if (message != null) {

            if (publicMessages.size() >= 200) {
                publicMessages.poll();
            }
            publicMessages.add(message);
        }
    }

    /**
     * -----------------------------------------------合并消息的文本生成-----------------------------------------------
     */

    private Runnable flushMergeTask = new Runnable() {

        // Finds the newest MergeChannelMessage in publicMessages, refreshes its combo level and
        // song-choose flag from its own tail, and advances it to the next sender. It advances only
        // when that message is still the one the ticker placed last and no newer dispatch has set
        // dispatched. Otherwise it ends the merge rotation by clearing hasPendingMerge.
        @Override
        public void run() {
            // update the UI
            MergeChannelMessage channelMessage = null;
            for (ChannelMessage m : publicMessages) {
                if (m instanceof MergeChannelMessage) {
                    channelMessage = (MergeChannelMessage) m;
                    //update combo task level
                    if(m.tailMap.containsKey("comboTaskLevel")) {
                        String levelStr = m.tailMap.get("comboTaskLevel");
                        int level = (levelStr == null ? 0 : StringUtils.safeParseInt(levelStr));
                        if(level > 0) {
                            channelMessage.comboTaskLevel = level;
                        }
                        channelMessage.songChooseTail = StringUtils.safeParseBoolean(m.tailMap.get("songChooseTail"));
                    }
                }
            }
            // If a later ticker run queued a newer merge line, the uniqueId check fails and the
            // older line stops rotating.
            if (channelMessage != null && lastMergeUniqueId.equals(channelMessage.uniqueId) && !dispatched) {
                advanceMerge(channelMessage);
            } else {
                hasPendingMerge = false;
            }
        }
    };

    /**
     * 合并消息的文本生成
     */
    private SpannableStringBuilder buildSpannable(MergeChannelMessage msg) {
        // Only the like and enter types have builders that depend on the sender list; other types
        // fall back to the message's own text.
        if (MergeChannelMessage.MergeMessageType.FREE_LIKE == msg.mergeType) {
            return buildLikeSpannable(msg);
        } else if (MergeChannelMessage.MergeMessageType.ENTER == msg.mergeType) {
            return buildEnterSpannable(msg);
        }else if (MergeChannelMessage.MergeMessageType.JOIN_INCREASE_GRADE == msg.mergeType) {
            return buildIncreaseGradeSpannable(msg);
        } else {
            return new SpannableStringBuilder(msg.text);
        }
    }

    /*****************************************进入*****************************************/
    private SpannableStringBuilder buildEnterSpannable(MergeChannelMessage msg) {
        // Uses the first collected sender; when the list is empty the previous spannable is
        // returned unchanged, which may be null.
        if ((msg.mergeMsgList != null) && !msg.mergeMsgList.isEmpty()) {
            msg.spannable = buildEnterText(msg.mergeMsgList.get(0));
        }
        return msg.spannable;
    }

    /**
     * Same rule as the enter builder: the first sender's text, or the existing spannable when
     * there are none.
     */
    private SpannableStringBuilder buildIncreaseGradeSpannable(MergeChannelMessage msg) {
        if ((msg.mergeMsgList != null) && !msg.mergeMsgList.isEmpty()) {
            msg.spannable = buildIncreaseGradeText(msg.mergeMsgList.get(0));
        }
        return msg.spannable;
    }
    /**
     * Builds the grade-up line: the nickname shown in the highlight color followed by the message
     * text kept in userTag. Noble level 0 is passed in, so no noble marker is ever added to this
     * line.
     */
    private SpannableStringBuilder buildIncreaseGradeText(final MergeMessageInfo info) {

        String userTag = info.userTag;

        String nickname = truncateNickname(info.nickname,0,nicknameMaxLen,"[noblelv]");


        String fullMsg = nickname  + " " + userTag;

        SpannableStringBuilder msgBuilder = new SpannableStringBuilder(fullMsg);
        if (msgBuilder != null){
            msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffda81")), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return msgBuilder;
    }
    /**
     * Builds one enter line as text with placeholder markers that are then covered by spans.
     * "[noblelv]" comes first when the sender has a noble level and is covered by the noble icon.
     * "[knight]" follows the name when the sender has a combo level or the song-choose flag and is
     * covered by that icon. The nickname part is clickable and the whole line is tinted.
     */
    private SpannableStringBuilder buildEnterText(final MergeMessageInfo info) {

        String userTag = " 来了";
        boolean isSongChooseTail = false;
        if(info.songChooseTail) {
            isSongChooseTail = true;
            userTag = "点歌特权用户，欢迎来到直播间";
        }

        if (info == null) {
            return new SpannableStringBuilder(userTag);
        }

        // The nickname returned includes the noble marker when nobleLevel > 0, so the clickable
        // span below also covers the noble icon.
        String nickname = truncateNickname(info.nickname,info.nobleLevel,nicknameMaxLen,"[noblelv]");

        String fullMsg;
        // The knight marker is added for the song-choose flag too, since both cases put an icon
        // after the name.
        if(info.comboTaskLevel > 0 || isSongChooseTail) {
            fullMsg = nickname  + "[knight]" + userTag;
        } else {
            fullMsg = nickname  + userTag;
        }

        SpannableStringBuilder msgBuilder = new SpannableStringBuilder(fullMsg);
        /**************** 用户名区域的点击处理*********************/
        int index = fullMsg.lastIndexOf(nickname);
        // The span is set only when text follows the name; the suffix is always there, so this
        // holds unless the nickname is not found.
        if (index >= 0 && (nickname.length() + index < msgBuilder.length())) {
            msgBuilder.setSpan(new UserNickSpan(true, info.uid), index, nickname.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (msgBuilder != null){
            msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffda81")), 0, msgBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The marker is searched in fullMsg; it is at index 0, because truncateNickname puts
            // it in front of the name.
            if (info.nobleLevel > 0) {
                int nobleStartIndex = fullMsg.indexOf("[noblelv]");
                if (nobleStartIndex > -1) {
                    Drawable drawable = mContext.getResources().getDrawable(NobleIconResolver.getNobleIcon(info.nobleLevel));
                    if (drawable != null) {
                        int iconSize = giftIconSize;
                        drawable.setBounds(0, 0, iconSize, iconSize);
                        CenteredImageSpan span = new CenteredImageSpan(drawable, 2, 0.0F, ScreenUtils.dip2px(6.0F, mContext));
                        msgBuilder.setSpan(span, nobleStartIndex, nobleStartIndex + "[noblelv]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            //append ico
            int icoRes = 0;
            if(isSongChooseTail) {
                icoRes = R.drawable.diange_weideng;
            } else if(info.comboTaskLevel > 0 && info.comboTaskLevel < TaskEffectRes.FLIGHT_ICONS.length) {
                icoRes = TaskEffectRes.FLIGHT_ICONS[info.comboTaskLevel];
            }
            // The song-choose icon wins over the combo icon; a combo level is used only inside 1
            // to FLIGHT_ICONS.length - 1, and outside that no knight icon is drawn and the
            // "[knight]" text stays visible.
            if (icoRes > 0) {
                // Searching the builder's text works because spans never change the characters, so
                // marker positions match fullMsg.
                int knightStartIndex = msgBuilder.toString().indexOf("[knight]");
                if (knightStartIndex > -1) {
                    Drawable drawable = mContext.getResources().getDrawable(icoRes);
                    if (drawable != null) {
                        int iconSize = nobleIconSize;
                        drawable.setBounds(0, 0, iconSize, iconSize);
                    }
                    CenteredImageSpan span = new CenteredImageSpan(drawable, 2, ScreenUtils.dip2px(6.0F, mContext), ScreenUtils.dip2px(6.0F, mContext));
                    msgBuilder.setSpan(span, knightStartIndex, knightStartIndex + "[knight]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return msgBuilder;
    }

    /**
     * Same rule as the enter builder: the first sender's text, or the existing spannable when
     * there are none.
     */
    private SpannableStringBuilder buildLikeSpannable(MergeChannelMessage msg) {
        if ((msg.mergeMsgList != null) && !msg.mergeMsgList.isEmpty()) {
            msg.spannable = buildLikeText(msg.mergeMsgList.get(0));
        }
        return msg.spannable;
    }

    /**
     * Returns a builder in which each "lampIcon" occurrence is covered by an 18 dp image span, or
     * null when the text is empty. All spans share the one drawable, whose bounds are set here.
     */
    public SpannableStringBuilder replaceLampIcon(String text,BitmapDrawable bitmap) {

        if ( EmptyUtils.empty(text)){
            return null;
        }

        int width = (int) ScreenUtils.dip2px(18.0F, mContext);
        int height = (int) ScreenUtils.dip2px(18.0F, mContext);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Fixed plain word, so the regex matches it literally; each match is covered separately by
        // the while loop.
        final String regex = "lampIcon";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);

        bitmap.setBounds(0, 0, width, height);


        while (m.find()) {
            CenteredImageSpan imageSpan = new CenteredImageSpan(bitmap, 2.0F);
            ssb.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    private UserNickSpan lampSpan = null;
    /**
     * Like-lamp version of buildEnterText: the name, an optional "[knight]" marker, then the lit
     * text ending in the "lampIcon" word, which is replaced by the lamp image when the image
     * loads.
     */
    private SpannableStringBuilder buildLikeText(final MergeMessageInfo info) {

        // With no sender only the action text is returned, with no name, spans or icon.
        if (info == null) {
            return new SpannableStringBuilder(" 点亮了 " + "lampIcon");
        }

        // Cut at the shorter lamp limit, so an 11-character cap becomes 8 characters plus "...".
        String nickname = truncateNickname(info.nickname,info.nobleLevel,lampNicknameMaxLen,"[noblelv]");

        String fullMsg;

        if(info.comboTaskLevel > 0 || info.songChooseTail) {
            fullMsg = nickname  + "[knight] " + "点亮了 lampIcon";
        } else {
            fullMsg = nickname  + " " + "点亮了 lampIcon";
        }


        int width = (int) ScreenUtils.dip2px(18.0F, mContext);
        int height = (int) ScreenUtils.dip2px(18.0F, mContext);

        SpannableStringBuilder msgBuilder = null;
        // When the image loader gives no drawable, the plain text is kept and the literal word
        // "lampIcon" shows in the line.
        BitmapDrawable d = ImageLoader.getInstance().getDrawableFromResource(width, height, R.drawable.icon_like_test);
        if (d != null) {
            msgBuilder = replaceLampIcon(fullMsg, d);
        }
        if(msgBuilder == null) {
            msgBuilder = new SpannableStringBuilder(fullMsg);
        }
        if (msgBuilder != null) {

            /**************** 用户名区域的点击处理*********************/
            int index = fullMsg.lastIndexOf(nickname);
            // The clickable name span is also kept in lampSpan, which then always refers to the
            // last like line built.
            if (index >= 0 && (nickname.length() + index < msgBuilder.length())) {
                lampSpan = new UserNickSpan(true, info.uid);
                msgBuilder.setSpan(lampSpan, index, nickname.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffda81")), 0, msgBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (info.nobleLevel > 0) {
                int nobleStartIndex = fullMsg.indexOf("[noblelv]");
                if (nobleStartIndex > -1) {
                    Drawable drawable = mContext.getResources().getDrawable(NobleIconResolver.getNobleIcon(info.nobleLevel));
                    if (drawable != null) {
                        int iconSize = giftIconSize;
                        drawable.setBounds(0, 0, iconSize, iconSize);
                        CenteredImageSpan span = new CenteredImageSpan(drawable, 2, 0.0F, ScreenUtils.dip2px(6.0F, mContext));
                        msgBuilder.setSpan(span, nobleStartIndex, nobleStartIndex + "[noblelv]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            //append ico
            int icoRes = 0;
            // Same icon choice as the enter line: the song-choose icon first, then a combo icon
            // for levels 1 to FLIGHT_ICONS.length - 1.
            if(info.songChooseTail) {
                icoRes = R.drawable.diange_weideng;
            } else if(info.comboTaskLevel > 0 && info.comboTaskLevel < TaskEffectRes.FLIGHT_ICONS.length) {
                icoRes = TaskEffectRes.FLIGHT_ICONS[info.comboTaskLevel];
            }
            if (icoRes > 0) {
                int knightStartIndex = msgBuilder.toString().indexOf("[knight]");
                if (knightStartIndex > -1) {
                    Drawable drawable = mContext.getResources().getDrawable(icoRes);
                    if (drawable != null) {
                        int iconSize = nobleIconSize;
                        drawable.setBounds(0, 0, iconSize, iconSize);
                    }
                    CenteredImageSpan span = new CenteredImageSpan(drawable, 2, ScreenUtils.dip2px(6.0F, mContext), ScreenUtils.dip2px(6.0F, mContext));
                    msgBuilder.setSpan(span, knightStartIndex, knightStartIndex + "[knight]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return msgBuilder;
    }

    /**
     * Cuts an over-long nickname to maxLength characters, the last three being "...", then puts
     * the noble marker in front when nobleLevel > 0. For example a 15-character name with
     * maxLength 13 becomes its first 10 characters plus "...". The marker is added after cutting,
     * so it does not count toward the limit.
     */
    private String truncateNickname(String nickname, int nobleLevel, int maxLength, String nobleMarker) {
        String nobleTag = nobleLevel > 0 ? nobleMarker : "";

        if (nickname.length() > maxLength) {
            nickname = nickname.substring(0, maxLength - 3) + "...";
        }

        return nobleTag + nickname;
    }


    /**
     * Only like and enter lines rotate; a grade-up line keeps showing its first sender.
     */
    private void advanceMerge(MergeChannelMessage mergeChannelMessage) {
        if (MergeChannelMessage.MergeMessageType.FREE_LIKE == mergeChannelMessage.mergeType) {
            advanceLikeMerge(mergeChannelMessage);
        } else if (MergeChannelMessage.MergeMessageType.ENTER == mergeChannelMessage.mergeType) {
            advanceEnterMerge(mergeChannelMessage);
        }
    }

    /**
     * Moves the like line to its next sender and pushes the rebuilt text to the view. With three
     * senders and index 0, one call shows the second sender and sets index 1; at index 2 nothing
     * happens, so the rotation stops on the last name.
     */
    private void advanceLikeMerge(MergeChannelMessage mergeChannelMessage) {

        List<MergeMessageInfo> mergeMsgList = mergeChannelMessage.mergeMsgList;
        int index = mergeChannelMessage.index;
        SpannableStringBuilder str = mergeChannelMessage.spannable;
        if (null == str) {
            return;
        }

        // Both checks keep index + 1 within the list; a line whose text was never built was
        // already left out by the null check above.
        if ((index >= 0 && index < mergeMsgList.size() - 1)) {
            MergeMessageInfo mci = mergeMsgList.get(index + 1);
            ++index;
            mergeChannelMessage.index = index;
            mergeChannelMessage.spannable = buildLikeText(mci);

            updateMergeMessage(mergeChannelMessage);
        }
    }

    /**
     * Same stepping as advanceLikeMerge, using the enter text builder.
     */
    private void advanceEnterMerge(MergeChannelMessage mergeChannelMessage) {
        List<MergeMessageInfo> mergeMsgList = mergeChannelMessage.mergeMsgList;
        int index = mergeChannelMessage.index;
        SpannableStringBuilder str = mergeChannelMessage.spannable;
        if (null == str) {
            return;
        }

        if ((index >= 0 && index < mergeMsgList.size() - 1)) {
            MergeMessageInfo mci = mergeMsgList.get(index + 1);
            mergeChannelMessage.spannable = buildEnterText(mci);
            mergeChannelMessage.index = index + 1;
            updateMergeMessage(mergeChannelMessage);
        }
    }

    /**
     * -----------------------------------------------事件监听-----------------------------------------------
     */

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMessage(ChannelChatMessageInfo message) {
        // Drops the current user's own link messages only when logged in; when logged out every
        // message is shown. The incoming fields are copied into a PublicChatMessage and routed
        // like any other message.
        if (message != null && (!CoreManager.getAuthCore().isLogined() || message.uid != CoreManager.getAuthCore().getUserId())) {
            PublicChatMessage channelMessage = new PublicChatMessage();
            channelMessage.uid = message.uid;
            channelMessage.sid = message.subSid;
            channelMessage.nickname = message.nickname;
            channelMessage.text = message.text;
            routeMessage(channelMessage);
        }
    }

    /**
     * Turns a grade-up text into a JOIN_INCREASE_GRADE merge entry under the fixed system
     * nickname. It also resets the controller's channel-info request time.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onAppendIncreaseGradeMessage(String message) {
        CoreManager.getChannelController().resetChannelInfoRequestTime();

        PublicChatMessage channelMessage = new PublicChatMessage();
        channelMessage.nickname = "系统通知";
        channelMessage.text = message;
        // Goes straight to addMergeMessage and skips routeMessage, so no switch or uid check
        // applies; the ticker shows it at its next run.
        addMergeMessage(channelMessage,MergeChannelMessage.MergeMessageType.JOIN_INCREASE_GRADE);

    }

    /**
     * 公聊消息处理
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onAppendChannelMsg(ChannelMessage channelMessage) {
        // Logs under the tag of another model class before routing; null messages are ignored.
        MLogger.debug("PublicChatLiveModel", " message = " + channelMessage);

        if (channelMessage != null) {
            routeMessage(channelMessage);
        }
    }

    /**
     * Starts each joined channel with an empty view: all queues are cleared and the empty list is
     * pushed to the view before the greeting is sent, as in initModel.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channel) {
        publicMessages.clear();
        pendingMessages.clear();
        giftDelayQueue.clear();
        throttledMessages.clear();
        if (viewListener != null) {
            viewListener.onMessagesUpdated(publicMessages);
        }
        sendGreenLiveNotice();
        sendSecurityNotice();
        if(!CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            if(SongChooseTailHolder.getInstance().isCurrentSongChooseTail()) {
                CoreManager.getCore(PublicChatNotifier.class).sendEnterMessage("点歌特权用户，欢迎来到直播间");
            } else {
                CoreManager.getCore(PublicChatNotifier.class).notifyEnter();
            }
        }
    }

    /**
     * Stops all flush, processing and throttle tasks and clears every queue and merge field. The
     * merge ticker on mergeHandler keeps running and has nothing to queue until new merge entries
     * arrive.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channel) {
        mainHandler.removeCallbacks(publicFlushTask);
        mainHandler.removeCallbacks(flushMergeTask);
        ScheduledTaskExecutor.getInstance().removeCallbacks(this.messageProcessor);
        ScheduledTaskExecutor.getInstance().removeCallbacks(this.giftFlushTask);
        ScheduledTaskExecutor.getInstance().removeCallbacks(this.throttleFlushTask);
        // hasPendingMerge is cleared with the map, so a later dispatch does not arm a step for a
        // line that was removed.
        mergeMessages.clear();
        hasPendingMerge = false;
        messageFilter.clear();
        publicMessages.clear();
        pendingMessages.clear();
        giftDelayQueue.clear();
        throttledMessages.clear();
        giftFlushScheduled = false;
        throttleFlushScheduled = false;
    }

    /**
     * Returns an empty string when no context is set, so callers get a value before initModel.
     */
    public final String getString(@StringRes int resId) {
        if (mContext == null) {
            return "";
        }
        return mContext.getResources().getString(resId);
    }

    /**
     * Formatting version of getString with the same empty result when no context is set.
     */
    public final String getString(@StringRes int resId, Object... formatArgs) {
        if (mContext == null) {
            return "";
        }
        return mContext.getResources().getString(resId, formatArgs);
    }

    /**
     * Callbacks are removed before the handlers are set to null; after this the model must not be
     * used again, as later posts would hit the null handlers.
     */
    @Override
    public void onModelDestroy() {
        super.onModelDestroy();
        mergeMessages.clear();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(flushMergeTask);
        }

        if (mergeHandler != null) {
            mergeHandler.removeCallbacks(mockMergeTicker);
        }
        mainHandler = null;
        mergeHandler = null;
    }

    /**
     * Merge switches from the admin panel take effect only when the current user is in the channel
     * admin list; for anyone else all four are reset to enabled, whatever was passed in.
     */
    @Override
    public void onStateChanged(boolean freeLikeMergeEnabled, boolean enterMergeEnabled, boolean shareMergeEnabled, boolean subscribeMergeEnabled) {
        MLogger.debug(this, "lihua channelAdminList: " + getAdminListInfo().channelAdminList + " myuid: " + CoreManager.getAuthCore().getUserId());
        if (getAdminListInfo().channelAdminList.contains(CoreManager.getAuthCore().getUserId())) {
            this.freeLikeMergeEnabled = freeLikeMergeEnabled;
            this.enterMergeEnabled = enterMergeEnabled;
            this.shareMergeEnabled = shareMergeEnabled;
            this.subscribeMergeEnabled = subscribeMergeEnabled;
        } else {
            // not admin, not have effect.
            this.freeLikeMergeEnabled = true;
            // Non-admins always get merging for likes and enters and dispatch for share and
            // subscribe messages.
            this.enterMergeEnabled = true;
            this.shareMergeEnabled = true;
            this.subscribeMergeEnabled = true;
        }
    }
}
