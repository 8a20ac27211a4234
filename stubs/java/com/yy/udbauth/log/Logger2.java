// Stand-in for the sign-in SDK's logger (com.yy.udbauth.log.Logger2), which cannot be had: writes to logcat.
package com.yy.udbauth.log;

import android.util.Log;

class Logger2 {
    static void log(Object owner, String message) {
        Log.i(String.valueOf(owner), message);
    }

    static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
