/*
 * Logging contract that takes a tag and a message at five levels, with one error overload that
 * also takes a Throwable.
 */
package com.yy.base;

public interface Logger {
    void error(String tag, String msg);
    void error(String tag, String msg, Throwable ex);
    void info(String tag, String msg);
    void warn(String tag, String msg);
    void verbose(String tag, String msg);
    void debug(String tag, String msg);
}
