/*
 * Writes straight to Android logcat. info and error pass the caller's tag through. logLine and
 * logLineWithLevel use the fixed LogUtil tag, append the call site taken from the stack, and map
 * the LEVEL_ constants onto logcat priorities.
 */
package com.yy.mobile.util.log;

import android.util.Log;

/**
 * Logcat output for code that runs before, or beside, the MLogger file log.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";
    /** The levels of MLogger.LogConfig. */
    static final int LEVEL_VERBOSE = 1;
    static final int LEVEL_DEBUG = 2;
    static final int LEVEL_INFO = 3;
    static final int LEVEL_WARN = 4;
    static final int LEVEL_ERROR = 5;

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void logLine(String msg) {
        logLineWithLevel(msg, LEVEL_INFO);
    }

    /** msg with the calling method and line, at the given level. */
    public static void logLineWithLevel(String msg, int level) {
        // A new Throwable captures the current stack; frames of LogUtil and of classes whose names
        // start with MLogger's name are skipped, so the code that asked for the log is named.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Stays empty when every frame belongs to the skipped classes.
        String where = "";
        for (StackTraceElement e : stack) {
            String cls = e.getClassName();
            if (!cls.equals(LogUtil.class.getName()) && !cls.startsWith("com.yy.mobile.util.log.MLogger")) {
                where = " at " + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
                break;
            }
        }
        int priority;
        switch (level) {
            case LEVEL_VERBOSE:
                priority = Log.VERBOSE;
                break;
            case LEVEL_DEBUG:
                priority = Log.DEBUG;
                break;
            case LEVEL_WARN:
                priority = Log.WARN;
                break;
            case LEVEL_ERROR:
                priority = Log.ERROR;
                break;
            // LEVEL_INFO, and any level outside 1 to 5, logs as INFO.
            default:
                priority = Log.INFO;
        }
        Log.println(priority, TAG, msg + where);
    }
}
