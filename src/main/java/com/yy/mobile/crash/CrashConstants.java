/*
 * String constants for crash handling: the key and file names for the uncaught-exception log, the
 * version keys, the log tag, and a ".cp" file suffix.
 */
package com.yy.mobile.crash;

public class CrashConstants {
    public static final String STACK_TRACE_KEY = "STACK_TRACE";

    public static final String VERSION_NAME = "versionName";
    public static final String VERSION_CODE = "versionCode";
    public static final String TAG = "CrashHandler";
    public static final String UNCAUGHT_EXCEPTION_FILE = "uncaught_exception.txt";
    public static final String UNCAUGHT_EXCEPTION_NAME = "uncaught_exception";

    public static final String CP_SUFFIX = ".cp";
}
