package com.yy.mobile.util;

import android.content.Context;

/**
 * The app's version, as AppInfo reads it.
 */
public class VersionUtils {

    public static AppInfo from(Context context) {
        return AppInfo.getInstance(context);
    }
}
