/*
 * Collects chat into two queues: messages, filled from channel chat events, and mineMessages,
 * filled from IDanmuViewBasicClient events or addMineMessage. Incoming chat passes the receiving
 * flag, an own-uid check and the MAX_MESSAGES cap. appendMessage then trims and parses it on
 * ScheduledTaskExecutor, applies messageFilter and posts it to messageHandler, which appends it on
 * the main looper. The event handlers and addMineMessage add nothing while receiving is false, and
 * the core joins CoreManager only through register().
 */
package com.yy.mobilelive.ui.giftdatacore;

import android.os.Looper;
import android.os.Message;

import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.RichTextUserInfo;
import com.yy.mobile.ui.basicgunview.uicore.IDanmuViewBasicClient;
import com.yy.mobile.util.SafeHandler;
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

import java.util.LinkedList;

/**
 * <p/>
 * Description: Massage服务，管理消息队列
 */
public class MobileLiveMessageCoreImpl extends AbstractBaseCore implements IMobileLiveMessageCore {
    private static final String TAG = MobileLiveMessageCoreImpl.class.getSimpleName();

    /**
     * The cap is checked at three points: in updateCurrentChannelMessage before parsing, in the
     * executor task before posting, and in messageHandler before appending.
     */
    private final int MAX_MESSAGES = 30;
    /**
     * Tags the handler messages that carry a ChannelMessage; clearMessages removes pending ones by
     * this value.
     */
    private final int MESSAGE_WHAT = 100;

    private LinkedList<ChannelMessage> messages;

    private LinkedList<ChannelMessage> mineMessages;

    /**
     * Gates both event intake paths and addMineMessage; appendMessage itself does not check it.
     */
    private boolean receiving = false;
    /**
     * A single filter is shared by every appended message and is cleared only in
     * leaveCurrentChannel.
     */
    private ChannelMessageFilter messageFilter = new ChannelMessageFilter();

