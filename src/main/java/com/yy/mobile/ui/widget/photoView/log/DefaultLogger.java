/*
 * Implements Logger by forwarding each call, with the same tag, message and throwable, to the
 * same-named static method of android.util.Log and returning that method's result unchanged.
 * Nothing is filtered or reformatted here, so which levels appear depends only on the platform log
 * settings.
 */
package com.yy.mobile.ui.widget.photoView.log;

import android.util.Log;

/**
 * The logger the photo view uses unless another is set: writes to the Android log.
 */
public class DefaultLogger implements Logger {

    @Override
    public int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    /**
     * The throwable variants let Log append the stack trace after the message.
     */
    @Override
    public int d(String tag, String msg, Throwable t) {
        return Log.d(tag, msg, t);
    }

    @Override
    public int i(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int i(String tag, String msg, Throwable t) {
        return Log.i(tag, msg, t);
    }

    @Override
    public int v(String tag, String msg) {
        return Log.v(tag, msg);
    }

    @Override
    public int v(String tag, String msg, Throwable t) {
        return Log.v(tag, msg, t);
    }

    @Override
    public int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    @Override
    public int w(String tag, String msg, Throwable t) {
        return Log.w(tag, msg, t);
    }

    @Override
    public int e(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int e(String tag, String msg, Throwable t) {
        return Log.e(tag, msg, t);
    }
}
