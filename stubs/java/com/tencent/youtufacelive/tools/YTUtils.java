/* Stand-in for the Youtu face-live SDK's utilities (outside face SDK, not served). */
package com.tencent.youtufacelive.tools;

public class YTUtils {

    /** The wall-clock time in milliseconds, which the reflection engine stamps colours with. */
    public static long getTimeval() {
        return System.currentTimeMillis();
    }
}
