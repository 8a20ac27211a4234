/*
 * Watches main-looper message handling through StuckMonitor, sorts each reported duration into ten
 * ranges, and uploads both this histogram and single slow messages. setEnabled starts or stops
 * monitoring; start and stop act only when called on the main thread, and all scheduled work runs
 * on a main-thread handler created on first use. LooperMsgStats is the MonitorListener: it counts
 * buckets, saves them to CommonPrefs within five minutes of a count, and reports and clears them
 * twenty minutes after the first count. The one LooperMsgStats instance outlives stop, so counts
 * carry over a restart.
 */
package com.garvato.core.performancemonitor;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatParams;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.stuckminor.StuckMonitor;
import com.yy.mobile.stuckminor.base.MonitorListener;
import com.yy.mobile.stuckminor.base.StuckRecord;
import com.yy.mobile.stuckminor.base.TagCallback;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;

import java.util.HashMap;

/**
 * @desc Looper监测器
 */
public class LooperMonitor {
    private static boolean enabled = false;
    private static Handler mainHandler;
    private static LooperMsgStats looperMsgStats;
    private static AnrListener anrListener;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        if (enabled) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Starts only if the switch is on or the build is debuggable, and only on the main thread;
     * from another thread the call does nothing. The ANR listener is created only in debuggable
     * builds, so other builds pass null in its place.
     */
    public static void start() {
        if ((isEnabled() || AppConfig.getInstance().isDebuggable())
                && Looper.myLooper() == Looper.getMainLooper()) {
            if (looperMsgStats == null) {
                looperMsgStats = new LooperMsgStats();
            }
            if (AppConfig.getInstance().isDebuggable() && anrListener == null) {
                anrListener = new AnrListener();
            }
            StuckMonitor.start(AppConfig.getInstance().getAppContext(), anrListener, looperMsgStats);
        }
    }

