/*
 * Forwards every media framework log call at the same level to MLogger's file-only methods.
 * SdkAdapter registers it with YMFLog when it loads. The three-argument error overload keeps the
 * Throwable so its stack trace is written too.
 */
package com.garvato.core.sdkadapt;

import com.yy.mediaframework.utils.ILog;
import com.yy.mobile.util.log.MLogger;

public class MediaFrameworkLogger implements ILog {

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
        // Uses the stack-writing variant so the Throwable is not dropped.
        MLogger.errorFileWithStack(tag, msg, tr);
    }

}
