/*
 * Lazily created SharedPreferences wrapper over the private "PushPref" file, built on BasePref.
 * getInstance needs PushEnvironment's context: before setAppContext it returns null, and a later
 * call creates the instance.
 */
package com.yy.mobile.ui.notify;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.util.pref.BasePref;

public class PushPreferences extends BasePref {
    private static PushPreferences instance;

    public static synchronized PushPreferences getInstance() {
        if (instance == null) {
            if (PushEnvironment.getInstance().getContext() != null) {
                SharedPreferences pref = PushEnvironment.getInstance().getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                instance = new PushPreferences(pref);
            }
        }
        return instance;
    }

    public static final String PREF_NAME = "PushPref";

    private PushPreferences(SharedPreferences pref) {
        super(pref);
    }

}
