package com.melvirex.duowan.mobile.utils;

/**
 * The same logging as Logger, under the name the IM and task code use.
 */
public class Logger2 {

    public static void debug(Object tag, String fmt, Object... args) {
        Logger.debug(tag, fmt, args);
    }

    public static void info(Object tag, String fmt, Object... args) {
        Logger.info(tag, fmt, args);
    }

    public static void error(Object tag, String fmt, Object... args) {
        Logger.error(tag, fmt, args);
    }
}
