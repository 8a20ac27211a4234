/*
 * Checks whether the package named by WECHAT_PACKAGE is installed and whether any app accepts
 * shared text, and opens system settings screens for this app's details and overlay permission.
 * Both settings intents carry "package:" plus this app's package name as data, so the screen opens
 * on this app. The class keeps no state.
 */
package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * What the device offers for sharing, and the system settings pages for this app's permissions.
 */
public class DeviceUtil {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so that exception is
     * the false answer; flags 0 asks for no extra package data.
     */
    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when some installed app accepts shared text. */
    public static boolean canShare(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return !context.getPackageManager().queryIntentActivities(send, 0).isEmpty();
    }

    /**
     * Takes an Activity, so startActivity works here without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void openFloatPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // Any Context can be passed here, and a non-Activity context can only start an activity
        // with FLAG_ACTIVITY_NEW_TASK set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
