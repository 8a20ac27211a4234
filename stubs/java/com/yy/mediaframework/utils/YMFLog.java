/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.utils;

/** The framework's log; lines go to the registered logger. */
public class YMFLog {
    private static ILog logger;

    public static void registerLogger(ILog log) {
        logger = log;
    }
}
