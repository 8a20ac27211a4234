/*
 * Gives one lazily created, process-wide preference wrapper backed by the SharedPreferences file
 * named by PREF_NAME, opened from the application context. Callers reach it only through
 * getInstance, because the constructor is private.
 */
package com.garvato.core.dynamicload.datacollecter.sharedpref;

import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.BasePref;

public class DynamicLoadPrefs extends BasePref {
    private static volatile DynamicLoadPrefs instance;
    private static final String PREF_NAME = "DynamicLoadPref";

    private DynamicLoadPrefs(SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    public static synchronized DynamicLoadPrefs getInstance() {
        DynamicLoadPrefs dynamicLoadPrefs;
        synchronized (DynamicLoadPrefs.class) {
            if (instance == null) {
                synchronized (DynamicLoadPrefs.class) {
                    if (instance == null) {
                        // Mode 0 is Context.MODE_PRIVATE. The object is built on the first call
                        // only, and every later call returns that same object.
                        instance = new DynamicLoadPrefs(AppConfig.getInstance().getAppContext().getSharedPreferences(PREF_NAME, 0));
                    }
                }
            }
            dynamicLoadPrefs = instance;
        }
        return dynamicLoadPrefs;
    }
}
