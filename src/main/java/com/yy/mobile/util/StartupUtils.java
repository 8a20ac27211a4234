package com.yy.mobile.util;

import android.os.Process;
import android.os.SystemClock;

import com.yy.mobile.util.log.MLogger;

/**
 * Notes how long the process took to finish its start-up work.
 */
public class StartupUtils {

    public static void init() {
        long startupMillis = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        MLogger.info("StartupUtils", "start-up took %d ms", startupMillis);
    }
}
