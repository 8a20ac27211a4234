/*
 * Holds one process-wide BasePref over the private shared-preferences file named by PREF_NAME,
 * built on the first getInstance call from the context AppConfig supplies.
 */
package com.yy.mobile.backgroundprocess.Util.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.BasePref;

public class BackgroundProcessPrefs extends BasePref{
    private BackgroundProcessPrefs(SharedPreferences sharedPref) {
        super(sharedPref);
    }

    private static final String PREF_NAME = "BackGroundProcessPref";
    private static volatile BackgroundProcessPrefs instance = null;

    /**
     * Synchronized on the class, so only the first caller creates the instance; AppConfig must
     * already hold an app context by then.
     */
    public synchronized static BackgroundProcessPrefs getInstance() {
        if (instance == null) {
            synchronized (BackgroundProcessPrefs.class) {
                if (instance == null) {
                    instance = new BackgroundProcessPrefs(
                            AppConfig.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }
}
