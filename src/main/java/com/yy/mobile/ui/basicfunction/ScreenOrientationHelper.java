/*
 * Switches an activity between portrait and landscape. Each switch first notifies clients of the
 * old and new orientation, then records the new one in the core, requests it from the activity,
 * and swaps the fullscreen window flags. The work runs only on a thread with a Looper, and any
 * throwable is logged instead of thrown.
 */
package com.yy.mobile.ui.basicfunction;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.WindowManager;

import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

public class ScreenOrientationHelper {
    private final static String TAG = ScreenOrientationHelper.class.getSimpleName();

    public static void setScreenPortrait(final Activity activity) {
        try {
            // On a thread without a Looper, nothing happens at all, including the notification.
            if (Looper.myLooper() != null) {
                CoreManager.notifyClients(IBasicFunctionClient.class, "onScreenOrientationChanged", Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT);
                CoreManager.getCore(IBasicFunctionCore.class).setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Throwable throwable) {
            MLogger.error(TAG, "setScreenPortrait throwable = " + throwable);
        }
    }

    public static void setScreenLandscape(final Activity activity) {
        try {
            if (Looper.myLooper() != null) {
                // Clients are told the old and new values in that order, here portrait then
                // landscape.
                CoreManager.notifyClients(IBasicFunctionClient.class, "onScreenOrientationChanged", Configuration.ORIENTATION_PORTRAIT, Configuration.ORIENTATION_LANDSCAPE);
                CoreManager.getCore(IBasicFunctionCore.class).setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Landscape adds fullscreen and removes force-not-fullscreen, the reverse of
                // portrait.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        } catch (Throwable throwable) {
            MLogger.error(TAG, "setScreenPortrait throwable = " + throwable);
        }
    }
}
