/*
 * Drives every PushTimerTask from one one-shot java.util.Timer that is rearmed after each firing.
 * The timer thread only posts a message to mHandler, so onTimer and each task's run execute on the
 * Handler's Looper thread. onTimer runs each task whose interval has nearly passed, drops finished
 * one-shot tasks and merges tasks queued by addTaskInTask. It then picks the next delay from six
 * per-kind countdowns in TimerTaskExecuteNeedTime. The screen-related methods retune the
 * keep-alive countdown and period and rearm the pending timer; start arms the first firing.
 */
package com.yy.pushsvc.timertask;

import android.app.AlarmManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class PushTimerWorker {
    private PushService mPushService = null;
    private AlarmManager mAlarmManager = null;

    private static final String ALARM_BROADCAST_ACTION = "com.yy.push.timer.alarm";

    /**
     * Only the starting value of TIMER_INTERVAL_FLAG; start replaces it before the first schedule.
     */
    private static final long TIMER_INTERVAL = 1000;
    /**
     * Length in ms of the current wait; reCalculateAllTimerTasksExecuteNeedTime subtracts it from
     * every countdown when that wait ends.
     */
    private long TIMER_INTERVAL_FLAG = TIMER_INTERVAL;
    /**
     * Milliseconds until each of six task kinds is next due, indexed as in
     * getCurrentTimerTaskInterval: 0 PushSendInfoToNativeTimerTask, 1
     * PushStateCollectionTimerTask, 2 PushLinkKeepAliveTimerTask, 3
     * PushUploadCollectedStatesTimerTask, 4 PushCheckNetAccessTimerTask, 5
     * PushLinkMonitorTimerTask.
     */
    private long[] TimerTaskExecuteNeedTime = new long[6];
    /**
     * Wall time when onTimer last armed the timer; screenFromOnToOffReCalculateNextTimerPeriod
     * uses it to work out how much of the current wait has passed.
     */
    private long TimerStartTime = 0;
    /**
     * True only after onTimer has rearmed the timer; it is cleared at the start of each onTimer
     * and stays false until the first onTimer, since start does not set it.
     */
    private boolean bIsCalculatedStartTime = false;
    /**
     * Marker carried in Message.what; onTimer ignores messages with any other value.
     */
    private static final int HANDLER_FLAG = 123454321;

    /**
     * Active tasks; this list is also the lock object for every scan and edit of it.
     */
    private ArrayList<PushTimerTask> mTaskList = null;
    /**
     * Tasks added from inside a task's run, merged into mTaskList after onTimer's run loop.
     */
    private ArrayList<PushTimerTask> mTaskToAddList = null;
    private ArrayList<PushTimerTask> mTaskToRemovedList = null;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs
     * PushTimerWorker; building it on a thread without a Looper throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                PushTimerWorker.this.onTimer(msg.what);
            }
        }
    };

    private Timer mTimer = new Timer();
    /**
     * The first one-shot task, armed by start; later firings use fresh TimerTask instances.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage();
            msg.what = HANDLER_FLAG;
            mHandler.sendMessage(msg);
        }
    };

    public PushTimerWorker(PushService pushService) {
        
        mPushService = pushService;
        // initial wait time in ms of each kind of timer task
        TimerTaskExecuteNeedTime[0] = 60000L;
        TimerTaskExecuteNeedTime[1] = 60000L;
        TimerTaskExecuteNeedTime[2] = 30000L;
        // Index 3 holds the smallest starting value, so the first firing comes after 5,000 ms,
        // after which index 3 reloads from its task's interval.
        TimerTaskExecuteNeedTime[3] = 5000L;
        TimerTaskExecuteNeedTime[4] = 1800000L;
        TimerTaskExecuteNeedTime[5] = 1800000L;

        mTaskList = new ArrayList<PushTimerTask>();
        mTaskToAddList = new ArrayList<PushTimerTask>();
        mTaskToRemovedList = new ArrayList<PushTimerTask>();
    }

    public void start() {
        PushLog.inst().log("PushTimerWorker.start enter, sdk ver="
                + Build.VERSION.SDK);
        // Takes the minimum countdown as the first delay, 5,000 ms with the constructor values.
        // Calling start twice would schedule the same TimerTask again, which java.util.Timer
        // rejects with IllegalStateException.
        TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
        PushLog.inst().log(
                "PushTimerWorker.onTimer, FirstTimerPeriod = "
                        + TIMER_INTERVAL_FLAG);
        mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
    }

    public void stop() {
        PushLog.inst().log("PushTimerWorker.stop enter");
    }

    private void onTimer(int nTimerTaskIndex) {
        PushLog.inst().log(
                "PushTimerWorker.onTimer, currentTimerPeriod is = "
                        + TIMER_INTERVAL_FLAG);
        // Stays false until the new wait is armed below, including when an exception skips the
        // rearming, and the screen-off method then leaves the timer alone.
        bIsCalculatedStartTime = false;
        if (nTimerTaskIndex == HANDLER_FLAG && mTaskList != null) {
            synchronized (mTaskList) {
                try {
                    if (mTaskList != null && mTaskList.size() > 0) {
                        // One timestamp per pass, so every task that runs in this pass gets the
                        // same last active time.
                        long currentTime = PushTimeCalculator
                                .getCurrentTimeMillis();
                        if (mTaskToRemovedList == null) {
                            mTaskToRemovedList = new ArrayList<PushTimerTask>();
                        } else {
                            mTaskToRemovedList.clear();
                        }

                        for (PushTimerTask task : mTaskList) {
                            if (task != null) {
                                // A task is due once 98% of its interval has passed, so a firing
                                // that lands slightly early still counts: a 60,000 ms interval
                                // runs after 58,800 ms. A last active time of -1 makes a task due
                                // at once.
                                if ((currentTime - task.getLastActiveTime()) >= (task
                                        .getInterval() * 0.98)) {
                                    // Each task's exceptions are caught here, so one failing task
                                    // stops neither the other tasks in this pass nor the rearming
                                    // below.
                                    try {
                                        task.run(mPushService);
                                    } catch (Exception taskEx) {
                                        PushLog.inst().log(
                                                "PushTimerWorker.onTimer, task="
                                                        + task.getClass().getName()
                                                        + " error: "
                                                        + StringUtil.exception2String(taskEx));
                                    }
                                    // This is set even when run threw, so a failing task waits a
                                    // full interval before its next attempt.
                                    task.setLastActiveTime(currentTime);
                                    if (!task.getRepeat()) {
                                        // One-shot tasks are collected and removed after the loop,
                                        // because removing from mTaskList inside the for-each
                                        // would throw ConcurrentModificationException.
                                        mTaskToRemovedList.add(task);
                                    }
                                } else {
                                    // A last active time in the future means the wall clock moved
                                    // back; restarting the count from now keeps the task from
                                    // waiting out the gap.
                                    if (currentTime < task.getLastActiveTime()) {
                                        PushLog.inst()
                                                .log("PushTimerWorker.onTimer, "
                                                        + task.getClass()
                                                                .getName()
                                                        + " current time < last active time");
                                        task.setLastActiveTime(currentTime);
                                    }
                                }
                            }
                        }

                        for (PushTimerTask removeTask : mTaskToRemovedList) {
                            if (!mTaskList.remove(removeTask)) {
                                PushLog.inst().log(
                                        "PushTimerWorker.onTimer, remove task="
                                                + removeTask.getClass()
                                                        .getName() + " failed");
                            }
                        }
                        mTaskToRemovedList.clear();

                        // Tasks queued by addTaskInTask join only now, after the loop. This merge
                        // sits inside the non-empty check, so queued tasks wait while mTaskList is
                        // empty.
                        for (PushTimerTask addTask : mTaskToAddList) {
                            if (!mTaskList.add(addTask)) {
                                PushLog.inst().log(
                                        "PushTimerWorker.onTimer, add task="
                                                + addTask.getClass().getName()
                                                + " failed");
                            }
                        }
                        mTaskToAddList.clear();
                    }

                    // a TimerTask can be scheduled only once, so create a new one
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = mHandler.obtainMessage();
                            msg.what = HANDLER_FLAG;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // This must come before calculateRealTimerPeriod, because it subtracts the old
                    // TIMER_INTERVAL_FLAG, which the next line overwrites.
                    reCalculateAllTimerTasksExecuteNeedTime();
                    TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
                    mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);

                    // Records when this wait began so that a later screen change can keep the
                    // firing time instead of restarting the wait.
                    TimerStartTime = PushTimeCalculator.getCurrentTimeMillis();
                    bIsCalculatedStartTime = true;
                } catch (Exception e) {
                    PushLog.inst().log(
                            "PushTimerWorker.onTimer, error: "
                                    + StringUtil.exception2String(e));
                }
            }
        }
    }

    /**
     * Adds a task whose first run comes one interval from now, since its last active time is set
     * to the current time. Called from a task's run, this would add to mTaskList while onTimer
     * iterates it on the same thread (the lock is reentrant), causing
     * ConcurrentModificationException; addTaskInTask covers that case.
     */
    public void addTask(PushTimerTask task) {
        if (task != null && mTaskList != null) {
            PushLog.inst().log(
                    "PushTimerWorker.addTask enter, task="
                            + task.getClass().getName() + ", interval="
                            + task.getInterval() + ", repeat="
                            + task.getRepeat());
            synchronized (mTaskList) {
                if (mTaskList != null) {
                    task.setLastActiveTime(PushTimeCalculator
                            .getCurrentTimeMillis());
                    mTaskList.add(task);
                }
            }
        }
    }

    /**
     * Queues a task for onTimer to merge after its run loop, with the same first-run delay as
     * addTask.
     */
    public void addTaskInTask(PushTimerTask task) {
        if (task != null && mTaskToAddList != null) {
            PushLog.inst().log(
                    "PushTimerWorker.addTaskInTask enter, task="
                            + task.getClass().getName() + ", interval="
                            + task.getInterval() + ", repeat="
                            + task.getRepeat());
            synchronized (mTaskToAddList) {
                if (mTaskToAddList != null) {
                    task.setLastActiveTime(PushTimeCalculator
                            .getCurrentTimeMillis());
                    mTaskToAddList.add(task);
                }
            }
        }
    }

    /**
     * Removes every task whose fully qualified class name, as given by Class.getName, equals
     * taskName; a simple class name never matches.
     */
    public void removeThisKindOfTask(String taskName) {
        PushLog.inst().log(
                "PushTimerWorker.removeThisKindOfTask enter, task=" + taskName);
        if (taskName != null && mTaskList != null) {
            synchronized (mTaskList) {
                if (mTaskList != null) {
                    // remove through the iterator to avoid ConcurrentModificationException
                    Iterator<PushTimerTask> iterator = mTaskList.iterator();
                    while (iterator.hasNext()) {
                        PushTimerTask task = iterator.next();
                        if (task != null
                                && task.getClass().getName().equals(taskName)) {
                            PushLog.inst().log(
                                    "PushTimerWorker.removeThisKindOfTask do remove");
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports whether any active task has the given fully qualified class name; tasks still queued
     * in mTaskToAddList are not checked, and a null name gives false.
     */
    public boolean hasThisKindOfTask(String taskName) {
        boolean isHasThisKindOfTask = false;
        if (taskName != null) {
            synchronized (mTaskList) {
                Iterator<PushTimerTask> iterator = mTaskList.iterator();
                while (iterator.hasNext()) {
                    PushTimerTask task = iterator.next();
                    if (task.getClass().getName().equals(taskName)) {
                        isHasThisKindOfTask = true;
                        break;
                    }
                }
            }
        }
        return isHasThisKindOfTask;
    }

    /**
     * Like hasThisKindOfTask, but skips exceptMe by reference, so a task can tell whether another
     * instance of its own class is active.
     */
    public boolean hasThisKindOfTaskNotMyself(PushTimerTask exceptMe) {
        boolean isHasThisKindOfTask = false;
        if (exceptMe != null) {
            synchronized (mTaskList) {
                Iterator<PushTimerTask> iterator = mTaskList.iterator();
                while (iterator.hasNext()) {
                    PushTimerTask task = iterator.next();
                    if (task.getClass().getName()
                            .equals(exceptMe.getClass().getName())
                            && task != exceptMe) {
                        isHasThisKindOfTask = true;
                        break;
                    }
                }
            }
        }
        return isHasThisKindOfTask;
    }
    
    /**
     * For a new keep-alive period after a pong with the screen off, shifts the keep-alive
     * countdown by the change, rearms the timer with a full new minimum starting now, then applies
     * the period. Periods of 30,000 ms or less are only logged. Examples: old interval 30,000,
     * countdown 20,000 and new period 60,000 give 50,000; old interval 60,000, countdown 10,000
     * and new period 45,000 give -5,000, which is clamped to 0, so the timer fires at once.
     */
    public void screenOffReceivePongReCalculateNextTimerPeriod(long pingTaskPeriod) {
        if (pingTaskPeriod > 30 * 1000) {
            mTimerTask.cancel();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage();
                    msg.what = HANDLER_FLAG;
                    mHandler.sendMessage(msg);
                }
            };
            // This reads the keep-alive interval before the loop below updates it, so the
            // difference is between the new period and the old one.
            TimerTaskExecuteNeedTime[2] += pingTaskPeriod
                    - getCurrentTimerTaskInterval(2, mTaskList);
            if (TimerTaskExecuteNeedTime[2] < 0) {
                TimerTaskExecuteNeedTime[2] = 0;
            }
            TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
            mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);

            // Every matching task gets the new period, not just the first.
            for (PushTimerTask e : mTaskList) {
                if (e != null
                        && e.getClass().getName()
                                .equals("com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask")) {
                    e.setInterval(pingTaskPeriod);
                }
            }
        } else {
            PushLog.inst().log(
                    "PushTimerWorker.ReceivePongChangePingTaskInterval, pingtaskperiod = "
                            + pingTaskPeriod);
        }
    }
    
    /**
     * Retunes the keep-alive countdown when the screen turns off. A countdown equal to the current
     * keep-alive interval, as after a fresh reload, is replaced by the new period; otherwise it
     * grows by the difference only when the new period is longer. Example: countdown 12,000, old
     * interval 30,000 and new period 60,000 give 42,000.
     */
    public void screenFromOnToOffReCalculateNextTimerPeriod(long pingTaskPeriod) {
        if (pingTaskPeriod > 30 * 1000) {
            long currentTime = PushTimeCalculator.getCurrentTimeMillis();
            if (TimerTaskExecuteNeedTime[2] == getCurrentTimerTaskInterval(2,
                    mTaskList)) {
                TimerTaskExecuteNeedTime[2] = pingTaskPeriod;
            } else {
                if (pingTaskPeriod > getCurrentTimerTaskInterval(2, mTaskList)) {
                    TimerTaskExecuteNeedTime[2] += pingTaskPeriod
                            - getCurrentTimerTaskInterval(2, mTaskList);
                }
            }

            // The elapsed part of the wait is known only when onTimer armed it; otherwise the
            // pending timer is kept and the new countdown takes effect at the next onTimer.
            if (bIsCalculatedStartTime == true) {
                // a TimerTask can be scheduled only once, so create a new one
                mTimerTask.cancel();
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = mHandler.obtainMessage();
                        msg.what = HANDLER_FLAG;
                        mHandler.sendMessage(msg);
                    }
                };

                TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
                // The delay is the new minimum less the time already waited, rounded down to whole
                // seconds: a minimum of 30,000 with 12,345 ms elapsed gives 18,000. The firing
                // thus lands near a full minimum after TimerStartTime, matching the whole
                // TIMER_INTERVAL_FLAG that onTimer later subtracts.
                if ((currentTime - TimerStartTime) >= 0) {
                    if (TIMER_INTERVAL_FLAG > 0) {
                        if ((TIMER_INTERVAL_FLAG - (currentTime - TimerStartTime)) > 0) {
                            mTimer.schedule(
                                    mTimerTask,
                                    (TIMER_INTERVAL_FLAG - ((currentTime - TimerStartTime) / 1000) * 1000));
                        } else {
                            // The minimum is already used up, so a full minimum is waited instead
                            // of a delay of zero or less.
                            mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
                            PushLog.inst()
                                    .log("PushTimerWorker.screenFromOnToOffReCalculateNextTimerPeriod, TimerStartTime is calculated, but would not happen this, usedtime = "
                                            + (currentTime - TimerStartTime) + ", TIMER_INTERVAL_FLAG = " + TIMER_INTERVAL_FLAG);
                        }
                    }
                } else {
                    // Elapsed time below zero means the clock moved back, so the full minimum is
                    // used.
                    mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
                    PushLog.inst()
                            .log("PushTimerWorker.screenFromOnToOffReCalculateNextTimerPeriod, TimerStartTime is calculated, but would not happen this, usedtime < 0, usedtime = "
                                    + (currentTime - TimerStartTime) + ", TIMER_INTERVAL_FLAG = " + TIMER_INTERVAL_FLAG);
                }
            }

            for (PushTimerTask e : mTaskList) {
                if (e != null
                        && e.getClass().getName()
                                .equals("com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask")) {
                    e.setInterval(pingTaskPeriod);
                }
            }
        } else {
            PushLog.inst().log(
                    "PushTimerWorker.screenFromOnToOffReCalculateNextTimerPeriod, timertaskperiod = "
                            + pingTaskPeriod);
        }
     }
    
    /**
     * Returns the smallest countdown, capped at 1,800,000 ms; with the constructor values it
     * returns 5,000 from index 3.
     */
    public long calculateRealTimerPeriod() {
        long lEarliestTimerTaskExecuteNeedTime = 1800 * 1000;
        for (int i = 0; i < 6; i++) {
            if (TimerTaskExecuteNeedTime[i] < lEarliestTimerTaskExecuteNeedTime) {
                lEarliestTimerTaskExecuteNeedTime = TimerTaskExecuteNeedTime[i];
            }
        }

        return lEarliestTimerTaskExecuteNeedTime;
    }

    /**
     * Charges the wait that just ended to every countdown and reloads any at zero or below from
     * its kind's current interval. After the first 5,000 ms wait, 60,000 becomes 55,000, 30,000
     * becomes 25,000, and index 3 reaches 0 and reloads. A kind with no task reloads with the
     * 1,000 ms default, which keeps the next delay at 1,000 ms or less.
     */
    public void reCalculateAllTimerTasksExecuteNeedTime() {
        for (int i = 0; i < 6; i++) {
            TimerTaskExecuteNeedTime[i] -= TIMER_INTERVAL_FLAG;
            if (TimerTaskExecuteNeedTime[i] <= 0) {
                TimerTaskExecuteNeedTime[i] = getCurrentTimerTaskInterval(i,
                        mTaskList);
            }
        }
    }

    /**
     * Maps an index to a task class by fully qualified name and returns that task's interval. If
     * several tasks match, the last one in the list wins; with no match, or an index outside 0 to
     * 5, it returns 1,000 ms.
     */
    public long getCurrentTimerTaskInterval(int nTimerTaskIndex,
            ArrayList<PushTimerTask> mTaskLists) {
        long currentTimerTaskInterval = 1000;

        for (PushTimerTask e : mTaskLists) {
            if (nTimerTaskIndex == 0
                    && e != null
                    && e.getClass().getName()
                            .equals("com.yy.pushsvc.timertask.PushSendInfoToNativeTimerTask")) {
                currentTimerTaskInterval = e.getInterval();
            } else if (nTimerTaskIndex == 1
                    && e != null
                    && e.getClass().getName()
                            .equals("com.yy.pushsvc.timertask.PushStateCollectionTimerTask")) {
                currentTimerTaskInterval = e.getInterval();
            } else if (nTimerTaskIndex == 2
                    && e != null
                    && e.getClass().getName()
                            .equals("com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask")) {
                currentTimerTaskInterval = e.getInterval();
            } else if (nTimerTaskIndex == 3
                    && e != null
                    && e.getClass().getName()
                            .equals("com.yy.pushsvc.timertask.PushUploadCollectedStatesTimerTask")) {
                currentTimerTaskInterval = e.getInterval();
            } else if (nTimerTaskIndex == 4
                    && e != null
                    && e.getClass().getName()
                            .equals("com.yy.pushsvc.timertask.PushCheckNetAccessTimerTask")) {
                currentTimerTaskInterval = e.getInterval();
            } else if (nTimerTaskIndex == 5
                    && e != null
                    && e.getClass().getName()
                            .equals("com.yy.pushsvc.timertask.PushLinkMonitorTimerTask")) {
                currentTimerTaskInterval = e.getInterval();
            }
        }
        return currentTimerTaskInterval;
    }

}
