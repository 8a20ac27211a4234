/*
 * Base for modules tied to an Activity. The constructor holds the Activity only through a weak
 * reference and registers the module with CoreManager, and destroy drops the reference and
 * unregisters it, so subclasses should call destroy when they are done.
 */
package com.yy.mobile.ui.basicfunction.report;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.garvato.core.CoreManager;

import java.lang.ref.WeakReference;

public abstract class ActivityBoundModule {
    private WeakReference<Activity> activityRef;

    public ActivityBoundModule(Activity activity) {
        activityRef = new WeakReference<>(activity);
        CoreManager.addClient(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean checkActivityValid() {
        if (activityRef == null || activityRef.get() == null) {
            return false;
        }
        if (activityRef.get().isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 17 && activityRef.get().isDestroyed()) {
            return false;
        }
        return true;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void destroy() {
        if (activityRef != null) {
            activityRef = null;
        }
        CoreManager.removeClient(this);
    }
}
