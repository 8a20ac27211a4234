package com.yy.pushsvc;

/**
 * The keep-alive ping interval that the push server asks for; 0 until it has, and then the
 * keep-alive task uses its own default.
 */
public class PushPingMgr {
    private static final PushPingMgr INSTANCE = new PushPingMgr();
    private volatile long pingInterval = 0;

    public static PushPingMgr getInstance() {
        return INSTANCE;
    }

    /** Milliseconds. */
    public long getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(long millis) {
        pingInterval = millis;
    }
}
