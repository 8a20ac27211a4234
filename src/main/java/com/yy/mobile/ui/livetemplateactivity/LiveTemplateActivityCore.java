/*
 * Holds the current page's Activity through a weak reference, so storing it here does not keep the
 * Activity alive; getActivity returns null after clearing or collection.
 */
package com.yy.mobile.ui.livetemplateactivity;

import android.app.Activity;

import com.garvato.core.AbstractBaseCore;

import java.lang.ref.WeakReference;

public class LiveTemplateActivityCore extends AbstractBaseCore implements LiveTemplateActivityHolder{
    private WeakReference<Activity> activityRef;
    /**
     * 获取当前页面的Activity
     *
     * @return Activity
     */
    @Override
    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * 设置当前页面的Activity
     */
    @Override
    public void setActivity(Activity activity) {
        // Passing null drops the reference entirely.
        if (activity == null) {
            activityRef = null;
        }else {
            activityRef = new WeakReference<>(activity);
        }
    }
}
