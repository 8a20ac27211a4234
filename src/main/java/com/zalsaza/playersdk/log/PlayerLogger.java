/*
 * debug, info and error each pass through log, which prints to the Android log and then calls
 * write. write appends to the file only if init has opened a writer and the level is at least
 * config.level. The static writer, file and config are guarded by the class lock. init closes any
 * earlier writer first, so calling it again switches to a new file.
 */
package com.zalsaza.playersdk.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The player's log: every line goes to the Android log and, once init has opened it, to the
 * player's log file, which is moved aside to "name.bak" when it grows past maxFileSize.
 */
public class PlayerLogger {

    /** File settings: the file's name in the log folder, its size limit, the lowest level kept. */
    public static class LogConfig {
        /**
         * This name is resolved inside the dir given to init.
         */
        public String fileName;
        /**
         * Size limit in bytes; 0 or less turns rotation off.
         */
        public long maxFileSize;
        /**
         * Compared with android.util.Log priorities. Lines below this level are left out of the
         * file only, never out of the Android log.
         */
        public int level;
    }

    /**
     * Non-null only between a successful init and close; write checks it before touching file or
     * config.
     */
    private static Writer writer;
    private static File file;
    private static LogConfig config;

    /** Opens the log file in dir for appending; false when it cannot be opened. */
    public static synchronized boolean init(String dir, LogConfig logConfig) {
        // Closing first means a repeated init does not leave the previous writer open. If the new
        // open fails, the logger has no file.
        close();
        if (dir == null || logConfig == null || logConfig.fileName == null) {
            return false;
        }
        File folder = new File(dir);
        // Fails when dir exists as a plain file or cannot be created.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try {
            file = new File(folder, logConfig.fileName);
            // Append mode keeps earlier lines when the file is reopened.
            writer = new FileWriter(file, true);
            config = logConfig;
            return true;
        } catch (IOException e) {
            // writer stays null, so write skips the file.
            file = null;
            return false;
        }
    }

    public static void debug(Object tag, String fmt, Object... args) {
        log(Log.DEBUG, tag, fmt, args);
    }

    public static void info(Object tag, String fmt, Object... args) {
        log(Log.INFO, tag, fmt, args);
    }

    public static void error(Object tag, String fmt, Object... args) {
        log(Log.ERROR, tag, fmt, args);
    }

    public static synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.e("Logger2", "flush failed", e);
            }
        }
    }

    public static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e("Logger2", "close failed", e);
            }
            writer = null;
        }
    }

    private static void log(int level, Object tag, String fmt, Object... args) {
        // A null tag becomes "player", a String is used as is, and any other object gives its
        // class's simple name, so callers can pass this.
        String t = tag == null ? "player" : tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
        String msg = fmt;
        // Formats only when args are given, so a message containing % with no args is printed as
        // written. A bad format throws a RuntimeException, and the raw fmt is used instead.
        if (fmt != null && args != null && args.length > 0) {
            try {
                msg = String.format(fmt, args);
            } catch (RuntimeException e) {
                msg = fmt;
            }
        }
        // String.valueOf prints a null message as "null".
        Log.println(level, t, String.valueOf(msg));
        write(level, t, msg);
    }

    private static synchronized void write(int level, String tag, String msg) {
        if (writer == null || level < config.level) {
            return;
        }
        try {
            // The size is checked before each line, so the file can exceed the limit by one line.
            // With a limit of 1000 and a 990-byte file, the line is written, and the next call
            // rotates.
            if (config.maxFileSize > 0 && file.length() > config.maxFileSize) {
                writer.close();
                File old = new File(file.getPath() + ".bak");
                // Any older .bak is deleted before the rename, so only one backup is kept.
                old.delete();
                file.renameTo(old);
                writer = new FileWriter(file, true);
            }
            // Millisecond timestamp; Locale.US keeps the digits ASCII.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("Logger2", "write failed", e);
        }
    }
}
