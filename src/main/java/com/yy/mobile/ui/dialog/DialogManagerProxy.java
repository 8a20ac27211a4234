/*
 * Keeps a DialogHelper for each created Activity and dismisses that helper's dialog when the
 * Activity is destroyed. Lifecycle callbacks installed by init fill and empty the map, and
 * getDialogManager reads it. Lookups always return a helper, falling back to an unregistered one
 * on a miss.
 */
package com.yy.mobile.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry with one DialogHelper per live Activity. init must be called once with
 * the Application before any lookup can find a registered manager.
 */
public enum DialogManagerProxy {
    INSTANCE;

    private static final String TAG = "DialogManagerProxy";

    /**
     * Keyed by Activity instance, since Activity keeps Object equality. An entry lives from
     * onActivityCreated until onActivityDestroyed removes it.
     */
    private Map<Activity, DialogHelper> mDialogManagers = new HashMap<>();

    DialogManagerProxy() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each call registers another callback set. Calling twice makes each creation replace the
     * helper, and the second destroy callback finds nothing to remove.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Replaces any earlier helper stored for the same activity instance.
                mDialogManagers.put(activity, new DialogHelper(activity));
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal happens before dismissing, so the entry is gone even if dismissDialog
                // throws. The exception is only logged and does not leave the lifecycle callback.
                DialogHelper dialogManager = mDialogManagers.remove(activity);
                if (dialogManager != null) {
                    try {
                        dialogManager.dismissDialog();
                    } catch (Exception e) {
                        MLogger.debug(TAG, "dismiss dialog on Activity destroyed error: %s, activity: %s", e, activity);
                    }
                }
            }
        });
    }

    public DialogHelper getDialogManager(Activity activity) {
        DialogHelper result = mDialogManagers.get(activity);
        // On a miss (init not called, or the activity was created before registration or already
        // destroyed) a fresh helper is returned but not stored, so each miss yields a separate
        // helper.
        if (result == null) {
            MLogger.error(TAG, "get dialog manager while not found, activity: %s", activity);
            result = new DialogHelper(activity);
        }
        return result;
    }
}
