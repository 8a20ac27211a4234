package com.yy.mobile.util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Time units the app counts in, and formatting with the word pattern "year-mon-day hour:min:sec".
 */
public class TimeUtils {
    public static final TimeUnit MILLISECONDS = TimeUnit.MILLISECONDS;
    public static final TimeUnit SECONDS = TimeUnit.SECONDS;
    /** Time-outs are counted in seconds. */
    public static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    /** Report intervals are counted in minutes. */
    public static final TimeUnit INTERVAL_UNIT = TimeUnit.MINUTES;
    /** Statistic durations are counted in seconds. */
    public static final TimeUnit DEFAULT_UNIT = TimeUnit.SECONDS;
    /** Cache lifetimes are counted in hours. */
    public static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.HOURS;
    public static final TimeUnit hourUnit = TimeUnit.HOURS;
    public static final TimeUnit minuteUnit = TimeUnit.MINUTES;
    public static final TimeUnit secondUnit = TimeUnit.SECONDS;

    private static final String DEFAULT_PATTERN = "year-mon-day hour:min:sec";

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private static String two(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    /**
     * Replaces the words year, mon, day, hour, min and sec in pattern with the four-digit year and
     * the two-digit month, day, hour, minute and second of millis.
     */
    public static String formatTime(long millis, String pattern) {
        Calendar c = calendar(millis);
        return pattern.replace("year", String.valueOf(c.get(Calendar.YEAR)))
                .replace("mon", two(c.get(Calendar.MONTH) + 1))
                .replace("day", two(c.get(Calendar.DAY_OF_MONTH)))
                .replace("hour", two(c.get(Calendar.HOUR_OF_DAY)))
                .replace("min", two(c.get(Calendar.MINUTE)))
                .replace("sec", two(c.get(Calendar.SECOND)));
    }

    public static String formatTime(long millis) {
        return formatTime(millis, DEFAULT_PATTERN);
    }

    public static String formatDateTime(long millis) {
        return formatTime(millis, DEFAULT_PATTERN);
    }

    /** Now, as a number for file names. */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static boolean isSameDay(long a, long b) {
        Calendar ca = calendar(a);
        Calendar cb = calendar(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public static int getHour(long millis) {
        return calendar(millis).get(Calendar.HOUR_OF_DAY);
    }

    public static int getHourOfDay(long millis) {
        return getHour(millis);
    }

    public static int getMinute(long millis) {
        return calendar(millis).get(Calendar.MINUTE);
    }

    public static int getSecond(long millis) {
        return calendar(millis).get(Calendar.SECOND);
    }
}
