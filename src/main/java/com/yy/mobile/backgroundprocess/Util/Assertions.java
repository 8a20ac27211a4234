package com.yy.mobile.backgroundprocess.Util;

import android.os.Looper;

/**
 * Checks of how the download center is called.
 */
public class Assertions {
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
