/*
 * Defines a stall monitor: it takes listeners, attaches with a context, tag callback, millisecond
 * timeout and optionally a thread, and is controlled by start and stop.
 */
package com.yy.mobile.stuckminor.base;

import android.content.Context;

public interface Monitor {

    void addListener(MonitorListener listener);

    void attachToThread(Context context, TagCallback callback, long timeoutMs, Thread thread);

    void attachWithThreshold(Context context, TagCallback callback, long timeoutMs);

    void attach(Context context, TagCallback callback);

    void start();

    void stop();
}
