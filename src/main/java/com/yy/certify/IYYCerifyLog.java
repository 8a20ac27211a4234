package com.yy.certify;

/**
 * The host's logger for the certification SDK, one method per level.
 */
public interface IYYCerifyLog {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);
}
