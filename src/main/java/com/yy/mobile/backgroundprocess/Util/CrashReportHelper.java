package com.yy.mobile.backgroundprocess.Util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Crash reporting of the background process: an uncaught exception is logged with the extra
 * fields given at init, then passed on to the handler that was there before.
 */
public class CrashReportHelper {
    private static final CrashReportHelper instance = new CrashReportHelper();
    private final Map<String, String> extra = new HashMap<String, String>();
    private boolean installed;

    public static CrashReportHelper getInstance() {
        return instance;
    }

    public synchronized void init(Context context, Map<String, String> extraFields) {
        if (extraFields != null) {
            extra.putAll(extraFields);
        }
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("CrashReport", "crash in " + t.getName() + " " + extra, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
