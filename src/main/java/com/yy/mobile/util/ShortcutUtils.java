package com.yy.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * Puts a launcher shortcut to this app on the home screen.
 */
public class ShortcutUtils {
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static void addShortcut(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        ApplicationInfo ai = context.getApplicationInfo();
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getPackageManager().getApplicationLabel(ai));
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, ai.icon));
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
    }
}
