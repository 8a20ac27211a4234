/*
 * Keeps one process-wide preference store on the private "CommonPref" file, built lazily by
 * getInstance with double-checked locking. String writes go to the base store first. Then, if a
 * listener is set and the value is longer than 300 characters, the listener is given the key, the
 * value and the file name.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;

/**
 * 公共的pref类
 */
public class CommonPrefs extends BasePref {

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built instance.
     */
    private volatile static CommonPrefs instance;
    public static final String COMMON_PREF_FILE = "CommonPref";

    /**
     * The check is strict: a value of exactly 300 characters does not notify the listener, and one
     * of 301 does.
     */
    private static final int LONG_VALUE_LIMIT = 300;

    private LongValueListener listener;

    private CommonPrefs(SharedPreferences prefs) {
        super(prefs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static CommonPrefs getInstance() {
        if (instance == null) {
            synchronized (CommonPrefs.class) {
                if (instance == null) {
                    SharedPreferences prefs = AppConfig.getInstance().getAppContext().getSharedPreferences(COMMON_PREF_FILE, Context.MODE_PRIVATE);
                    instance = new CommonPrefs(prefs);
                }
            }
        }

        return instance;
    }

    public static CommonPrefs instance() {
        return getInstance();
    }

    public void setListener(LongValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void putString(String key, String value) {
        super.putString(key, value);
        // The listener fires only after the value is stored, and a null value never triggers it.
        if (listener != null && value != null && value.length() > LONG_VALUE_LIMIT) {
            listener.onLongValue(key, value, COMMON_PREF_FILE);
        }
    }
}
