package com.yy.mobile.util.log;

import android.util.Log;

/**
 * Logcat output for code that runs before, or beside, the MLogger file log.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void logLine(String msg) {
        logLineWithLevel(msg, MLogger.LogConfig.LEVEL_INFO);
    }

    /** msg with the calling method and line, at the given MLogger.LogConfig level. */
    public static void logLineWithLevel(String msg, int level) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String where = "";
        for (StackTraceElement e : stack) {
            String cls = e.getClassName();
            if (!cls.equals(LogUtil.class.getName()) && !cls.equals(MLogger.class.getName())) {
                where = " at " + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
                break;
            }
        }
        int priority;
        switch (level) {
            case MLogger.LogConfig.LEVEL_VERBOSE:
                priority = Log.VERBOSE;
                break;
            case MLogger.LogConfig.LEVEL_DEBUG:
                priority = Log.DEBUG;
                break;
            case MLogger.LogConfig.LEVEL_WARN:
                priority = Log.WARN;
                break;
            case MLogger.LogConfig.LEVEL_ERROR:
                priority = Log.ERROR;
                break;
            default:
                priority = Log.INFO;
        }
        Log.println(priority, TAG, msg + where);
    }
}
