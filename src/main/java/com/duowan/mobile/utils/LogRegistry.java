/*
 * Keeps outside loggers and fans out each line Logger.log writes, after the Android log has it, to
 * all of them.
 */
package com.duowan.mobile.utils;

import android.util.Log;

import com.bratevik.report.IReportLogger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the outside loggers that receive every line Logger, Logger and LogUtils write, each at
 * its own level.
 */
public class LogRegistry {

    /**
     * Copy-on-write, so dispatch walks a snapshot and a logger registered meanwhile only gets
     * later lines.
     */
    private static final CopyOnWriteArrayList<IReportLogger> loggers = new CopyOnWriteArrayList<IReportLogger>();

    public static void registerLogger(IReportLogger logger) {
        if (logger != null) {
            // addIfAbsent skips a logger already held by equals, so registering twice never
            // doubles its lines.
            loggers.addIfAbsent(logger);
        }
    }

    static void dispatch(int level, String tag, String msg) {
        for (IReportLogger logger : loggers) {
            switch (level) {
                case Log.DEBUG:
                    logger.debug(tag, msg);
                    break;
                case Log.INFO:
                    logger.info(tag, msg);
                    break;
                case Log.WARN:
                    logger.warn(tag, msg);
                    break;
                case Log.ERROR:
                    logger.error(tag, msg);
                    break;
                // Log.VERBOSE, Log.ASSERT and any other level land here.
                default:
                    logger.verbose(tag, msg);
                    break;
            }
        }
    }
}
