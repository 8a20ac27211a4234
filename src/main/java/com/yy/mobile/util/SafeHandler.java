/*
 * A Handler whose dispatchMessage wraps the normal dispatch, so Exceptions and Errors raised by
 * callbacks or handleMessage are logged with their stack through MLogger instead of leaving the
 * Looper. The constructors only forward to Handler.
 */
package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.log.MLogger;

/**
 * 分发消息时捕获异常并记录日志的Handler
 */
public class SafeHandler extends Handler {

    public SafeHandler() {
        super();
    }


    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }


    public SafeHandler(Callback callback) {
        super(callback);
    }


    /**
     * 处理异常的方式
     * @param msg
     */
    @Override
    public void dispatchMessage(Message msg) {
        // Error is caught separately because it is not an Exception subclass; after logging, the
        // message is dropped and dispatch returns normally.
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            MLogger.errorWithStack(this, e.getMessage(), e);
        }catch (Error e){
            MLogger.errorWithStack(this, e.getMessage(), e);
        }
    }
}
