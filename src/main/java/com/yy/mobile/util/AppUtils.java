/*
 * Returns the release channel, the app version and a device id under the names callers use. Each
 * method passes straight to AppInfo's cached singleton or to PhoneInfoUtil. All the channel
 * methods return the same value: the manifest's channel metadata, or the default.
 */
package com.yy.mobile.util;

import android.content.Context;

/**
 * The release channel and version under the names the requests and reports send them.
 */
public class AppUtils {

    public static String getChannel(Context context) {
        return AppInfo.getChannel(context);
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    public static CharSequence getChannelID(Context context) {
        // The same string, typed as CharSequence.
        return getChannel(context);
    }

    public static String getChannelSource(Context context) {
        return getChannel(context);
    }

    public static String getSource(Context context) {
        return getChannel(context);
    }

    public static String getAppSource(Context context) {
        return getChannel(context);
    }

    public static String getApkSource(Context context) {
        return getChannel(context);
    }

    public static String getMarketChannel(Context context) {
        return getChannel(context);
    }

    public static String getAppFrom(Context context) {
        return getChannel(context);
    }

    public static String getAppVersion(Context context) {
        return AppInfo.getInstance(context).getVersionName();
    }

    /** The version, as the fragment of the notice page's address. */
    public static String getUrlFragment(Context context) {
        // Returns the version name unchanged, without any escaping for use in an address.
        return getAppVersion(context);
    }

    public static String getDeviceId(Context context) {
        return PhoneInfoUtil.getImei(context);
    }
}
