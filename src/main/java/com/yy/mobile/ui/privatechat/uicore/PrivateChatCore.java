package com.yy.mobile.ui.privatechat.uicore;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.VipEmoticonHandler;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.JoinChannelInfo;
import com.garvato.core.basechannel.OneChatInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.channel.ChatMessageFilter;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserInfo;
import com.bratevik.outlet.OutletSessionMessages;

import java.util.LinkedList;
import java.util.List;

public class PrivateChatCore extends AbstractBaseCore implements IPrivateChatCore {
    public PrivateChatCore() {
        CoreManager.addClient(this);
    }

    /**
     * Live list returned by getMessages. The adapter sets isShowYYSafeNotice on its elements by
     * position.
     */
    private LinkedList<ChannelOneChat0neMessage> messageList = new LinkedList<>();
    public static final long DEFAULT_REFRESH_DELAY = 150;
    /**
     * Runs on the main looper, so client notifications arrive on the UI thread.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper());
    private ChannelOneChat0neMessage currentMessage;

    private int unreadCount = 0;
    private boolean unreadCountEnabled = true;

    private boolean unreadVisible = true;
    private long lastCheckTime = 0;

    boolean newSession = false;
    private long sessionStartTime = 0;
    private ChannelLoginUserPowerInfo getPowerInfo() {
        return CoreManager.getChannelController().getLoginUserPowerInfo();
    }

    @Override
    public void sendMessage(long uid, String nick, String content) {
        ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
        // The send is dropped silently when not logged in, with no top channel, a zero uid or
        // empty content.
        if (!CoreManager.getAuthCore().isLogined() || channelInfo.topSid == 0 || uid == 0 || TextUtils.isEmpty(content)) {
            return;
        }
        ChannelOneChat0neMessage sendMessage = new ChannelOneChat0neMessage();
        sendMessage.sid = channelInfo.subSid;
        sendMessage.text = content;
        sendMessage.toUid = uid;
        if (TextUtils.isEmpty(nick)) {
            nick = "";
        }
        sendMessage.toNickname = nick;
        sendMessage.formUid = CoreManager.getAuthCore().getUserId();
        UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (userInfo != null) {
            sendMessage.formNickname = userInfo.nickName;
        } else {
            sendMessage.formNickname = "";
        }
        // The JSON of the message travels as the reComeType. It comes back as the desc in
        // onCurrentChannelChatAuth, which recovers text, toNickname and sid from it.
        sendMessage.context = JsonParser.toJson(sendMessage);
        ChannelLoginUserPowerInfo powerInfo = getPowerInfo();
        if (powerInfo != null) {
            // With text disabled, reports code 7 (matches STATE_FORBIDDEN) without sending.
            if (powerInfo.disableText) {
                notifyClients(IPrivateChatClient.class, "onChatSendChannelOneChat0neMessageFeedbackTips", 7, null, sendMessage, messageList);
                return;
            }
        }
        JoinChannelInfo joinChannelInfo = new JoinChannelInfo(sendMessage.toUid, sendMessage.text);
        joinChannelInfo.setTopSid(channelInfo.topSid);
        joinChannelInfo.setReComeType(sendMessage.context);
        CoreManager.getChannelController().sendOneChat(joinChannelInfo);
    }

    @Override
    public List<ChannelOneChat0neMessage> getMessages() {
        return messageList;
    }

    @Override
    public ChannelOneChat0neMessage getCurrentMessage() {
        return currentMessage;
    }

    @Override
    public void setCurrentMessage(ChannelOneChat0neMessage message) {
        this.currentMessage = message;
    }

    /**
     * Notifies at most once per refreshInterval. Example: last notify at 1000 ms and run at 1060
     * ms gives a diff of 60, so it reposts after 90 ms. An empty list notifies with a blank
     * message.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long diff = now - lastNotifyTime;
            if (diff >= refreshInterval) {
                if (messageList.size() > 0) {
                    notifyClients(IPrivateChatClient.class, "updateChannelOneChat0neMessage", messageList.getLast(), messageList);
                } else {
                    notifyClients(IPrivateChatClient.class, "updateChannelOneChat0neMessage", new ChannelOneChat0neMessage(), messageList);
                }
                lastNotifyTime = now;
                if(messageList.size() > 0){
                    if (CoreManager.getAuthCore().isLogined()) {
                        final ChannelOneChat0neMessage message = messageList.getLast();
                        // Only a last message with both uids nonzero is reported and made current.
                        // Incoming ones are reported as "TaPrivateChat"/"Inform".
                        if (message != null && message.formUid != 0 && message.toUid != 0) {
                            if (message.formUid != CoreManager.getAuthCore().getUserId()) {
                                // 他人发的
                                MLogger.debug(this, "[xxf-kaede] 接收到私聊消息");
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                                        CoreManager.getCore(IAuthCore.class).getUserId(),
                                        "TaPrivateChat",
                                        "Inform");
                            } else {
                                MLogger.debug(this, "[xxf-kaede] 发送成功");
                            }
                            CoreManager.getCore(IPrivateChatCore.class).setCurrentMessage(messageList.getLast());
                        }
                    }

                }

            } else {
                // Removing before posting keeps at most one pending run.
                handler.removeCallbacks(notifyRunnable);
                handler.postDelayed(notifyRunnable, refreshInterval - diff);
            }
        }
    };

    private long lastNotifyTime = 0;

    /**
     * Any throwable from parsing or the filter drops the message.
     */
    private synchronized void saveMessage(ChannelOneChat0neMessage message) {
        try {
            // 解析消息文本
            message.text = MobileLiveMessageBuilder.parse(message.text).text;
            // 替换会员表情
            message.text = VipEmoticonHandler.replaceVipEmoticon(message.text, "[会员表情]");
            if (!ChatMessageFilter.getInstance().isMessageAllowed(message.formUid, message.text, 500)) return;
        } catch (Throwable throwable) {
            MLogger.error("ChannelCore", throwable);
            return;
        }

        // At 1000 messages the oldest 250 are dropped, leaving 750 before the append. Positions
        // the adapter holds shift by 250.
        if (messageList.size() >= 1000) {
            messageList.subList(0, 250).clear();
        }

        // Messages are only stored while logged in. Removing then posting merges bursts into one
        // notification pass.
        if (CoreManager.getAuthCore().isLogined()) {
            MLogger.info("ChannelCore", "[onOneChat]" + message + " isAuthLogin");
            messageList.addLast(message);
            handler.removeCallbacks(notifyRunnable);
            handler.post(notifyRunnable);
        }
    }


