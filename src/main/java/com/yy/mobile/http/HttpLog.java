/*
 * Static helpers that send formatted messages to android.util.Log under one shared tag. Several
 * names map to the same level, such as verbose and n, or debug and d.
 */
package com.yy.mobile.http;

import android.util.Log;

/**
 * Log of the http module. Messages are formats with String.format arguments; a Throwable passed
 * as the last argument of e is logged with its stack.
 */
public class HttpLog {
    private static final String TAG = "Http";

    private static String format(String msg, Object... args) {
        // With no arguments the message goes out unformatted, so a literal % needs no escaping; a
        // null message becomes "null".
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    public static void n(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void verbose(String msg, Object... args) {
        n(msg, args);
    }

    public static void debug(String msg, Object... args) {
        d(msg, args);
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        // The Throwable also stays in the format arguments; String.format ignores any arguments
        // the pattern does not use.
        Throwable t = args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        Log.e(TAG, format(msg, args), t);
    }

    public static void error(Throwable t, String msg, Object... args) {
        Log.e(TAG, format(msg, args), t);
    }

    public static void a(Throwable t, String msg, Object... args) {
        Log.wtf(TAG, format(msg, args), t);
    }
}
