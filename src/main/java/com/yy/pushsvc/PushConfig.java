/*
 * Holds push settings behind one lazily created shared instance. The highest broadcast id seen is
 * kept in the app's default SharedPreferences, while the token and device id live only in memory.
 * setContext must be called before any of the max-broadcast-id methods, because each of them reads
 * preferences through mContext.
 */
package com.yy.pushsvc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Global configs.
 */
public class PushConfig {
    private Context mContext;

    private static final String PUSH_CONFIG = "pushconfig";

    /**
     * Preference key under which the highest broadcast id is stored as a long.
     */
    private static final String PUSH_MAXBROAD = "maxbroad";

    private byte[] mToken = null;

    private byte[] mDeviceID = null;

    private static PushConfig pushConfig = null;

    /**
     * Created on the first call and the same object is returned on every later call.
     */
    public static PushConfig getPushConfig() {
        if (pushConfig == null) {
            pushConfig = new PushConfig();
        }
        return pushConfig;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setContext(Context context) {
        mContext = context;

    }

    /**
     * Returns 0 when no id has been stored yet or after resetMaxBroadId.
     */
    public long getMaxBroadId() {
        SharedPreferences preferences = getSharedPreferences(mContext);

        return preferences.getLong(PUSH_MAXBROAD, 0);
    }

    /**
     * Only moves the stored id upward. With 120 stored, setMaxBroadId(100) or setMaxBroadId(120)
     * returns without writing, while setMaxBroadId(150) writes 150; commit writes synchronously.
     */
    public void setMaxBroadId(long newBroadId) {
        long curBroadId = getMaxBroadId();
        if (newBroadId <= curBroadId) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PUSH_MAXBROAD, newBroadId);
        editor.commit();
    }

    /**
     * Writes 0 whatever the current value is, so afterwards any id above 0 is accepted by
     * setMaxBroadId.
     */
    public void resetMaxBroadId() {
        SharedPreferences preferences = getSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PUSH_MAXBROAD, 0);
        editor.commit();
    }

    public void setToken(byte[] token) {
        mToken = token;
    }
    
    public byte[] getToken() {
        return mToken;
    }

    public void setDeviceID(byte[] deviceID) {
        mDeviceID = deviceID;
    }
    
    public byte[] getDeviceID() {
        return mDeviceID;
    }
}
