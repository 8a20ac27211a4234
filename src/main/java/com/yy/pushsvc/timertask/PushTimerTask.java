/*
 * Base class for jobs driven by PushTimerWorker; it holds a period in milliseconds, the last run
 * time and whether the task repeats or is dropped after one run.
 */
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;

public abstract class PushTimerTask {
    private Long mInterval;
    private long mLastActiveTime;
    private boolean mRepeat = false;

    public PushTimerTask(long interval, boolean isRepeat) {
        mInterval = interval;
        // -1 means never run; PushTimerWorker overwrites it with the current time when the task is
        // added.
        mLastActiveTime = -1;
        mRepeat = isRepeat;
    }

    public final long getInterval() {
        synchronized (this) {
            return mInterval;
        }
    }

    public void setInterval(long interval) {
        synchronized (this) {
            mInterval = interval;
        }
    }

    public final long getLastActiveTime() {
        return mLastActiveTime;
    }

    public final void setLastActiveTime(long time) {
        mLastActiveTime = time;
    }

    public abstract void run(PushService pushService);

    public final boolean getRepeat() {
        return mRepeat;
    }
}
