/*
 * Tracks which activity currently owns a DialogLinkManager, so code without an Activity reference
 * can reach the dialog link manager of the screen in front. The constructor registers lifecycle
 * callbacks on the application. Creation sets or clears the tracked owner, resuming switches to a
 * resumed owner, and destruction clears the owner only if it is the one tracked.
 * getDialogLinkManager reads that single field and delegates to it, returning null when no owner
 * is tracked. Callbacks fire only for events after registration, so activities created earlier are
 * picked up only when they resume.
 */
package com.yy.mobile.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.DialogLinkManagerOwner;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;

public class DialogLinkManagerCore extends AbstractBaseCore implements DialogLinkManagerProvider {

    private DialogLinkManagerOwner currentActivity;

    public DialogLinkManagerCore() {
        Application application = (Application) BasicConfig.getInstance().getAppContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A newly created activity that is not an owner clears the field, so
                // getDialogLinkManager returns null until an owner resumes.
                if (activity instanceof DialogLinkManagerOwner) {
                    setCurrentActivity((DialogLinkManagerOwner) activity);
                } else {
                    setCurrentActivity(null);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Reference comparison, so resuming the already tracked owner skips the redundant
                // set and its log line.
                if (activity == currentActivity) {
                    return;
                }
                // A resumed non-owner leaves the previous owner in place, unlike
                // onActivityCreated, which clears it.
                if (activity instanceof DialogLinkManagerOwner) {
                    setCurrentActivity((DialogLinkManagerOwner) activity);
                }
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
                // Clears only when the destroyed activity is the tracked one, so destroying a
                // background activity keeps the current owner.
                if (activity == currentActivity) {
                    setCurrentActivity(null);
                }
            }
        });
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Single write point for the field; every change is logged with the new owner or null.
     */
    private void setCurrentActivity(DialogLinkManagerOwner activity) {
        MLogger.info("DialogLinkManagerCore", "set activity: %s", activity);
        currentActivity = activity;
    }

    @Override
    public DialogLinkManager getDialogLinkManager() {
        return currentActivity != null ? currentActivity.getDialogLinkManager() : null;
    }
}
