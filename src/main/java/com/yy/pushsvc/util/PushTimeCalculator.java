package com.yy.pushsvc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push service's clock: local wall time shifted by the offset to the server's time, once
 * the server has told it (setServerTime).
 */
public class PushTimeCalculator {
    private static volatile long offsetMillis = 0;

    /** Records the server's current time in seconds. */
    public static void setServerTime(long serverSeconds) {
        offsetMillis = serverSeconds * 1000 - System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public static long getCurrentTimeSecond() {
        return getCurrentTimeMillis() / 1000;
    }

    public static String millisToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    public static String secondToDate(long seconds) {
        return millisToDate(seconds * 1000);
    }
}
