package com.yy.mobile.ui.basicgunview.danmucanvas.utils;

import android.os.SystemClock;

public class TimeUtils {
	/** Milliseconds since boot, including time spent in deep sleep. */
    public static final long uptimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * SystemClock.sleep keeps sleeping through interrupts and does not throw InterruptedException.
     */
    public static final void sleep(long timeInterval) {
        SystemClock.sleep(timeInterval);
    }
}
