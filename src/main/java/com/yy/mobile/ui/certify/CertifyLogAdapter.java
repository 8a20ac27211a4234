/*
 * Forwards each level of the certify SDK's log calls to MLogger, keeping the tag the SDK passes.
 */
package com.yy.mobile.ui.certify;

import com.yy.certify.IYYCerifyLog;
import com.yy.mobile.util.log.MLogger;

public class CertifyLogAdapter implements IYYCerifyLog {

    @Override
    public void verbose(String tag, String msg) {
        MLogger.verbose(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        MLogger.debug(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        MLogger.info(tag, msg);
    }

    @Override
    public void warn(String tag, String msg) {
        MLogger.warn(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
        MLogger.error(tag, msg);
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        // The overload with a throwable uses errorWithStack so the stack trace is logged too.
        MLogger.errorWithStack(tag, msg, tr);
    }

}