    public static void stop() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Saves the counts and cancels their timers before the listeners are detached and
            // monitoring stops.
            if (looperMsgStats != null) {
                looperMsgStats.onStop();
            }
            StuckMonitor.addListener(null);
            StuckMonitor.startMonitoring(null);
            StuckMonitor.stop();
        }
    }

    /**
     * Uploads the current histogram on demand; PerfMonitorSwitch calls this after registering for
     * config.
     */
    public static void reportLooperStats() {
        if (isEnabled() && looperMsgStats != null) {
            looperMsgStats.reportStates();
        }
    }


    /**
     * The handler is bound to the main looper, so flush and report runnables always run on the
     * main thread.
     */
    private static void postMainDelayed(Runnable runnable, long delay) {
        if (mainHandler == null) {
            mainHandler = new SafeHandler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * Does nothing if nothing was ever posted, since the handler does not exist yet.
     */
    private static void cancelMain(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * onEvent and onTimeout map each duration to a bucket index, countState increments that bucket
     * and arms the timers, and reportStates uploads and resets the counts.
     */
    private static class LooperMsgStats implements MonitorListener {
        private static HashMap<String, String> IGNORED_CALLBACKS;

        //5分钟存入，并且20分钟上报
        private final long[] stateCounts = new long[10];
        private Runnable flushRunnable;
        private Runnable reportRunnable;
        /**
         * These flags keep at most one flush and one report runnable pending; each flag is cleared
         * when its runnable runs or is cancelled.
         */
        private boolean flushScheduled = false;
        private boolean reportScheduled = false;

        /**
         * Rate limit for reportSlowMsg: at most 30 uploads per one-hour window that opens at
         * reportWindowStart, in wall-clock milliseconds.
         */
        private int reportCount = 0;
        private long reportWindowStart = 0;

        /**
         * Restores counts written by serializeStates: "3-0-1" sets buckets 0, 1 and 2 to 3, 0 and
         * 1 and leaves the rest at zero. Nothing is restored when the saved string is null or
         * empty, as it is after reportStates clears it.
         */
        public LooperMsgStats() {
            String lastValueString = CommonPrefs.getInstance().getString("lmsperCent");
            if (!StringUtils.isNullOrEmpty(lastValueString)) {
                String[] lastCounts = lastValueString.split("-");
                for (int i = 0, j = lastCounts.length; i < j; i++) {
                    if (lastCounts[i] != null) {
                        stateCounts[i] = Integer.valueOf(lastCounts[i]);
                    }
                }
            }
        }

        /**
         * An index of 10 or more is not counted but still arms the timers. The first count after a
         * quiet period posts a flush five minutes later and a report twenty minutes later; counts
         * arriving before those run do not repost them, so counts at minute 0 and minute 3 are
         * both saved at minute 5.
         */
        private final void countState(int state) {
            if (state < stateCounts.length) {
                stateCounts[state]++;
            }
            if (!flushScheduled) {
                if (flushRunnable == null) {
                    flushRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The saved string lets the constructor restore the counts if a new
                            // instance is created before the report runs.
                            CommonPrefs.getInstance().putString(
                                    "lmsperCent", serializeStates());
                            flushScheduled = false;
                        }
                    };
                }
                flushScheduled = true;
                LooperMonitor.postMainDelayed(flushRunnable, 5 * 60 * 1000);
            }
            if (!reportScheduled) {
                if (reportRunnable == null) {
                    reportRunnable = new Runnable() {
                        @Override
                        public void run() {
                            reportStates();
                            reportScheduled = false;
                        }
                    };
                }
                reportScheduled = true;
                LooperMonitor.postMainDelayed(reportRunnable, 20 * 60 * 1000);
            }
        }

        /**
         * Joins the ten counts with dashes, the form the constructor parses; counts 3, 0, 1 and
         * then zeros give "3-0-1-0-0-0-0-0-0-0".
         */
        private String serializeStates() {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < stateCounts.length; i++) {
                builder.append(String.valueOf(stateCounts[i]));
                if (i != stateCounts.length - 1) {
                    builder.append("-");
                }
            }
            return builder.toString();
        }

        /**
         * Saves the counts at once and cancels both timers, so the next count after a restart arms
         * them again.
         */
        public void onStop() {
            if (flushRunnable != null) {
                LooperMonitor.cancelMain(flushRunnable);
            }
            if (reportRunnable != null) {
                LooperMonitor.cancelMain(reportRunnable);
            }
            CommonPrefs.getInstance().putString(
                    "lmsperCent", serializeStates());
            flushScheduled = false;
            reportScheduled = false;
        }

        /**
         * Uploads all ten buckets with the user id, then clears the saved string and zeroes the
         * counts, so each upload covers only the counts since the previous one. A pending flush is
         * cancelled and its flag cleared, while a pending report runnable stays scheduled.
         */
        public void reportStates() {
            if (flushRunnable != null) {
                LooperMonitor.cancelMain(flushRunnable);
            }
            StatParams params = new StatParams();
            params.put(PerfMonitorConstants.StatesKeys.APP_NAME, "androidyy");
            params.put(PerfMonitorConstants.StatesKeys.LOOPER_NAME, "main");
            params.put(PerfMonitorConstants.StatesKeys.STATE_0, String.valueOf(stateCounts[0]));
            params.put(PerfMonitorConstants.StatesKeys.STATE_1, String.valueOf(stateCounts[1]));
            params.put(PerfMonitorConstants.StatesKeys.STATE_2, String.valueOf(stateCounts[2]));
            params.put(PerfMonitorConstants.StatesKeys.STATE_3, String.valueOf(stateCounts[3]));
            params.put(PerfMonitorConstants.StatesKeys.STATE_4, String.valueOf(stateCounts[4]));
            params.put(PerfMonitorConstants.StatesKeys.STATE_5, String.valueOf(stateCounts[5]));
            params.put(PerfMonitorConstants.StatesKeys.STATE_6, String.valueOf(stateCounts[6]));
            params.put(PerfMonitorConstants.StatesKeys.STATE_7, String.valueOf(stateCounts[7]));
            params.put(PerfMonitorConstants.StatesKeys.STATE_8, String.valueOf(stateCounts[8]));
            params.put(PerfMonitorConstants.StatesKeys.STATE_9, String.valueOf(stateCounts[9]));
            params.put(PerfMonitorConstants.MsgKeys.USER_ID, CoreManager.getAuthCore().getUserId());
            try {
                HiidoSDK.getInstance().reportContent("lmmonitor", params);
            } catch (Throwable e) {
                MLogger.error("LooperMsgStatHelper HiidoSDK:", e);
            }
            flushScheduled = false;
            CommonPrefs.getInstance().putString(
                    "lmsperCent", "");
            for (int i = 0; i < stateCounts.length; i++) {
                stateCounts[i] = 0;
            }
        }

        /**
         * Counts the threshold only when it lies in 0..60000 and the switch is on. Bucket bounds
         * are 50, 100, 200, 300, 400, 500, 1000, 1500 and 2000, so 750 falls in bucket 6 and 60000
         * in bucket 9.
         */
        @Override
        public void onTimeout(long syncBlockThreshold) {
            if (syncBlockThreshold <= 60000 && syncBlockThreshold >= 0 && isEnabled()) {
                if (syncBlockThreshold < 50) {
                    countState(0);
                } else if (syncBlockThreshold < 100) {
                    countState(1);
                } else if (syncBlockThreshold < 200) {
                    countState(2);
                } else if (syncBlockThreshold < 300) {
                    countState(3);
                } else if (syncBlockThreshold < 400) {
                    countState(4);
                } else if (syncBlockThreshold < 500) {
                    countState(5);
                } else if (syncBlockThreshold < 1000) {
                    countState(6);
                } else if (syncBlockThreshold < 1500) {
                    countState(7);
                } else if (syncBlockThreshold < 2000) {
                    countState(8);
                } else {
                    countState(9);
                }
            }
        }

        /**
         * Records are dropped when null, when a debugger is attached, or when their latency lies
         * outside 0..60000.
         */
        @Override
        public void onEvent(StuckRecord stuckRecord) {
            if (stuckRecord == null || Debug.isDebuggerConnected()) {
                return;
            }
            long nestThreads = stuckRecord.getLatency();
            if (nestThreads > 60000 || nestThreads < 0) {
                return;
            }

            // Debuggable builds log messages above 500 whether or not the switch is on.
            if (nestThreads > 500 && AppConfig.getInstance().isDebuggable()) {
                MLogger.info("StrictMode", "StrictMode Main Looper Monitor :attention, msg use too mush time, please check:" + stuckRecord.toString());
            }
            if (isEnabled()) {
                // Uses the same bounds as onTimeout; for example, latency 1200 lands in bucket 7.
                if (nestThreads < 50) {
                    countState(0);
                } else if (nestThreads < 100) {
                    countState(1);
                } else if (nestThreads < 200) {
                    countState(2);
                } else if (nestThreads < 300) {
                    countState(3);
                } else if (nestThreads < 400) {
                    countState(4);
                } else if (nestThreads < 500) {
                    countState(5);
                } else if (nestThreads < 1000) {
                    countState(6);
                } else if (nestThreads < 1500) {
                    countState(7);
                } else if (nestThreads < 2000) {
                    countState(8);
                } else {
                    countState(9);
                }
                // Only messages with latency above 1000 and CPU time above 50 are reported one by
                // one: latency 1200 with CPU 80 qualifies, while latency 1200 with CPU 20 is only
                // counted.
                if (nestThreads > 1000 && stuckRecord.getCpuTime() > 50 && !Debug.isDebuggerConnected()) {
                    reportSlowMsg(stuckRecord);
                }
            }
        }

        private void reportSlowMsg(StuckRecord stuckRecord) {
            if (stuckRecord == null) {
                return;
            }
            // The window opens at the first report and restarts with the first slow message that
            // arrives more than an hour after it opened. For example, after 30 reports in the
            // first 40 minutes, later messages are dropped until one arrives after minute 60 and
            // resets the count.
            long now = System.currentTimeMillis();
            if (reportWindowStart > 0 && now - reportWindowStart > 60 * 60 * 1000) {
                reportWindowStart = now;
                reportCount = 0;
            } else if (reportCount == 0) {
                reportWindowStart = now;
            }
            if (reportCount < 30) {
                String callback = stuckRecord.getCallback();
                String extData = null;
                if (!StringUtils.isNullOrEmpty(callback)) {
                    // A callback such as "a.B@x" is split into "a.B", which is used for filtering
                    // and the callback field, and "@x", which is sent as the callback argument.
                    int debugStart = callback.indexOf("@");
                    if (debugStart >= 0) {
                        extData = callback.substring(debugStart);
                        callback = callback.substring(0, debugStart);
                    }
                    // Ignored messages return before reportCount is incremented, so they do not
                    // use up the hourly quota.
                    if (isIgnored(stuckRecord.getTarget(), callback)) {
                        return;
                    }
                }
                reportCount++;
                StatParams params = new StatParams();
                params.put(PerfMonitorConstants.MsgKeys.APP_NAME, "androidyy");
                params.put(PerfMonitorConstants.MsgKeys.LOOPER_NAME, "main");
                params.put(PerfMonitorConstants.MsgKeys.MSG_ID, stuckRecord.getMsgId());
                params.put(PerfMonitorConstants.MsgKeys.MSG_TARGET, stuckRecord.getTarget());
                params.put(PerfMonitorConstants.MsgKeys.MSG_LATENCY, String.valueOf(stuckRecord.getLatency()));
                params.put(PerfMonitorConstants.MsgKeys.MSG_CPU_TIME, String.valueOf(stuckRecord.getCpuTime()));
                if (CoreManager.getAuthCore() != null) {
                    params.put(PerfMonitorConstants.MsgKeys.USER_ID, CoreManager.getAuthCore().getUserId());
                }
                params.put(PerfMonitorConstants.MsgKeys.CALLBACK, callback);
                if (extData != null) {
                    params.put(PerfMonitorConstants.MsgKeys.CALLBACK_ARG, extData);
                }
                try {
                    HiidoSDK.getInstance().reportContent("lmsglist", params);
                } catch (Throwable e) {
                    MLogger.error("LooperMsgStatHelper HiidoSDK:", e);
                }
            }
        }

        /**
         * The map, built on first use, pairs a message target with a callback substring. A message
         * aimed at android.os.Handler whose callback contains java.util.concurrent.FutureTask is
         * skipped; other targets are never filtered.
         */
        private boolean isIgnored(String target, String callback) {
            if (IGNORED_CALLBACKS == null) {
                IGNORED_CALLBACKS = new HashMap<>();
                IGNORED_CALLBACKS.put("android.os.Handler", "java.util.concurrent.FutureTask");
            }
            String ignoredCallback = IGNORED_CALLBACKS.get(target);
            return ignoredCallback != null && (callback != null && callback.contains(ignoredCallback));
        }
    }


    /**
     * Logs each id it receives from StuckMonitor as an ANR error, only in debuggable builds with
     * no debugger attached.
     */
    private static class AnrListener implements TagCallback {
        @Override
        public void onId(String s) {
            if (AppConfig.getInstance().isDebuggable() && !Debug.isDebuggerConnected()) {
                MLogger.error("ANR:", s);
            }
        }
    }
}
