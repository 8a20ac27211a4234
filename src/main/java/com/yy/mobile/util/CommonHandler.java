package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the current thread's looper, or on the one given.
 */
public class CommonHandler extends Handler {

    public CommonHandler() {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public CommonHandler(Looper looper) {
        super(looper);
    }
}
