/*
 * Three static methods share one logger field that setLogger may replace at any time; setting null
 * falls back to the Android log.
 */
package com.yy.certify.utils;

import android.util.Log;

import com.yy.certify.IYYCerifyLog;

/**
 * The certification SDK's log: lines go to the host's logger once init has set one, else to the
 * Android log.
 */
public class YYSDKLog {

    private static final String TAG = "YYCertify";
    private static IYYCerifyLog sLogger;

    public static void setLogger(IYYCerifyLog logger) {
        sLogger = logger;
    }

    public static void info(String msg) {
        // Read once into a local, so a setLogger(null) between the check and the call cannot make
        // the call hit null.
        IYYCerifyLog logger = sLogger;
        if (logger != null) {
            logger.info(TAG, msg);
        } else {
            // String.valueOf gives the Android log the text "null" for a null message; the host
            // logger gets msg unchanged.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        IYYCerifyLog logger = sLogger;
        if (logger != null) {
            logger.error(TAG, msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg, Throwable t) {
        IYYCerifyLog logger = sLogger;
        if (logger != null) {
            logger.error(TAG, msg, t);
        } else {
            Log.e(TAG, String.valueOf(msg), t);
        }
    }
}
