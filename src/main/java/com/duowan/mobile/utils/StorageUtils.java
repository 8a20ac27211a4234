package com.duowan.mobile.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage checks and the SDK's log folder, a path below the external storage root.
 */
public class StorageUtils {

    static final String LOG_PATH = "/ixnofen/logs";

    public static boolean externalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The log folder relative to the external storage root, starting with "/". */
    public static String getLogPath() {
        return LOG_PATH;
    }

    /** Makes the folder and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
