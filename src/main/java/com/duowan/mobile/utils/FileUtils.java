package com.duowan.mobile.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log file writing of the service SDK.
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

    public static boolean removeFile(String path) {
        return FileUtils2.removeFile(path);
    }
}
