/*
 * Writes printf-style messages to logcat. Each method resolves a tag, formats the message and
 * writes at its level. Verbose and debug write only while the SDK runtime reports itself
 * debuggable.
 */
package com.melvirex.duowan.mobile.utils;

import android.util.Log;

import com.melvirex.duowan.mobile.framework.SdkRuntime;

/**
 * printf-style logging to logcat; the tag is the given string or the caller's class name.
 */
public class Logger {

    static String tagOf(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        // A null tag falls back to the runtime's log tag, and any non-String object gives its
        // class's simple name.
        return tag == null ? SdkRuntime.getLogTag() : tag.getClass().getSimpleName();
    }

    static String format(String fmt, Object... args) {
        // With no arguments the format is logged as is, so a literal percent sign in plain text
        // cannot make String.format throw.
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (Exception e) {
            return fmt;
        }
    }

    public static void verbose(Object tag, String fmt, Object... args) {
        if (SdkRuntime.getInstance().isDebuggable()) {
            Log.v(tagOf(tag), format(fmt, args));
        }
    }

    public static void debug(Object tag, String fmt, Object... args) {
        if (SdkRuntime.getInstance().isDebuggable()) {
            Log.d(tagOf(tag), format(fmt, args));
        }
    }

    public static void info(Object tag, String fmt, Object... args) {
        Log.i(tagOf(tag), format(fmt, args));
    }

    public static void error(Object tag, String fmt, Object... args) {
        Log.e(tagOf(tag), format(fmt, args));
    }
}
