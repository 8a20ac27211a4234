/*
 * Holds one preference store on the private "PatchPref" file, created on the first getInstance
 * call. Because getInstance is synchronized, concurrent first calls still build a single instance.
 * The class also exposes key names for patch state and two mutable static flags that start as
 * false.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;

/**
 * 补丁相关的pref
 */
public class PatchPrefs extends BasePref {
    public static final String PATCH_PREF_FILE = "PatchPref";

    public static final String KEY_ERROR = "error";
    public static final String KEY_START = "start";
    public static final String KEY_SUCCESS = "success";
    public static final String APP_VERSION = "appVersion";
    public static final String KEY_ANDFIX_VERSION = "andfixVersion";
    public static final String KEY_ROCOO_VERSION = "rocoofixVersion";

    public static boolean andfixLoaded = false;
    public static boolean rocooLoaded = false;

    private static PatchPrefs instance;

    public synchronized static PatchPrefs getInstance() {
        if (instance == null) {
            SharedPreferences prefs = AppConfig.getInstance().getAppContext().getSharedPreferences(PATCH_PREF_FILE, Context.MODE_PRIVATE);
            instance = new PatchPrefs(prefs);
        }
        return instance;
    }

    /**
     * Public, so other stores can be built on any preferences object apart from the cached
     * instance.
     */
    public PatchPrefs(SharedPreferences prefs) {
        super(prefs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
