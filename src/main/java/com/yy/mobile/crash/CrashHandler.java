/*
 * Installs itself as the JVM-wide default uncaught-exception handler and keeps the handler passed
 * in. On a crash, it logs the stack trace, appends it to the uncaught-exception file in the log
 * directory, flushes the logger, and then hands the exception to the saved handler.
 */
package com.yy.mobile.crash;

import com.yy.mobile.util.log.LogFileWriter;
import com.yy.mobile.util.log.MLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler  {
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Registering happens inside the constructor, so creating the object is enough to install it.
     * Pass the earlier default handler here to keep the system's crash behavior.
     */
    public CrashHandler(Thread.UncaughtExceptionHandler ueh) {
        this.defaultHandler = ueh;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            String stackTrace = getStackTraceString(e);
            saveCrashLog(stackTrace, e);

            MLogger.flush();
            // The one-second pause after flushing gives the log writes time to finish before the
            // chained handler runs.
            Thread.sleep(1000);
        }catch(Exception e2){
            MLogger.error(this, e2);
        }

        // When no handler was passed in, the method simply returns after logging and does not end
        // the process itself.
        if(defaultHandler != null)
            defaultHandler.uncaughtException(t, e);
    }

    /**
     * Returns an empty string for a null throwable; otherwise it returns the full printStackTrace
     * text with surrounding whitespace trimmed.
     */
    public String getStackTraceString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (throwable != null) {
            throwable.printStackTrace(pw);
        }
        String result = sw.toString();
        pw.close();
        return result.trim();
    }

    private void saveCrashLog(String stackTrace, Throwable throwable) {
        try {
            MLogger.error(this, stackTrace);
            LogFileWriter.writeLogToFile(LogFileWriter.getLogPath(),
                    CrashConstants.UNCAUGHT_EXCEPTION_FILE, stackTrace,
                    true, System.currentTimeMillis());
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }
}
