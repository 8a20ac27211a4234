package com.garvato.core.sdkadapt;

import com.yy.mobile.util.log.MLogger;
import com.bratevik.report.IReportLogger;

/**
 * Passes each bratevik log level straight to the matching file-only MLogger method; the Throwable
 * overload keeps the stack trace.
 */
public class BratevikReportLogger implements IReportLogger {

    @Override
    public void verbose(String tag, String msg) {
        MLogger.verboseToFile(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        MLogger.debugToFile(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        MLogger.infoToFile(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        MLogger.warnToFile(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        MLogger.errorToFile(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        MLogger.errorFileWithStack(tag, msg, tr);
    }

}
