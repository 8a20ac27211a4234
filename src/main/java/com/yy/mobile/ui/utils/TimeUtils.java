/*
 * Converts between second counts and colon-separated clock strings, and turns minute counts into
 * short localized relative-time text. The two format methods share the same split into hours,
 * minutes and seconds and differ only in the separator; padTwoDigits supplies the zero padding.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;

import com.garvato.baseapi.R;

/**
 * 计时工具类
 *  
 *
 */
public class TimeUtils {

    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final int SECONDS_PER_MINUTE = 60;

    /**
     * 将秒待转换为xx:xx格式的字符串
     */
    public static String formatDuration(int duration) {
        String result = null;
        int hours;
        int minutes;
        int seconds;
        // Zero takes a fixed string, which matches what the general branch would build.
        if (duration == 0) {
            result = "00:00";
        } else {
            // Hours are taken out first, then minutes, leaving seconds: 3725 gives 1 h, 125 left,
            // 2 min, 5 s, so "01:02:05"; 65 gives "01:05" because a zero hour field is omitted.
            hours = (duration / SECONDS_PER_HOUR);
            duration -= hours * SECONDS_PER_HOUR;
            minutes = duration / SECONDS_PER_MINUTE;
            duration -= minutes * SECONDS_PER_MINUTE;
            seconds = duration;
            StringBuilder builder = new StringBuilder();
            if (hours > 0) {
                builder.append(padTwoDigits(hours));
                builder.append(":");
            }
            builder.append(padTwoDigits(minutes));
            builder.append(":");
            builder.append(padTwoDigits(seconds));
            result = builder.toString();
        }
        return result;
    }

    /**
     * 秒待转换为xx : xx格式的字符串
     */
    public static String formatDurationSpaced(int duration) {
        String result = null;
        int hours;
        int minutes;
        int seconds;
        if (duration == 0) {
            result = "00 : 00";
        } else {
            // Same split as formatDuration with " : " as the separator: 3725 becomes "01 : 02 :
            // 05".
            hours = (duration / SECONDS_PER_HOUR);
            duration -= hours * SECONDS_PER_HOUR;
            minutes = duration / SECONDS_PER_MINUTE;
            duration -= minutes * SECONDS_PER_MINUTE;
            seconds = duration;
            StringBuilder builder = new StringBuilder();
            if (hours > 0) {
                builder.append(padTwoDigits(hours));
                builder.append(" : ");
            }
            builder.append(padTwoDigits(minutes));
            builder.append(" : ");
            builder.append(padTwoDigits(seconds));
            result = builder.toString();
        }
        return result;
    }

    /**
     * 将xx:xx格式的字符串转换为秒数
     */
    public static int parseDuration(String str) {
        int result = 0;
        // One part is read as seconds, two as mm:ss, three as hh:mm:ss, and parts after the third
        // are ignored: "01:02:05" gives 3600 + 120 + 5 = 3725. A null str throws, and any
        // non-numeric part, including an empty string, throws NumberFormatException.
        String[] arr = str.split(":");
        int length = arr.length;
        if (length == 1) {
            result = Integer.parseInt(arr[0]);
        } else if (length == 2) {
            result = Integer.parseInt(arr[0]) * 60 + Integer.parseInt(arr[1]);
        } else if (length > 2) {
            result = Integer.parseInt(arr[0]) * SECONDS_PER_HOUR + Integer.parseInt(arr[1]) * SECONDS_PER_MINUTE + Integer.parseInt(arr[2]);
        }
        return result;
    }


    public static String padTwoDigits(int num) {
        StringBuilder builder = new StringBuilder();
        // Only values below 10 get a leading zero; 100 stays "100".
        if (num < 10) {
            builder.append('0');
        }
        builder.append(String.valueOf(num));
        return builder.toString();
    }

    public static String formatRemainingShort(int minute, Context context){
        String remaining = "";
        // Uses whole minutes below 60, whole hours below 24, otherwise whole days, each truncated:
        // 1500 minutes is 25 hours, so 1 day.
        if (minute > 59){
            int hour = minute / 60;
            if (hour > 23){
                int day = hour / 24;
                remaining = day + context.getString(R.string.time_day_before);
            } else {
                remaining = hour + context.getString(R.string.time_hour_before);
            }
        } else {
            remaining = minute + context.getString(R.string.time_min_before);
        }
        return remaining;
    }

    public static String formatTimeAgo(int minute, Context context){
        String timeAgo = "";
        if (minute > 59){
            int hour = minute / 60;
            // Year and month steps use 8760 hours (365 days) and 720 hours (30 days); 2000 minutes
            // is 33 hours, so 1 day. Zero or negative minutes give the just-now text.
            if (hour > 8760){
                int year = hour / 8760;
                timeAgo = year + context.getString(R.string.time_year_before);
            } else if (hour > 720){
                int month = hour / 720;
                timeAgo = month + context.getString(R.string.time_month_before);
            } else if (hour > 23){
                int day = hour / 24;
                timeAgo = day + context.getString(R.string.time_day_before);
            } else {
                timeAgo = hour + context.getString(R.string.time_hour_before);
            }
        } else if (minute <= 0) {
            timeAgo = context.getString(R.string.time_just_now);
        } else {
            timeAgo = minute + context.getString(R.string.time_min_before);
        }
        return timeAgo;
    }

}
