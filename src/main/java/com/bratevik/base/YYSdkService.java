package com.bratevik.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device facts that the login packets carry: the network kind as a byte (0 none, 1 wifi,
 * 2 mobile, 3 other) and a login sequence number kept across starts.
 */
public class YYSdkService {
    public static final byte NET_NONE = 0;
    public static final byte NET_WIFI = 1;
    public static final byte NET_MOBILE = 2;
    public static final byte NET_OTHER = 3;

    private static final String PREFS = "yysdk_service";
    private static final String KEY_SEQ = "login_seq";

    public static byte getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NET_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NET_MOBILE;
            default:
                return NET_OTHER;
        }
    }

    public static byte getAppId(Context context) {
        return getNetworkType(context);
    }

    public static byte getClientInfo(Context context) {
        return getNetworkType(context);
    }

    public static byte getClientType(Context context) {
        return getNetworkType(context);
    }

    /** The next login sequence number: 1 on the first login, one more on each. */
    public static synchronized int getSeq(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int seq = prefs.getInt(KEY_SEQ, 0) + 1;
        prefs.edit().putInt(KEY_SEQ, seq).apply();
        return seq;
    }
}