    /**
     * Result of my own send: reason 0 stores it as a sent message, and any other reason goes to
     * clients as feedback. The peer uid comes from extraSid.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentChannelChatAuth(OutletSessionMessages.ReasonRes reasonRes) {
        if (CoreManager.getAuthCore().isLogined()) {
            ChannelOneChat0neMessage chat0neMessage = new ChannelOneChat0neMessage();
            chat0neMessage.toUid = reasonRes.extraSid;
            chat0neMessage.formUid = CoreManager.getAuthCore().getUserId();
            UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
            if (userInfo != null) {
                chat0neMessage.formNickname = userInfo.nickName;
            } else {
                chat0neMessage.formNickname = "";
            }
            String desc = reasonRes.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                try {
                    // If desc does not parse, the error is logged and the message keeps empty
                    // text, nickname and sid.
                    ChannelOneChat0neMessage temp = JsonParser.fromJson(desc, ChannelOneChat0neMessage.class);
                    chat0neMessage.context = desc;
                    chat0neMessage.text = temp.text;
                    chat0neMessage.toNickname = temp.toNickname;
                    chat0neMessage.sid = temp.sid;
                } catch (Throwable throwable) {
                    MLogger.error(this, throwable);
                }
            }

            if (reasonRes.reason == 0) {
                saveMessage(chat0neMessage);
            } else {
                notifyClients(IPrivateChatClient.class, "onChatSendChannelOneChat0neMessageFeedbackTips", reasonRes.reason, null, chat0neMessage, messageList);
            }
        }
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Public and mutable; the throttle reads it on every run.
     */
    public long refreshInterval = DEFAULT_REFRESH_DELAY;


