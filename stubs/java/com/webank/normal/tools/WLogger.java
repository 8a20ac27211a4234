/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): its log, the Android log. */
package com.webank.normal.tools;

import android.util.Log;

public class WLogger {
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void w(String tag, String msg) { Log.w(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
