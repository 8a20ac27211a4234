package com.garvato.core.shenqu;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * File and time helpers of the short-video (shenqu), music and log code: where its files live,
 * whether a file is usable, and the "yyyy-MM-dd HH:mm:ss" times its callers pass around.
 */
public class MusicFileUtil {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The folder of the short-video files, under the app's root folder. */
    public static String getShenquDir() {
        File dir = new File(AppConfig.getInstance().getRootDir(), "shenqu");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The folder of the recorded videos' snapshots. */
    public static String getSnapshotRootDir() {
        return getShenquDir() + File.separator + "snapshot";
    }

    /** The folder of the backgrounds that the app saves; the photo picker leaves it out. */
    public static String getBgPath() {
        return getShenquDir() + File.separator + "bg";
    }

    /** A file is usable when it exists, is a file and is not empty. */
    public static boolean isFileValid(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean isValidFile(String path) {
        return isFileValid(path);
    }

    /** The pattern's words year, mon, day, hour, min and sec are replaced by the time's fields. */
    public static String formatTime(long millis, String pattern) {
        return TimeUtils.formatTime(millis, pattern);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when it does not parse. */
    public static long parseTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long toTimeMillis(String time) {
        return parseTime(time);
    }

    /** 0 when the value is missing or not a number. */
    public static float parseFloat(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
