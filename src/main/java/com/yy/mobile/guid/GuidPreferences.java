/*
 * Wraps a private shared-preferences file named by PREFS_NAME as a lazily created singleton that
 * stores one GUID string under KEY_UUID. setUuid and getUuid both go through getInstance, so they
 * act on the singleton's preferences. The first getInstance call needs AppConfig to already hold
 * an application context.
 */
package com.yy.mobile.guid;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.BasePref;

public class GuidPreferences extends BasePref {
    public static final String PREFS_NAME = "GuidPref";
    public static final String KEY_UUID = "uuid";
    private static GuidPreferences instance;

    private GuidPreferences(SharedPreferences pref) {
        super(pref);
    }

    public synchronized static GuidPreferences getInstance() {
        if (instance == null) {
            SharedPreferences pref = AppConfig.getInstance().getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            instance = new GuidPreferences(pref);
        }

        return instance;
    }

    public void setUuid(String uuid) {
        getInstance().putString(KEY_UUID, uuid);
    }

    public String getUuid() {
        // Returns an empty string, never null, when nothing has been stored yet.
        return getInstance().getString(KEY_UUID, "");
    }
}
