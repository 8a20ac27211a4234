/*
 * Holds one deferred query: host, server key, type bits, request id and lock. createTime is fixed
 * at construction, so setInterval changes a wait measured from creation. A null host or server
 * throws NullPointerException.
 */
package com.privonix.smartdns.dnschannel;

public class PendingTask {
    public PendingTask(final long interval, final String host, int type,final Integer lock, final String server, final int rid) {
        mInterval = interval;
        mHost = new String(host);
        key = new String(server);
        this.type = type;
        this.lock = lock;
        this.rid = rid;
        createTime = System.currentTimeMillis();
    }

    public void setInterval(final long interval) {
        mInterval = interval;
    }

    public long mInterval;

    String      mHost;

    int         type;

    int         rid;

    Integer     lock;

    String      key;

    public long createTime;
}
