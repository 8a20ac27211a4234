package com.yy.mobile.stuckminor;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.stuckminor.base.Monitor;
import com.yy.mobile.stuckminor.base.MonitorListener;
import com.yy.mobile.stuckminor.base.TagCallback;
import com.yy.mobile.stuckminor.loopermintor.LooperMonitor;

/**
 * Ties one stall monitor to each thread through a ThreadLocal. start creates a LooperMonitor on
 * first use, attaches it to the calling thread with a five-second timeout, adds a listener and
 * starts it. The other methods act only on a monitor the calling thread already has. stop also
 * clears the slot, so the next start builds a fresh monitor. pause only stops it and keeps it with
 * its listeners.
 */
public class StuckMonitor {

    private static final long TIMEOUT_MS = 5 * 1000; //5 seconds for timout
    private static final int TYPE_DEFAULT = 0x0;
    /**
     * Each thread sees only its own monitor, so these calls must be made from the thread that was
     * started.
     */
    private static final ThreadLocal<Monitor> threadMonitor = new ThreadLocal<Monitor>();


    private static Monitor getThreadMonitor() {
        return getMonitor(TYPE_DEFAULT);
    }

    private static Monitor getMonitor(int type) {
        Monitor monitor = null;
        switch (type) {
            // Only the default type is handled; any other type returns null.
            case TYPE_DEFAULT: {
                monitor = threadMonitor.get();
                if (monitor == null) {
                    monitor = new LooperMonitor();
                    threadMonitor.set(monitor);
                }
            }
            break;


        }
        return monitor;
    }

    public static void addListener(MonitorListener listener) {
        Monitor monitor = threadMonitor.get();
        if (monitor != null) {
            monitor.addListener(listener);
        }
    }

    /**
     * Re-attaches using the application context but does not call start.
     */
    public static void startMonitoring(TagCallback callback) {
        Monitor monitor = threadMonitor.get();
        if (monitor != null) {
            monitor.attachToThread(AppConfig.getInstance().getAppContext(), callback, TIMEOUT_MS, Thread.currentThread());
        }
    }

    public static void start(Context context, TagCallback callback, MonitorListener listener) {
        Monitor monitor = getThreadMonitor();

        monitor.attachToThread(context, callback, TIMEOUT_MS, Thread.currentThread());
        monitor.addListener(listener);
        monitor.start();
    }

    public static void stop() {
        Monitor monitor = threadMonitor.get();
        if (monitor != null) {
            monitor.stop();
            threadMonitor.remove();
        }
    }

    public static void pause() {
        Monitor monitor = threadMonitor.get();
        if (monitor != null) {
            monitor.stop();
        }
    }
}
