package com.yy.mobile.util;

import android.os.Environment;

import java.io.File;

/**
 * File helpers under the names the upload, log and media code uses.
 */
public class FileUtils2 {

    public static boolean isFileExisted(String path) {
        return FileUtils.isFileExisted(path);
    }

    public static void removeDir(String path) {
        ZipUtils.removeDir(path);
    }

    public static String getDirOfFilePath(String path) {
        return FileUtils.getDirOfFilePath(path);
    }

    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    /** ".png" for "/a/b.png": the extension with its dot, "" when there is none. */
    public static String getFileExt(String path) {
        return FileUtils.getExtension(path);
    }

    public static boolean copyFile(String from, String to) {
        return FileUtils.copyFile(from, to);
    }

    /** Throws when the copy fails, so the caller can log why. */
    public static boolean copyFile(File from, File to) throws java.io.IOException {
        if (!FileUtils.copyFile(from, to)) {
            throw new java.io.IOException("copy failed: " + from + " -> " + to);
        }
        return true;
    }

    /** Creates dir/name on external storage; null when it can't. */
    public static File createFileOnSD(String dir, String name) {
        File root = Environment.getExternalStorageDirectory();
        return FileUtils.createFile(new File(new File(root, dir), name).getAbsolutePath());
    }
}
