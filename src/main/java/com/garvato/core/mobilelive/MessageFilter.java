/*
 * Decides whether a chat text should be dropped because the same sender repeats it too soon. One
 * shared instance from getInstance keeps a single record of the last accepted message.
 * shouldFilter reads and updates that record, and reset clears it. Each repeat of the same text
 * inside the window doubles the window, up to sixteen times the base interval.
 */
package com.garvato.core.mobilelive;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

public class MessageFilter {
    public MessageFilter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Tracks one sender only: a message from another uid replaces this record and is never
     * filtered.
     */
    private SentMessage lastMessage;
    /**
     * Upper bound of the factor applied to the mute interval
     */
    public static final int maxPunishRatio = 16;

    /**
     * Lazily created singleton
     */
    private volatile static MessageFilter instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance.
     */
    public static MessageFilter getInstance() {
        if (instance == null) {
            synchronized (MessageFilter.class) {
                if (instance == null) {
                    instance = new MessageFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true to drop the text. With interval 3, "hi" at 0 s is accepted. "hi" at 2 s is
     * under 3000 ms, so it is dropped and the ratio becomes 2. "hi" at 5 s is under 6000 ms from
     * the unchanged timestamp, so it is dropped and the ratio becomes 4. "hi" at 13 s is past
     * 12000 ms, so it is accepted and the ratio goes back to 1.
     */
    public boolean shouldFilter(long uid, String text, int interval) {
        boolean filter = true;
        // A null text or a zero interval passes without touching the stored record.
        if (text == null || interval == 0) {
            filter = false;
        } else if (lastMessage == null || lastMessage.uid != uid) {
            lastMessage = new SentMessage();
            lastMessage.timeStamp = System.currentTimeMillis();
            lastMessage.uid = uid;
            lastMessage.text = text;
            lastMessage.punishRatio = 1;
            filter = false;
        } else {
            // Same text repeated within the interval is filtered and the next interval doubles
            if (EmptyUtils.eq(text, lastMessage.text) &&
                    System.currentTimeMillis() - lastMessage.timeStamp < interval * 1000 * lastMessage.punishRatio) {
                MLogger.info(this, "sendMessage filter msg:" + lastMessage + ", interval:" + interval);
                // A dropped repeat leaves timeStamp as it is, so the window is still measured from
                // the last accepted send. The ratio runs 1, 2, 4, 8, 16 and then stays at 16.
                lastMessage.punishRatio = Math.min(lastMessage.punishRatio * 2, maxPunishRatio);
            } else {
                lastMessage.timeStamp = System.currentTimeMillis();
                lastMessage.text = text;
                lastMessage.punishRatio = 1;
                filter = false;
            }
        }
        return filter;
    }

    public void reset() {
        lastMessage = null;
    }

    /**
     * The toString output leaves out text, so logged records show only the time, the uid and the
     * ratio.
     */
    public static class SentMessage {
        public long timeStamp;
        public long uid;
        public String text;
        public int punishRatio = 1;

        public SentMessage() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toString() {
            return "Message{" +
                    "timeStamp=" + timeStamp +
                    ", uid=" + uid +
                    ", punishRatio=" + punishRatio +
                    '}';
        }
    }
}
