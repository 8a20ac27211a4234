/*
 * Gives a preference store per user id, each backed by a private file named by the decimal id.
 * Only the most recently requested id is cached.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;

/**
 * 按uid区分的pref，只缓存最近一次使用的uid
 */
public class UidPref extends BasePref {
    private static UidPref instance;

    private final long mUid;

    public static synchronized UidPref forUid(long uid) {
        // Asking for a different uid replaces the cached instance. Switching between ids therefore
        // rebuilds a store each time, while old references keep their own file.
        if (instance == null || instance.mUid != uid) {
            SharedPreferences prefs = AppConfig.getInstance().getAppContext().getSharedPreferences(String.valueOf(uid), Context.MODE_PRIVATE);
            instance = new UidPref(prefs, uid);
        }
        return instance;
    }

    private UidPref(SharedPreferences prefs, long uid) {
        super(prefs);
        mUid = uid;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getUid() {
        return mUid;
    }
}
