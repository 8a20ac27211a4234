package com.duowan.mobile.utils;

/**
 * A log front used by the IM and protocol modules; it writes through Logger2.
 */
public class LogUtils {

    public static void info(Object tag, String fmt, Object... args) {
        Logger2.log(Logger2.INFO, tag, fmt, args);
    }

    public static void warn(Object tag, String fmt, Object... args) {
        Logger2.log(Logger2.WARN, tag, fmt, args);
    }

    public static void error(Object tag, String fmt, Object... args) {
        Logger2.log(Logger2.ERROR, tag, fmt, args);
    }
}
