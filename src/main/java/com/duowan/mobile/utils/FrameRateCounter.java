package com.duowan.mobile.utils;

import android.os.SystemClock;

/**
 * Counts frames and gives the rate once per interval.
 */
public class FrameRateCounter {

    private long interval = 1000;
    private long start = -1;
    private int frames;
    private int fps;

    public void setInterval(long intervalMs) {
        interval = intervalMs;
    }

    /** Counts one frame; true when an interval ended and getFps holds its rate. */
    public boolean countFrame() {
        long now = SystemClock.elapsedRealtime();
        if (start < 0) {
            start = now;
        }
        frames++;
        long elapsed = now - start;
        if (elapsed < interval) {
            return false;
        }
        fps = (int) (frames * 1000L / Math.max(elapsed, 1));
        frames = 0;
        start = now;
        return true;
    }

    public int getFps() {
        return fps;
    }
}
