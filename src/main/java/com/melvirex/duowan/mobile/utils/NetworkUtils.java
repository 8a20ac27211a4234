package com.melvirex.duowan.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melvirex.duowan.mobile.framework.SdkRuntime;

/**
 * Network facts read through the SDK runtime's context.
 */
public class NetworkUtils {

    /** Dotted form of an IPv4 address's bytes, e.g. {127,0,0,1} gives "127.0.0.1". */
    public static String getIpString(byte[] addr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < addr.length; i++) {
            if (i > 0) sb.append('.');
            sb.append(addr[i] & 0xff);
        }
        return sb.toString();
    }

    public static boolean isWifiActive() {
        Context context = SdkRuntime.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The current Wi-Fi connection, or null when Wi-Fi is not the active network. */
    public static WifiInfo getWifiInfo() {
        if (!isWifiActive()) {
            return null;
        }
        WifiManager wm = (WifiManager) SdkRuntime.getInstance().getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
