package com.yy.pushsvc.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push service's log: every line goes to logcat, and once init has opened the log file (in the
 * directory from setupLogDir, else the app's files/pushlog), also to that file.
 */
public class PushLog {
    private static final String TAG = "PushLog";
    private static final String FILE_NAME = "pushsvc_log.txt";
    private static final PushLog INSTANCE = new PushLog();

    private String logDir = null;
    private File logFile = null;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static PushLog inst() {
        return INSTANCE;
    }

    public synchronized void setupLogDir(String dir) {
        logDir = dir;
    }

    /** Opens the log file; the directory is created when missing. */
    public synchronized void init(Context ctx) {
        File dir = logDir != null ? new File(logDir) : new File(ctx.getFilesDir(), "pushlog");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.i(TAG, "PushLog.init cannot create " + dir);
            return;
        }
        logFile = new File(dir, FILE_NAME);
    }

    public synchronized boolean isLogCreated() {
        return logFile != null;
    }

    public synchronized File getLogFile() {
        return logFile;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
        logToFile(msg);
    }

    /** Appends a time-stamped line to the log file; nothing happens before init. */
    public synchronized void logToFile(String msg) {
        if (logFile == null) {
            return;
        }
        FileWriter w = null;
        try {
            w = new FileWriter(logFile, true);
            w.write(timeFormat.format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            Log.i(TAG, "PushLog.logToFile failed " + e);
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
