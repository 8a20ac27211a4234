package com.duowan.mobile.utils;

/**
 * A log front used by the IM and protocol modules; it writes through Logger.
 */
public class FeedbackClassify {

    public static void info(Object tag, String fmt, Object... args) {
        Logger.log(Logger.INFO, tag, fmt, args);
    }

    public static void warn(Object tag, String fmt, Object... args) {
        Logger.log(Logger.WARN, tag, fmt, args);
    }
}
