package com.melvirex.duowan.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store kept in the app's shared preferences file of the given name.
 */
public class CacheStore {
    private final SharedPreferences prefs;

    public CacheStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(Enum<?> key, String def) {
        return prefs.getString(key.name(), def);
    }

    public void putString(Enum<?> key, String value) {
        prefs.edit().putString(key.name(), value).apply();
    }
}
