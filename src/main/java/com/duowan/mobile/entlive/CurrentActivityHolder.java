package com.duowan.mobile.entlive;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The live screen currently in front, held weakly so a finished screen can go.
 */
public class CurrentActivityHolder {

    private static final CurrentActivityHolder INSTANCE = new CurrentActivityHolder();
    private WeakReference<Activity> current = new WeakReference<Activity>(null);

    public static CurrentActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }
}
