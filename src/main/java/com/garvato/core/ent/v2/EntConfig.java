/*
 * Supplies the ENT request timeout and tick interval; the constants bound resends while the
 * channel is not ready (a count, and a wait in milliseconds).
 */
package com.garvato.core.ent.v2;

import com.garvato.core.CoreMarker;

public interface EntConfig extends CoreMarker {

    public static final int MAX_RETRY = 3;// ENT协议重发几次
    public static final int RETRY_WAIT_FOR_SVC = 3000;

    /**
     * ENT协议超时时间
     */
    long getTimeout();

    /**
     * SvcTick间隔时间
     */
    long getTickInterval();
}
