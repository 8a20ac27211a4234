/*
 * Watchdog that reports when a looper message runs longer than a timeout. Each onMessageStart arms
 * checkTask on a private background HandlerThread after timeoutMs, and onMessageEnd or stop
 * disarms it. If the task fires, dumpStacks captures the watched thread's stack, or every thread's
 * when none was given, prefixes free memory in MB, and posts the text to anrListener through
 * mHandler. The volatile idle flag is written on the monitored looper thread and read on the
 * background thread, so reports for messages that ended during the dump are dropped. release must
 * be the last call, since it quits the background thread.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.dodola.rocoo.Hack;
import com.yy.mobile.stuckminor.base.TagCallback;

import java.util.Map;

class AnrMonitor implements MessageListener {
    private Context mContext;
    /**
     * 监听目标线程，如果指定为null，则监听所有线程
     */
    private final Thread mThread;
    /**
     * 主线程
     */
    private final Thread mainThread;
    /**
     * idle=false时并且时长超过timeoutMs，才会通知
     */
    private long timeoutMs;
    /**
     * 监听的handlerThread处于idle状态
     */
    private volatile boolean idle = false;
    private TagCallback anrListener;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this monitor. Reports are delivered on that thread, and construction on a thread without a
     * Looper throws.
     */
    private Handler mHandler = new Handler();

    private HandlerThread anrThread;
    private Handler anrHandler;
    private Runnable checkTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            dumpStacks();
        }
    };

    public AnrMonitor(Context context, long timeout, Thread thread) {
        mContext = context;
        timeoutMs = timeout;
        mThread = thread;
        mainThread = Looper.getMainLooper().getThread();
        anrThread = new HandlerThread("ANR HANDLER THREAD", Process.THREAD_PRIORITY_BACKGROUND);
        anrThread.start();

        // anrThread.start() must come first, because getLooper() waits until the started thread
        // has prepared its Looper.
        anrHandler = new Handler(anrThread.getLooper());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setListener(TagCallback listener) {
        this.anrListener = listener;
    }

    @Override
    public void onMessageStart(String info, long startTime, long startCpuTime) {
        idle = false;
        // Removing first keeps at most one pending check, so the deadline restarts with each
        // message. With timeoutMs 2000, a message starting at t=0 is checked at t=2000 unless it
        // ends earlier.
        anrHandler.removeCallbacks(checkTask);
        anrHandler.postDelayed(checkTask, timeoutMs);
    }

    @Override
    public void onMessageEnd(String info, long startTime, long startCpuTime, long runTime, long runCpuTime) {
        // Removal cannot stop a check that is already running; setting idle to true lets that
        // dumpStacks discard its report.
        idle = true;
        anrHandler.removeCallbacks(checkTask);
    }

    /**
     * 返回false表示监听的主线程当前处于空闲等待中
     */
    private boolean dumpThread(Thread thread, StackTraceElement[] frames, StringBuilder sb) {
        sb.append(thread.getName() + " " + thread.getPriority() + " " + thread.getState() + "\n");
        int i = 0;
        for (StackTraceElement frame : frames) {
            String line = frame.toString();
            // This applies only when the watched thread is the main thread. A top frame of
            // nativePollOnce means the main looper is waiting for work, so the dump is abandoned.
            // In all-threads mode mThread is null, so this never matches.
            if (mThread == mainThread && i == 0 && "android.os.MessageQueue.nativePollOnce(Native Method)".equals(line)) {
                return false;
            }
            i++;
            sb.append("  at " + line + "\n");
        }
        sb.append("\n");
        return true;
    }

    private void dumpStacks() {
        StringBuilder dumpSb = new StringBuilder();
        if (mThread == null) {
            Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
            for (Map.Entry<Thread, StackTraceElement[]> entry : threads.entrySet()) {
                if (!dumpThread(entry.getKey(), entry.getValue(), dumpSb)) {
                    return;
                }
            }
        } else {
            StackTraceElement[] frames = mThread.getStackTrace();
            // A false result discards the dump without notifying anyone.
            if (!dumpThread(mThread, frames, dumpSb)) {
                return;
            }
        }
        // Re-checked after the dump because the message may have ended while the stacks were being
        // collected.
        if (!idle) {
            dumpSb.insert(0, "FreeMem:" + freeMemoryMb() + "\n");
            mHandler.post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // anrListener is read when the report is delivered, not when it is posted. A
                    // listener cleared by setListener(null) therefore drops reports that are
                    // already queued.
                    if (anrListener != null && dumpSb.length() > 0) {
                        anrListener.onId(dumpSb.toString());
                    }
                }
            });
        }
    }

    private long freeMemoryMb() {
        long freeMemory = 0;
        if (mContext != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes; for example, 3221225472 / 1024 / 1024 = 3072 MB, and integer
            // division drops any remainder. Without a Context the result is 0.
            freeMemory = memoryInfo.availMem / 1024 / 1024;
        }
        return freeMemory;
    }

    void stop() {
        // Leaves the background thread running, so a later onMessageStart can arm the check again.
        idle = true;
        anrHandler.removeCallbacks(checkTask);
    }

    /**
     * Stops for good and ends the background thread; called when the monitor is detached.
     */
    void release() {
        stop();
        // After the Looper quits, posts to anrHandler no longer run, so a released monitor cannot
        // be re-armed.
        anrThread.quit();
    }
}
