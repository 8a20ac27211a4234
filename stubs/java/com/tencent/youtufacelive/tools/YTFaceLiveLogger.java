/* Stand-in for the Youtu face-live SDK's logger (outside face SDK, not served): the Android log. */
package com.tencent.youtufacelive.tools;

import android.util.Log;

public class YTFaceLiveLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