    /**
     * Bound to the main looper, so appends to the messages LinkedList happen on the main thread,
     * while parsing in appendMessage runs on the executor.
     */
    private SafeHandler messageHandler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg == null) {
                return;
            }
            // Anything other than a non-null ChannelMessage with what equal to MESSAGE_WHAT is
            // ignored.
            if (msg.what == MESSAGE_WHAT && msg.obj != null) {
                if (!(msg.obj instanceof ChannelMessage)) {
                    return;
                }
                ChannelMessage message = (ChannelMessage) msg.obj;

                if (messages != null && messages.size() <= MAX_MESSAGES) {
                    messages.addLast(message);
                }
            }
        }
    };

    public MobileLiveMessageCoreImpl() {
        messages = new LinkedList<ChannelMessage>();
        mineMessages = new LinkedList<ChannelMessage>();
    }

    /**
     * 注册
     */
    @Override
    public void register() {
        MLogger.info(TAG, "addClient");
        // Only after this call does the core join CoreManager; the constructor does not add it.
        CoreManager.addClient(this);
    }

    /**
     * 完全态下退出
     */
    @Override
    public void unregister() {
        MLogger.info(TAG, "removeClient");
        CoreManager.removeClient(this);
    }


    @CoreEvent(clientClass = IDanmuViewBasicClient.class)
    public void onMineMessage(ChannelMessage channelMessage) {
        // Null messages and calls made while receiving is false are dropped; this queue has no
        // size cap.
        if (receiving) {
            if (channelMessage == null) {
                return;
            }
            if (mineMessages == null) {
                return;
            }
            mineMessages.offer(channelMessage);
        }
    }

    /**
     * 收到消息
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMessage(ChannelChatMessageInfo data) {
        if (receiving) {
            MLogger.debug(TAG, "updateCurrentChannelMessage is data isReceive =  " + receiving);
            if (data == null) {
                MLogger.info(TAG, "onChanText etSessOnText=null");
                return;
            }
            // Chat whose uid equals the logged-in user's id is dropped here, before any object is
            // built.
            if (CoreManager.getAuthCore().isLogined() && data.uid == CoreManager.getAuthCore().getUserId()) {
                return;
            }
            long topSid = data.subSid;
            PublicChatMessage msg = new PublicChatMessage();
            msg.uid = data.uid;
            // sid is taken from data.subSid.
            msg.sid = topSid;
            msg.nickname = data.nickname;
            msg.text = data.text;
            // With 30 messages already queued, new chat is dropped before any parsing work is
            // scheduled.
            if (messages == null || messages.size() < MAX_MESSAGES) {
                appendMessage(msg);
            }
        }
    }

    public void appendMessage(final ChannelMessage channelMessage) {
        MLogger.debug("MobileLiveCore", "[appendChannelMessage] : message.nickname = " + channelMessage.nickname +
                " length = " + (channelMessage.text == null ? 0 : channelMessage.text.length()) +
                " message.text = " + channelMessage.text + ";uid = " +
                channelMessage.uid + " ");
        // A message with null text is dropped without scheduling; otherwise the parse task is
        // posted to the executor with zero delay.
        if (channelMessage.text != null) {
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        channelMessage.text = channelMessage.text.trim();
                        // When parseUserInfo returns null, the trimmed text and the existing
                        // avatarUrl are kept; otherwise both are replaced from the parsed result.
                        RichTextUserInfo richTextUserInfo = MobileLiveMessageBuilder.parseUserInfo(channelMessage
                                .text);
                        if (richTextUserInfo != null) {
                            channelMessage.text = richTextUserInfo.text;
                            channelMessage.avatarUrl = richTextUserInfo.avatarUrl;
                        }
                        // Only messages for which shouldFilterMessage returns false are forwarded,
                        // and own uid is excluded again.
                        if (!MessageValidator.shouldFilterMessage(channelMessage, messageFilter)
                                && channelMessage.uid != CoreManager.getAuthCore().getUserId()) {
                            if (messages.size() <= MAX_MESSAGES) {
                                Message message = new Message();
                                message.what = MESSAGE_WHAT;
                                message.obj = channelMessage;
                                messageHandler.sendMessage(message);
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure in parsing or filtering is logged, and the message is not
                        // posted.
                        MLogger.error(this, e);
                    }
                }
            }, 0L);
        }
    }

    /**
     * 横竖屏都会全部释放掉
     *
     * @param channelInfo
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelTuoRenChanged(ChannelInfo channelInfo) {
        // A TuoRen change and a join success empty both the chat queue and mineMessages.
        messages.clear();
        this.mineMessages.clear();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        messages.clear();
        this.mineMessages.clear();
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        // Leaving clears the chat queue and messageFilter; mineMessages keeps its entries.
        messages.clear();
        messageFilter.clear();
    }

    @Override
    public void setReceiving(boolean isReceiving) {
        receiving = isReceiving;
    }


    @Override
    public boolean isReceiving() {
        return receiving;
    }

    @Override
    public LinkedList<ChannelMessage> getMessages() {
        // Returns the live list, so callers read and change the same instance that messageHandler
        // appends to.
        return messages;
    }

    /**
     * 清除消息队列里的消息
     */
    @Override
    public void clearMessages() {
        if (messages != null) {
            messages.clear();
        }
        if (messageHandler != null) {
            // Removing pending MESSAGE_WHAT messages stops already posted chat from refilling the
            // list after the clear.
            messageHandler.removeMessages(MESSAGE_WHAT);
        }
    }

    @Override
    public void addMineMessage(ChannelMessage channelMessage) {
        // Same rules as onMineMessage: null input, a null queue or receiving set to false means
        // nothing is added.
        if (channelMessage == null) {
            return;
        }
        if (mineMessages == null) {
            return;
        }
        if (receiving) {
            mineMessages.offer(channelMessage);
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
        return this.mineMessages;
    }
}
