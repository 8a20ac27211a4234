/*
 * Gathers the files in MLogger's log directory that were modified at or after a cutoff time,
 * skipping earlier zips, and writes them into a new zip in that same directory. compressLogs and
 * compressFeedbackLogs each work out a cutoff and call pack, which flushes MLogger's buffered
 * lines and then queues the work on ScheduledTaskExecutor. Results therefore arrive on that
 * executor's thread. Each result is read from the volatile listener field only when it is ready,
 * so a result is dropped if no listener is set by then.
 */
package com.yy.mobile.util.log;

import android.content.Context;

import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the log files written since a given time into one zip in the log directory, on a
 * background thread, and tells the listener the zip's path.
 */
public class LogCompressManager {
    public static final int ERROR_NO_LOG_DIR = -1;
    public static final int ERROR_NO_LOGS = -2;
    public static final int ERROR_IO = -3;
    /**
     * One day in milliseconds, 86,400,000, held as a long so that days * DAY_MS is computed in
     * long and does not overflow int.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final LogCompressManager INSTANCE = new LogCompressManager();
    private static Context sContext;

    private volatile LogCompressListener listener;

    public static LogCompressManager getInstance() {
        return INSTANCE;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public void setCompressListener(LogCompressListener listener) {
        this.listener = listener;
    }

    /** Packs the files written from the earlier of the two times on; tag names the pack. */
    public void compressLogs(long time1, long time2, long tag) {
        // Example: time1 = 5000 and time2 = 3000 packs the files modified at or after 3000.
        pack(Math.min(time1, time2), tag);
    }

    /** Packs the files written in the days before time. */
    public void compressFeedbackLogs(long time, int days, long tag) {
        // Example: days = 3 packs the files modified in the 72 hours before time.
        pack(time - days * DAY_MS, tag);
    }

    private void pack(final long since, final long tag) {
        // Flushed on the caller's thread before the task is queued, so lines buffered up to now
        // are on disk when the files are read and their times checked.
        MLogger.flush();
        ScheduledTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String dirPath = MLogger.getLogPath();
                if (dirPath == null) {
                    notifyError(ERROR_NO_LOG_DIR);
                    return;
                }
                File dir = new File(dirPath);
                List<File> logs = new ArrayList<File>();
                // listFiles gives null when the directory is missing or can't be read; that case
                // falls through to ERROR_NO_LOGS.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        // Files ending in .zip are left out so an earlier pack is not packed again
                        // into a new one; subdirectories are left out too.
                        if (f.isFile() && !f.getName().endsWith(".zip") && f.lastModified() >= since) {
                            logs.add(f);
                        }
                    }
                }
                if (logs.isEmpty()) {
                    notifyError(ERROR_NO_LOGS);
                    return;
                }
                // The name carries tag and the current time, so packs made at different times get
                // different names, and the .zip ending keeps this file out of later scans.
                File zip = new File(dir, "logs_" + tag + "_" + System.currentTimeMillis() + ".zip");
                try {
                    zip(logs, zip);
                } catch (IOException e) {
                    // The partial archive is deleted before the error is reported.
                    zip.delete();
                    notifyError(ERROR_IO);
                    return;
                }
                // Read once into a local so a listener cleared on another thread between the null
                // check and the call cannot cause a call on null.
                LogCompressListener l = listener;
                if (l != null) {
                    l.onCompressFinished(zip.getAbsolutePath());
                }
            }
        });
    }

    private void notifyError(int errNo) {
        LogCompressListener l = listener;
        if (l != null) {
            l.onCompressError(errNo);
        }
    }

    private static void zip(List<File> files, File target) throws IOException {
        // Entries are named by file name only, without their directory.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
        try {
            byte[] buf = new byte[8192];
            for (File f : files) {
                out.putNextEntry(new ZipEntry(f.getName()));
                InputStream in = new FileInputStream(f);
                try {
                    int n;
                    // Copies the file in 8 KB chunks until read signals end of file.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            // Closing the stream writes out the end of the zip. It runs even when a file fails,
            // and the IOException still reaches pack, which deletes the zip.
            out.close();
        }
    }
}
