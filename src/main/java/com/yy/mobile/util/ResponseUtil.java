package com.yy.mobile.util;

import android.content.Context;

/**
 * NetworkUtils under the name some callers use.
 */
public class ResponseUtil extends NetworkUtils {

    public static int getNetType(Context context) {
        return getNetworkType(context);
    }
}
