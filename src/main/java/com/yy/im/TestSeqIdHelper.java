/*
 * Builds and recognises chat test messages tagged with a sequence id, and hands out sequence ids.
 * Generated ids come from the millisecond clock masked to 28 bits and always exceed the previous
 * one; each generated id is recorded in a set for later lookup. buildMessage and parseSeqId form a
 * round trip through the "SeqId=" suffix.
 */
package com.yy.im;

import java.sql.Date;
import java.util.Set;
import java.util.TreeSet;

public class TestSeqIdHelper {
    private final static String BEGIN = "MyChatTest: ";
    private final static String END = "SeqId=";

    private Set<Long> seqIds = new TreeSet<Long>();
    private long lastSeqId = 0;

    public String buildMessage(long seqId, String msg) {
        // BEGIN already ends with a space, so buildMessage(42, "hi") gives "MyChatTest:  hi
        // SeqId=42" with two spaces after the colon.
        return BEGIN + " " + msg + " " + END + seqId;
    }

    public boolean isTestMessage(String msg) {
        // lastIndexOf equal to 0 means the text starts with BEGIN and contains it nowhere else;
        // null input throws.
        return msg.lastIndexOf(BEGIN) == 0;
    }

    /**
     * Returns -1 for null text or text without "SeqId="; otherwise parses everything after the
     * last occurrence.
     */
    public long parseSeqId(String msg) {
        long seqId = -1;
        // 找到SeqId 子串
        int index = msg == null ? -1 : msg.lastIndexOf(END);
        if (msg != null && index != -1) {
            String seqStr = msg.substring(index + END.length(), msg.length()); // 子串
                                                                               // SeqId=后面全部
            seqId = Long.valueOf(seqStr);
        }
        return seqId;
    }

    /**
     * 产生一个SeqId
     */
    public synchronized long generateSeqId() {
        long seqId = 0;
        // Busy-waits while the masked clock equals lastSeqId; if the clock is behind (for example
        // after it wraps), continues from lastSeqId + 1, so generated ids strictly increase.
        do {
            Date now = new Date(System.currentTimeMillis());
            // The mask keeps the low 28 bits of the millisecond clock, so the value wraps roughly
            // every 74.5 hours.
            seqId = now.getTime() & 0x0FFFFFFF;
            if (seqId < lastSeqId) {
                seqId = lastSeqId + 1;
            }
        } while (seqId <= lastSeqId);
        lastSeqId = seqId;
        // Only ids from generateSeqId enter the set; ids returned by the increment branch of
        // nextSeqId do not.
        this.seqIds.add(lastSeqId);
        return seqId;
    }

    /**
     * The first call seeds from the clock, later calls add one; generateSeqId then continues above
     * these ids, since it compares against the same lastSeqId.
     */
    public synchronized long nextSeqId() {
        if (lastSeqId == 0) {
            lastSeqId = generateSeqId();
            return lastSeqId;
        } else {
            return ++lastSeqId;
        }

    }

    /**
     * A set lookup, true only for ids recorded by generateSeqId.
     */
    public synchronized boolean hasSeqId(long seqId) {
        return seqIds.contains(seqId);
    }
}
