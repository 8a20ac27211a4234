package com.duowan.mobile.utils;

import java.io.File;

/**
 * File checks and removal by path.
 */
public class FileUtils2 {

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
