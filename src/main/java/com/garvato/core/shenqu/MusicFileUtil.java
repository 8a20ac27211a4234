package com.garvato.core.shenqu;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Files and times of the short-video (shenqu) and music features: their folders under the app's
 * root folder, the check that a local file can be used, and the "yyyy-MM-dd HH:mm:ss" times.
 */
public class MusicFileUtil {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The shenqu folder under the app's root folder. */
    public static String getShenquDir() {
        return new File(AppConfig.getInstance().getRootDir(), "shenqu").getAbsolutePath();
    }

    /** Where video snapshots are kept, one subfolder per video. */
    public static String getSnapshotRootDir() {
        return getShenquDir() + File.separator + "snapshot";
    }

    /** Where the app keeps its own background pictures (left out of the photo albums). */
    public static String getBgPath() {
        return getShenquDir() + File.separator + "bg";
    }

    /** A local file that exists and is not empty. */
    public static boolean isFileValid(String path) {
        if (path == null || path.length() == 0) return false;
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean isValidFile(String path) {
        return isFileValid(path);
    }

    /** millis in a pattern with the words year, mon, day, hour, min, sec. */
    public static String formatTime(long millis, String pattern) {
        return TimeUtils.formatTime(millis, pattern);
    }

    /** "yyyy-MM-dd HH:mm:ss" in local time to millis; 0 when it cannot be read. */
    public static long parseTime(String time) {
        if (time == null) return 0;
        try {
            return new SimpleDateFormat(TIME_PATTERN, Locale.US).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long toTimeMillis(String time) {
        return parseTime(time);
    }

    /** The number in value; 0 when there is none. */
    public static float parseFloat(String value) {
        if (value == null) return 0f;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** A resource id carries its type in its top byte: 1 a recorded video, 2 a short video. */
    public static int getResType(long resId) {
        return (int) (resId >>> 56);
    }

    public static int getVideoType(long resId) {
        return getResType(resId);
    }
}
