/*
 * Decides per sender uid whether a plain chat message should be suppressed, using a
 * least-recently-used cache of per-uid timestamps and penalty multipliers. shouldThrottle records
 * when the last allowed message arrived and doubles the multiplier, up to MAX_PUNISH_RATIO, for
 * each message that arrives inside the current window. clear forgets all senders.
 */
package com.garvato.core.channel;

import android.util.LruCache;

import com.dodola.rocoo.Hack;
import com.garvato.core.flower.FlowerChinneMessage;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.noble.NobleChannelMessage;
import com.garvato.core.noble.NobleHonorChangeWithoutGiftMessage;
import com.garvato.core.noble.NobleLevelUpgradeChannelMessage;
import com.garvato.core.statistic.UserActionCounter;

public class ChannelMessageFilter {
    public static final int CACHE_SIZE = 200;
    public static final int MAX_PUNISH_RATIO = 16;
    /**
     * Holds at most 200 uids, the value of CACHE_SIZE. A uid evicted as least recently used is
     * treated as new and starts again with ratio 1.
     */
    private ThrottleCache throttleCache = new ThrottleCache(200);

    public ChannelMessageFilter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns true when the message should be dropped; a zero throttleInMillis disables
     * throttling. A uid not in the cache is allowed and starts being tracked. The window is
     * throttleInMillis * 1000 * punishRatio milliseconds from the last allowed message. Example
     * with throttleInMillis 2: allowed at t, then t+1500 is throttled (ratio 2), t+3000 is
     * throttled (ratio 4), and t+9000 exceeds 8000, so it is allowed and the ratio resets to 1.
     */
    public boolean shouldThrottle(ChannelMessage message, int throttleInMillis) {
        if (message == null || throttleInMillis == 0) {
            return false;
        }
        // The listed gift, flower and noble message classes, and any non-common type, are never
        // throttled or counted.
        if ((message instanceof FlowerChinneMessage) || (message instanceof GiftChannelMessage) || (message instanceof NobleChannelMessage) || (message instanceof NobleLevelUpgradeChannelMessage) || (message instanceof NobleHonorChangeWithoutGiftMessage) || !message.channel_message_type.equals(ChannelMessage.ChannelMsgType.COMMON_MESSAGE_TYPE)) {
            return false;
        }
        ThrottleEntry entry = this.throttleCache.get(message.uid);
        if (entry == null) {
            ThrottleEntry newEntry = new ThrottleEntry();
            newEntry.uid = message.uid;
            newEntry.timeStamp = getTime();
            newEntry.punishRatio = 1;
            this.throttleCache.put(newEntry.uid, newEntry);
            return false;
        } else if (getTime() - entry.timeStamp < throttleInMillis * 1000 * entry.punishRatio) {
            // repeated message within the window: double the penalty, capped
            entry.punishRatio *= 2;
            entry.punishRatio = Math.min(entry.punishRatio, MAX_PUNISH_RATIO);
            UserActionCounter.getInstance().countFollow(entry.uid);
            return true;
        } else {
            entry.timeStamp = getTime();
            entry.punishRatio = 1;
            // Re-putting the mutated entry restarts its window, resets its ratio and marks it most
            // recently used.
            this.throttleCache.put(entry.uid, entry);
            return false;
        }
    }

    public void clear() {
        this.throttleCache.evictAll();
    }

    private long getTime() {
        return System.currentTimeMillis();
    }

    public static class ThrottleEntry {
        public int punishRatio = 1;
        public long timeStamp;
        public long uid;

        public ThrottleEntry() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String toString() {
            return "Message{timeStamp=" + this.timeStamp + ", uid=" + this.uid + ", punishRatio=" + this.punishRatio + '}';
        }
    }

    private class ThrottleCache extends LruCache<Long, ThrottleEntry> {
        public ThrottleCache(int maxSize) {
            super(maxSize);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        protected int entrySize(Long key, ThrottleEntry value) {
            return 1;
        }

        /**
         * Each entry counts as 1, so the cache's maximum size is a number of uids.
         */
        @Override
        protected int sizeOf(Long l, ThrottleEntry throttleEntry) {
            return entrySize(l, throttleEntry);
        }
    }
}