    /* 监听私信 */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onCurrentChannelOneChat(OneChatInfo et) {
        if (et == null) {
            MLogger.info("ChannelCore", "onOneChat et=null");
            return;
        }

        MLogger.info("ChannelCore", "ETOneChatText et.from = " + et.recipientUid + " et.nick = " + et.nick + " et.text = " + et.text + " mContext =" + et.getReComeType());
        if (CoreManager.getAuthCore().isLogined()) {
            ChannelOneChat0neMessage oneOneMessage = new ChannelOneChat0neMessage();
            // recipientUid is used here as the sender uid.
            oneOneMessage.formUid = et.recipientUid;
            oneOneMessage.formNickname = et.nick;
            oneOneMessage.text = et.text;
            oneOneMessage.toUid = CoreManager.getAuthCore().getUserId();
            UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
            if (userInfo != null) {
                oneOneMessage.toNickname = userInfo.nickName;
            } else {
                oneOneMessage.toNickname = "";;
            }
            String desc = et.getReComeType();
            if (!TextUtils.isEmpty(desc)) {
                try {
                    ChannelOneChat0neMessage temp = JsonParser.fromJson(desc, ChannelOneChat0neMessage.class);
                    oneOneMessage.context = desc;
                    oneOneMessage.sid = temp.sid;
                    // Only reached if desc parses; an empty login nickname falls back to the
                    // sender nickname.
                    if (TextUtils.isEmpty(oneOneMessage.toNickname)) {
                        oneOneMessage.toNickname = oneOneMessage.formNickname;
                    }
                } catch (Throwable throwable) {
                    MLogger.error(this, throwable);
                }
            }

            // Counted before saveMessage, so filtered messages still raise the unread count. Count
            // updates go out only while unreadVisible is true.
            if (unreadCountEnabled) {
                unreadCount++;
                if (unreadVisible) {
                    notifyClients(IPrivateChatClient.class, "UpdateUnReadMessageCount", unreadCount);
                }
                CoreManager.getCore(ProfileComponent.class).setHasNewPrivateMessage(true);
            }
            saveMessage(oneOneMessage);
        }
    }

    /**
     * Has a side effect: asking about another uid returns 0 and mutes count notifications until my
     * own uid is asked again.
     */
    @Override
    public int getUnreadCountFor(long uid) {
        if (uid == CoreManager.getAuthCore().getUserId()) {
            unreadVisible = true;
            return unreadCount;
        } else {
            unreadVisible = false;
            return 0;
        }
    }

    @Override
    public void resetUnreadCount() {
        unreadCount = 0;
        notifyClients(IPrivateChatClient.class, "UpdateUnReadMessageCount", unreadCount);
    }

    @Override
    public void clearMessages() {
        if (messageList.size() > 0) {
            messageList.clear();
        }
        setCurrentMessage(null);
    }

    @Override
    public void setUnreadCountEnabled(boolean enabled) {
        unreadCountEnabled = enabled;
    }

    /**
     * The first call after a reset always returns true. Later calls return true only if over
     * 300000 ms (5 min) passed since the previous call, not since the session began. Exactly
     * 300000 ms gives false.
     */
    @Override
    public boolean isNewSession() {
        if(lastCheckTime == 0){
            lastCheckTime = System.currentTimeMillis();
            newSession = true;
        }else{
            try{
                long nowTime = System.currentTimeMillis();
                long d = nowTime - lastCheckTime;
                lastCheckTime = nowTime;
                if(d - (5 * 60 * 1000) > 0){
                    newSession = true;
                }else {
                    newSession = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return newSession;
    }

    @Override
    public void resetSessionTimer() {
        lastCheckTime = 0;
    }

    /**
     * Leaving the channel clears history and restarts the session timer, so the next check counts
     * as a new session.
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo currentChannelInfo) {
        resetSessionTimer();
        clearMessages();
    }
}
