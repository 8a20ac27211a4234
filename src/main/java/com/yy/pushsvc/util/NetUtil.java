package com.yy.pushsvc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state as the push service records it; the ordinals are what goes into its database and
 * requests.
 */
public class NetUtil {

    public enum ENetworkState {
        NET_DISABLE,
        WIFI,
        MOBILE
    }

    public enum ENetworkAccess {
        NO_NETWORK,
        NO_ACCESS,
        ACCESSIBLE
    }

    /** Probed by getAccessToCurrentNetwork; a setting so that tests point it at this machine. */
    public static volatile String accessProbeUrl = "http://www.example.com/";

    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.isConnected();
    }

    public static ENetworkState getNetworkState(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        if (info == null || !info.isConnected()) {
            return ENetworkState.NET_DISABLE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ENetworkState.WIFI : ENetworkState.MOBILE;
    }

    /** Whether the current network reaches the probe address; blocks, so call it off the main thread. */
    public static ENetworkAccess getAccessToCurrentNetwork(Context ctx) throws Exception {
        if (!isNetworkAvailable(ctx)) {
            return ENetworkAccess.NO_NETWORK;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(accessProbeUrl).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            return conn.getResponseCode() > 0 ? ENetworkAccess.ACCESSIBLE : ENetworkAccess.NO_ACCESS;
        } catch (Exception e) {
            return ENetworkAccess.NO_ACCESS;
        } finally {
            conn.disconnect();
        }
    }

    private static NetworkInfo activeNetwork(Context ctx) {
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
