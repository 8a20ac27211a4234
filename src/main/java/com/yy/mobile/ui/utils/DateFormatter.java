package com.yy.mobile.ui.utils;

import com.yy.mobile.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the due times that the servers send as "yyyy-MM-dd HH:mm:ss" text (knight and
 * combo due times) and for the millisecond stamps of messages and programs.
 */
public class DateFormatter {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The current local time in the due-time text form. */
    public static String currentTime() {
        return format(new Date(), DATE_TIME_PATTERN);
    }

    public static String getCurrentTime() {
        return currentTime();
    }

    /**
     * Milliseconds from {@code to} to {@code from}: negative while {@code from} is still before
     * {@code to}. A time that cannot be read counts as already passed (1).
     */
    public static long timeDiff(String from, String to) {
        Date fromDate = parse(from);
        Date toDate = parse(to);
        if (fromDate == null || toDate == null) {
            return 1;
        }
        return fromDate.getTime() - toDate.getTime();
    }

    public static long diffTime(String from, String to) {
        return timeDiff(from, to);
    }

    /** Below 0 while {@code from} is before {@code to}, 0 when equal, above 0 after it. */
    public static long compareTime(String from, String to) {
        return Long.signum(timeDiff(from, to));
    }

    /** A millisecond stamp as month, day and time of day, e.g. "03-08 20:30". */
    public static String formatDate(long millis) {
        return format(new Date(millis), "MM-dd HH:mm");
    }

    /**
     * A millisecond stamp (a message's send time, or the Unix time a chat ban ends) as its time of
     * day when it is today, else with its month and day: "20:30" or "3月8日 20:30".
     */
    public static String formatTime(long millis) {
        return format(new Date(millis), TimeUtils.isSameDay(millis, System.currentTimeMillis()) ? "HH:mm" : "M月d日 HH:mm");
    }

    /** Whether two millisecond stamps lie more than one minute apart, in either order. */
    public static boolean isMoreThanOneMinute(long first, long second) {
        return Math.abs(first - second) > 60 * 1000L;
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
