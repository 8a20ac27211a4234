/*
 * Holds two long ids, topSid and subSid, fixed in the constructor and exposed only through
 * getters.
 */
package com.garvato.liveapi.message;

public class SidPair {
    private long topSid;
    private long subSid;

    public SidPair(long topSid, long subSid) {
        this.topSid = topSid;
        this.subSid = subSid;
    }

    public long getTopSid() {
        return topSid;
    }

    public long getSubSid() {
        return subSid;
    }
}
