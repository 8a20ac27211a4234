package com.yy.mobile.util;

import com.yy.mobile.util.log.MLogger;

/**
 * MLogger under the name some callers use, plus a logger bound to one tag and the log-directory
 * setup of a second process, and hex formatting of bytes for log lines.
 */
public class Logger extends MLogger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /** Where a process writes its log files. */
    public static class Config {
        public String dirPath;
    }

    public static void init(Config config) {
        if (config != null && config.dirPath != null) {
            MLogger.isPathValid(config.dirPath);
        }
    }

    /** Writes out and closes the log file. */
    public static void onTerminate() {
        MLogger.flush();
        MLogger.close();
    }

    public static Logger getInstance(String tag) {
        return new Logger(tag);
    }

    public void info(String msg) {
        MLogger.info(tag, msg);
    }

    public void debug(String msg) {
        MLogger.debug(tag, msg);
    }

    /** "0a1b..." for the bytes; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
