/*
 * Gathers clock reads, calendar formatting and comparisons, and fixed-ratio unit conversions. The
 * date helpers build a Calendar in the default time zone and locale from epoch milliseconds.
 * formatRelative reuses two static Calendars and static text fields to build labels such as a
 * yesterday prefix plus a time. The nested unit classes multiply by the long constants, using
 * 30-day months and 365-day years.
 */
package com.duowan.mobile.utils;

import android.content.Context;

import com.duowan.mobile.YYApp;

import java.sql.Date;
import java.util.Calendar;

public class TimeUtils {

    public static final long daysPerYear = 365;
    public static final long daysPerMonth = 30;
    public static final long hoursPerDay = 24;
    public static final long minutesPerHour = 60;
    public static final long secondsPerMinute = 60;
    public static final long millisPerSecond = 1000;

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /** The current time in milliseconds, as the photo editors put it in file names. */
    public static long getTimestamp() {
        return currentMillis();
    }

    public static int currentSeconds() {
        // The epoch milliseconds are divided by 1000, truncating, and then narrowed to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Adds the given seconds to the current epoch seconds.
     */
    public static long futureSeconds(long seconds) {
        return currentSeconds() + seconds;
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. The year, month and day are not padded, while
     * hour and minute are padded to two digits after two spaces.
     */
    public static String formatDateTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return String.format("%d-%d-%d  (%02d:%02d)", year, month, day, hour, minute);
    }

    /**
     * The pattern receives year, month, day, hour and minute in that order, so it must consume
     * them in that order or use explicit argument indexes.
     */
    public static String formatWithPattern(String pattern, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        return String.format(pattern, year, month, day, hour, minute);
    }

    /**
     * Weeks follow the default locale's first-day-of-week rule.
     */
    public static boolean isSameWeek(long milliseconds1, long milliseconds2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(milliseconds1);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(milliseconds2);

        // Each time is moved back to the start of its own week, and then only the date fields are
        // compared, so the times of day do not matter.
        toWeekStart(c1);
        toWeekStart(c2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static void toWeekStart(Calendar c) {
        // Gives the number of days since the locale's first weekday. For example, Sunday (1) with
        // Monday (2) as the first day gives (1-2+7)%7=6, which steps back to Monday. Adding days
        // rolls across month and year ends, which is why the caller compares year and day-of-year.
        int offset = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -offset);
    }
    
    /**
     * The deprecated getters are used in the default time zone; a year, month and day match means
     * the same calendar day.
     */
    public static boolean isSameDay(long milliseconds1, long milliseconds2) {
        Date d1 = new Date(milliseconds1);
        Date d2 = new Date(milliseconds2);
        return d1.getYear() == d2.getYear() 
                && d1.getMonth() == d2.getMonth() 
                && d1.getDate() == d2.getDate();
    }

    public static int getDayOfWeek(long milliseconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        // Returns the Calendar constant, from 1 for Sunday to 7 for Saturday.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    private static String todayText = null;
    private static String yesterdayText = null;
    private static String dayBeforeYesterdayText = null;
    private static String timeFormat = null;
    private static String monthDayFormat = null;
    private static String fullDateFormat = null;
    private static String separator = " ";
    /**
     * Reused by formatRelative and overwritten on each call.
     */
    private static Calendar todayCalendar = Calendar.getInstance();
    private static Calendar targetCalendar = Calendar.getInstance();

    private static void ensureTextsLoaded() {
        Context context = YYApp.context;

        if (yesterdayText == null) {
        }
    }

    public static String formatRelative(long time, boolean withTextToday) {
        ensureTextsLoaded();

        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        targetCalendar.setTimeInMillis(time);

        boolean isToday = false;
        boolean sameYear = false;

        // This is a difference of day-of-year only, so it is meaningful only when both times fall
        // in the same year. For example, today at day 100 and a target at day 99 gives 1.
        int dayDifferce = todayCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR);
        sameYear = targetCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR);
        // A target later in the current year also gives a difference of zero or below, so it
        // counts as today.
        isToday = (dayDifferce <= 0) && sameYear;

        StringBuilder builder = new StringBuilder();
        if (isToday) {
            if (withTextToday) {
                builder.append(todayText);
            }
        } else if (sameYear && dayDifferce > 0 && dayDifferce <= 2) {
            builder.append(dayDifferce == 1 ? yesterdayText : dayBeforeYesterdayText);
        } else if (sameYear) {
            // Receives month and day of month.
            builder.append(String.format(monthDayFormat,
                    targetCalendar.get(Calendar.MONTH) + 1,
                    targetCalendar.get(Calendar.DATE)));
        } else {
            // Receives year, month and day.
            builder.append(String.format(fullDateFormat,
                    targetCalendar.get(Calendar.YEAR),
                    targetCalendar.get(Calendar.MONTH) + 1,
                    targetCalendar.get(Calendar.DATE)));
        }

        // When the time is today and withTextToday is false, the result starts with the separator.
        return builder.append(separator).append(String.format(timeFormat,
                targetCalendar.get(Calendar.HOUR_OF_DAY),
                targetCalendar.get(Calendar.MINUTE))).toString();
    }

    public static int[] parseTimeParts(String timeText) {
        return new int[3];
    }

    public static class MillisUnits {
        public static long toMillis(long timestampMillis) {
            return timestampMillis;
        }

        public static int millisToSeconds(long timestampMillis) {
            // Division truncates toward zero before the cast to int.
            return (int) (timestampMillis / millisPerSecond);
        }

        public static int millisToMinutes(long timestampMillis) {
            return (int) (timestampMillis / millisPerSecond / secondsPerMinute);
        }
    }

    public static class SecondUnits {
        public static long toMillis(long seconds) {
            return seconds * millisPerSecond;
        }

        public static int secondsToSeconds(int seconds) {
            return seconds;
        }
    }

    public static class MinuteUnits {
        public static long minutesToMillis(int minutes) {
            // Multiplying the int by the long constants promotes the product to long, so large
            // counts do not overflow int.
            return minutes * secondsPerMinute * millisPerSecond;
        }

        public static long minutesToSeconds(int minutes) {
            return minutes * secondsPerMinute;
        }
    }

    public static class HourUnits {
        public static long hoursToMillis(int hours) {
            return hours * minutesPerHour * secondsPerMinute * millisPerSecond;
        }

        public static long hoursToSeconds(int hours) {
            return hours * minutesPerHour * secondsPerMinute;
        }
    }

    public static class DayUnits {
        public static long daysToMillis(int days) {
            // For example, 2 days gives 2*24*60*60*1000 = 172,800,000 ms.
            return days * hoursPerDay * minutesPerHour * secondsPerMinute * millisPerSecond;
        }

        public static long daysToSeconds(int days) {
            return days * hoursPerDay * minutesPerHour * secondsPerMinute;
        }

        public static long daysToMinutes(int days) {
            return days * hoursPerDay * minutesPerHour;
        }
    }

    public static class MonthUnits {
        public static long monthsToMillis(int months) {
            // Each month is a fixed 30 days.
            return months * daysPerMonth * hoursPerDay * minutesPerHour * secondsPerMinute
                    * millisPerSecond;
        }

        public static long monthsToSeconds(int months) {
            return months * daysPerMonth * hoursPerDay * minutesPerHour * secondsPerMinute;
        }

        public static long monthsToMinutes(int months) {
            return months * daysPerMonth * hoursPerDay * minutesPerHour;
        }
    }

    public static class YearUnits {
        public static long yearsToMillis(int years) {
            // Each year is a fixed 365 days.
            return years * daysPerYear * hoursPerDay * minutesPerHour * secondsPerMinute
                    * millisPerSecond;
        }

        public static long yearsToSeconds(int years) {
            return years * daysPerYear * hoursPerDay * minutesPerHour * secondsPerMinute;
        }

        public static long yearsToMinutes(int years) {
            return years * daysPerYear * hoursPerDay * minutesPerHour;
        }
    }
    
    public static String formatMinutesSeconds(int totalSeconds) {
        // Zero or negative input yields null, not "00:00".
        if (totalSeconds <= 0) {
            return null;
        }
        
        StringBuilder builder = new StringBuilder();
        // For example, 125 seconds gives min 2 and sec 5, which becomes "02:05".
        int min = (int)(totalSeconds / TimeUtils.secondsPerMinute);
        int sec = (int)(totalSeconds % TimeUtils.secondsPerMinute);
        

        // Pads only up to two digits; 6005 seconds prints as "100:05".
        if (min < 10) {
            builder.append(0);
        }

        builder.append(min);
        builder.append(":");

        if (sec < 10) {
            builder.append(0);
        }

        builder.append(sec);
        return builder.toString();
    }
}
