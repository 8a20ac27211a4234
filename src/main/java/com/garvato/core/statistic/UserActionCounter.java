/*
 * Counts actions done by the logged-in user (views, gifts, shares, follows and chats) plus two
 * filter counts, and sends the first five in one call through StatisticApi. Each count method
 * compares the given uid with the current user id and ignores every other uid. Chat counts also
 * come from the channel message event: the user's own messages are cleaned in a task posted to
 * ScheduledTaskExecutor and then counted. reset clears the five action counts.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.RichTextUserInfo;
import com.yy.mobile.richtext.VipEmoticonHandler;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelChatMessageInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.MessageValidator;
import com.garvato.core.channel.ChannelMessageFilter;
import com.garvato.core.channel.PublicChatMessage;

public class UserActionCounter{
    private static UserActionCounter instance;
    /**
     * Creates the instance on first use and passes it once to CoreManager.addClient. Objects made
     * with the public constructor are not registered.
     */
    public static UserActionCounter getInstance() {
        if (instance == null) {
            synchronized (UserActionCounter.class) {
                if (instance == null) {
                    instance = new UserActionCounter();
                    CoreManager.addClient(instance);
                }
            }
        }
        return instance;
    }

    /**
     * These are longs, but reportCounters casts each one to int, so a value above
     * Integer.MAX_VALUE wraps around.
     */
    private long viewCount = 0;
    private long giftCount = 0;
    private long shareCount = 0;
    private long followCount = 0;
    private long chatCount = 0;

    public UserActionCounter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sends nothing while chatCount is 0, even if other counts are set. The counts are not cleared
     * after sending, so they keep growing until reset is called.
     */
    public void reportCounters() {
        if (chatCount > 0) {
            // The user id is read from the auth core at send time; the two code strings are fixed
            // literals.
            com.garvato.core.CoreFactory.getCore(StatisticApi.class).sendCounters(com.garvato.core.CoreFactory.getCore(IAuthCore.class).getUserId(), "51802", "0001", (int) chatCount, (int) viewCount, (int) giftCount, (int) shareCount, (int) followCount);
        }
    }



    /**
     * Example: with current user id 42, countView(7) changes nothing, while countView(42) adds
     * one.
     */
    public void countView(long uid) {
        if (uid == CoreManager.getAuthCore().getUserId()) {
            ++viewCount;
        }
    }
    public void countGift(long uid) {
        if (uid == CoreManager.getAuthCore().getUserId()) {
            ++giftCount;
        }
    }
    public void countShare(long uid) {
        if (uid == CoreManager.getAuthCore().getUserId()) {
            ++shareCount;
        }
    }
    public void countFollow(long uid) {
        if (uid == CoreManager.getAuthCore().getUserId()) {
            ++followCount;
        }
    }
    public void countChat(long uid) {
        if (uid == CoreManager.getAuthCore().getUserId()) {
            ++chatCount;
        }
    }

    /**
     * Passed to MessageValidator together with each of the user's own chat messages.
     */
    private ChannelMessageFilter channelLink = new ChannelMessageFilter();

    
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void updateCurrentChannelMessage(final ChannelChatMessageInfo message) {
        // Only messages sent by the current user, while logged in, go on to be counted.
        if (CoreManager.getAuthCore().isLogined()) {
            if (message.uid == CoreManager.getAuthCore().getUserId()) {
                // The fields are copied into a new object, so the posted task works on its own
                // copy and not on message.
                final PublicChatMessage chatMessage = new PublicChatMessage();
                chatMessage.uid = message.uid;
                chatMessage.sid = message.subSid;
                chatMessage.nickname = message.nickname;
                chatMessage.text = message.text;
                // The cleaning and counting are posted as a task with 0 delay rather than run
                // inside this call.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        try {
                            // A null text throws here; the catch below logs it, and that chat is
                            // not counted.
                            chatMessage.text = chatMessage.text.trim();
                            if (MobileLiveMessageBuilder.containsUserInfo(chatMessage.text)) {
                                RichTextUserInfo richTextUserInfo = MobileLiveMessageBuilder.parseUserInfo(chatMessage.text);
                                chatMessage.text = richTextUserInfo.text;
                            }
                            chatMessage.text = VipEmoticonHandler.replaceVipEmoticon(chatMessage.text, "[会员表情]");
                            // Counts on the object returned by getInstance, which is this object
                            // only when getInstance created it.
                            UserActionCounter.getInstance().countChat(chatMessage.uid);
                            MessageValidator.isMessageBlocked(chatMessage, channelLink);
                        } catch (Throwable tx) {
                            MLogger.error(this, tx);
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * Clears only the five action counts; ticketFilteredCount and lengthFilteredCount keep their
     * values.
     */
    public void reset() {
        viewCount = 0;
        giftCount = 0;
        shareCount = 0;
        followCount = 0;
        chatCount = 0;
    }

    /**
     * Neither filter count is sent by reportCounters or read anywhere in this class.
     */
    private long ticketFilteredCount = 0;
    private long lengthFilteredCount = 0;

    /** A channel message that MessageValidator dropped for a ticket or link (sender uid). */
    public void countTicketFiltered(long uid) {
        ++ticketFilteredCount;
    }

    /** A channel message that MessageValidator dropped for its length (sender uid). */
    public void countLengthFiltered(long uid) {
        ++lengthFilteredCount;
    }
}
