/*
 * Static helpers for the game-live download flow: network checks passed on to NetworkUtils, an
 * ok/cancel dialog built from string resource ids, a jump to the system wireless settings and a
 * short toast. Each takes the context or activity it needs, and nothing is stored between calls.
 */
package com.yy.mobile.ui.gamelive;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;

/**
 * The network checks, dialogs and toasts of the game-live download: the message, cancel and ok
 * texts are string resources.
 */
public class DensityUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isMobileNetwork(Context context) {
        return NetworkUtils.isMobileNetwork(context);
    }

    public static void showOkCancelDialog(Activity activity, int messageRes, int cancelRes, int okRes,
                                          DialogHelper.OkCancelCallback callback) {
        // The helper receives the ok text before the cancel text, the reverse of this method's
        // parameter order.
        new DialogHelper(activity).showOkCancelDialogTitled(activity.getString(messageRes),
                activity.getString(okRes), activity.getString(cancelRes), true, callback);
    }

    /** Opens the system's network settings. */
    public static void openNetworkSettings(Activity activity) {
        try {
            // A device with no screen for this action throws ActivityNotFoundException, which is
            // logged rather than passed to the caller.
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            MLogger.error("DensityUtils", "no network settings screen", e);
        }
    }

    public static void showToast(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
