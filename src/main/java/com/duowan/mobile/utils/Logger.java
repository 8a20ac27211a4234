package com.duowan.mobile.utils;

import android.util.Log;

import com.bratevik.report.IReportLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The media/service SDK's log: formats "fmt, args" with String.format and writes it to the
 * Android log under a tag taken from the tag object (a String as it is, else its class name).
 * It is the log front used by the IM and protocol modules.
 */
public class Logger {

    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    public static void debug(Object tag, String fmt, Object... args) {
        log(DEBUG, tag, fmt, args);
    }

    public static void info(Object tag, String fmt, Object... args) {
        log(INFO, tag, fmt, args);
    }

    public static void warn(Object tag, String fmt, Object... args) {
        log(WARN, tag, fmt, args);
    }

    public static void error(Object tag, String fmt, Object... args) {
        log(ERROR, tag, fmt, args);
    }

    public static void error(Object tag, Throwable t) {
        log(ERROR, tag, stackTraceOf(t));
    }

    /** Sends every later line to logger as well; see LogRegistry. */
    public static void registerLogger(IReportLogger logger) {
        LogRegistry.registerLogger(logger);
    }

    public static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static String tagOf(Object tag) {
        if (tag == null) {
            return "null";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        Class<?> c = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        String name = c.getSimpleName();
        return name.length() > 0 ? name : c.getName();
    }

    public static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    static void log(int level, Object tag, String fmt, Object... args) {
        String t = tagOf(tag);
        String msg = format(fmt, args);
        Log.println(level, t, msg);
        LogRegistry.dispatch(level, t, msg);
    }
}
