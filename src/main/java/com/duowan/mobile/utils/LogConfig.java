package com.duowan.mobile.utils;

/**
 * The IM module's log folder, relative to the external storage root unless set.
 */
public class LogConfig {

    private static String logPath = StorageUtils.LOG_PATH;

    /** Keeps a non-empty path and makes its folder; false for an empty path. */
    public static boolean setLogPath(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        logPath = path;
        return StorageUtils.createDir(path);
    }

    public static String getLogPath() {
        return logPath;
    }
}
