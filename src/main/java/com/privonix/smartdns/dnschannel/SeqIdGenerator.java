/*
 * Hands out increasing sequence ids from a shared atomic counter that starts at 1; reset restarts
 * it at 1.
 */
package com.privonix.smartdns.dnschannel;

import java.util.concurrent.atomic.AtomicLong;

public class SeqIdGenerator {

    public static AtomicLong seqId = new AtomicLong(1);

    public static long getSeqId() {
        return seqId.getAndAdd(1);
    }

    public static void reset() {
        seqId.set(1);
    }

}
