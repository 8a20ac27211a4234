package com.duowan.mobile.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log file writing of the service SDK.
 * File checks and removal by path.
 */
public class FileUtils {

    /** The log folder relative to the external storage root. */
    public static String getLogPath() {
        return StorageUtils.getLogPath();
    }

    /** Appends content to name in dir, a folder below the external storage root. */
    public static void writeLogToFile(String dir, String name, String content) throws IOException {
        writeLogToCacheFile(Environment.getExternalStorageDirectory().getAbsolutePath() + dir, name, content);
    }

    /** Appends content to name in dir, an absolute folder, making the folder first. */
    public static void writeLogToCacheFile(String dir, String name, String content) throws IOException {
        StorageUtils.createDir(dir);
        FileWriter writer = new FileWriter(new File(dir, name), true);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }

    public static boolean isFileExisted(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean removeFile(String path) {
        return path != null && path.length() > 0 && new File(path).delete();
    }

    /** Removes a file, or a folder with everything in it. */
    public static boolean removeDir(String path) {
        return path != null && path.length() > 0 && removeTree(new File(path));
    }

    private static boolean removeTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                removeTree(child);
            }
        }
        return f.delete();
    }

    /** The folder part of a path, without the trailing separator; "" when there is none. */
    public static String getDirOfFilePath(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf(File.separatorChar);
        return i < 0 ? "" : path.substring(0, i);
    }
}
