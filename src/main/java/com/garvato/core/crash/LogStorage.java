package com.garvato.core.crash;

import android.os.Looper;

import com.yy.mobile.stuckminor.base.TagCallback;
import com.yy.mobile.stuckminor.loopermintor.LooperMonitor;
import com.yy.mobile.util.log.MLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ANR detector of the start: init watches the main looper (stalls past the threshold are
 * logged), start and stop follow the app to the foreground and background. It also gathers
 * counts by key that a core adds while parsing and flushes them to the log in one line.
 */
public class LogStorage {
    private static final String TAG = "LogStorage";
    private static final long ANR_THRESHOLD_MS = 5000;
    private static final LogStorage INSTANCE = new LogStorage();
    private static final Map<String, Integer> counts = new LinkedHashMap<>();

    private LooperMonitor monitor;
    private boolean started;

    public static LogStorage getInstance() {
        return INSTANCE;
    }

    /** Creates the main looper's monitor and starts it; later calls do nothing. */
    public synchronized void init() {
        if (monitor != null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MLogger.warn(TAG, "init off the main thread, the detector stays off");
            return;
        }
        monitor = new LooperMonitor();
        monitor.attachWithThreshold(null, new TagCallback() {
            @Override
            public void onId(String id) {
                MLogger.warn(TAG, "main thread stalled: " + id);
            }
        }, ANR_THRESHOLD_MS);
        start();
    }

    public synchronized void start() {
        if (monitor != null && !started) {
            monitor.start();
            started = true;
        }
    }

    public synchronized void stop() {
        if (monitor != null && started) {
            monitor.stop();
            started = false;
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public static void addCount(String key, int count) {
        synchronized (counts) {
            Integer old = counts.get(key);
            counts.put(key, old == null ? count : old + count);
        }
    }

    /** Logs the gathered counts and clears them; returns what was logged. */
    public static Map<String, Integer> flush() {
        Map<String, Integer> flushed;
        synchronized (counts) {
            flushed = new LinkedHashMap<>(counts);
            counts.clear();
        }
        if (!flushed.isEmpty()) MLogger.info(TAG, "counts: " + flushed);
        return flushed;
    }
}
