package com.yy.mobile.util.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log text to files in the log directory. A file that grows past the size limit is rolled
 * to a numbered backup, and the directory keeps at most maxFiles files, dropping the oldest.
 */
public class LogFileWriter {
    private static final String TAG = "LogFileWriter";
    private static String logPath;
    private static int maxFiles = 25;
    private static long maxFileSize = 32 * 1024 * 1024L;
    private static BufferedWriter writer;
    private static File currentFile;

    /** Makes path the log directory, creating it; false when it can't be written. */
    public static synchronized boolean initLogPath(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        if (!dir.isDirectory() || !dir.canWrite()) {
            return false;
        }
        logPath = dir.getAbsolutePath();
        return true;
    }

    public static synchronized String getLogPath() {
        return logPath;
    }

    /**
     * Fills out with the file MLogger writes: its hourly file named after fileName's prefix
     * (logs.txt: logs_yyyy_MM_dd_HH.txt), the newest in the directory, its lines flushed to disk.
     */
    public static synchronized boolean getLogOutputPaths(MLogger.LogPaths out, String fileName) {
        if (logPath == null || out == null) {
            return false;
        }
        flush();
        String name = currentLogName(fileName);
        out.dirPath = logPath;
        out.fileName = name;
        out.fullPath = logPath + File.separator + name;
        return true;
    }

    /** The newest prefix_..txt file of the log directory (hourly names sort by time), else fileName. */
    private static String currentLogName(String fileName) {
        int dot = fileName.indexOf('.');
        String prefix = (dot < 0 ? fileName : fileName.substring(0, dot)) + "_";
        String newest = null;
        String[] names = new File(logPath).list();
        for (String name : names == null ? new String[0] : names) {
            if (name.startsWith(prefix) && name.endsWith(".txt") && (newest == null || name.compareTo(newest) > 0)) {
                newest = name;
            }
        }
        return newest == null ? fileName : newest;
    }

    public static synchronized void setMaxFiles(int count) {
        if (count > 0) {
            maxFiles = count;
        }
    }

    /** The size limit of one file, in kilobytes. */
    public static synchronized void setMaxFileSize(int kiloBytes) {
        if (kiloBytes > 0) {
            maxFileSize = kiloBytes * 1024L;
        }
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Appends text, prefixed with the time, as one line of dir/fileName. With closeAfter the file
     * is closed at once (for a crash report that must reach the disk).
     */
    public static synchronized void writeLogToFile(String dir, String fileName, String text,
                                                   boolean closeAfter, long timestamp) {
        if (dir == null || fileName == null) {
            return;
        }
        File file = new File(dir, fileName);
        try {
            if (writer == null || !file.equals(currentFile)) {
                close();
                currentFile = file;
                writer = new BufferedWriter(new FileWriter(file, true));
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timestamp));
            writer.write(time);
            writer.write(' ');
            writer.write(text);
            writer.newLine();
            if (closeAfter) {
                close();
            } else if (file.length() > maxFileSize) {
                close();
                roll(file);
            }
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            close();
        }
    }

    private static void roll(File file) {
        File backup = new File(file.getParentFile(), file.getName() + "." + System.currentTimeMillis() + ".bak");
        file.renameTo(backup);
        File[] files = file.getParentFile().listFiles();
        if (files == null || files.length <= maxFiles) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length - maxFiles; i++) {
            files[i].delete();
        }
    }

    public static synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.e(TAG, "flush failed", e);
            }
        }
    }

    public static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
            writer = null;
            currentFile = null;
        }
    }
}
