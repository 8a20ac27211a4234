/*
 * Reads the active network from ConnectivityManager and reduces it to booleans, a NET_* code or a
 * short name. Other methods report the operator, the Wi-Fi SSID, a local IPv4 address, host
 * lookups and a MAC from a pluggable provider. activeInfo is the single source for connection
 * state, and every check built on it requires isConnected, so a network that is still connecting
 * counts as none. getNetworkName and isHighSpeedNetwork derive from getNetworkType. The static MAC
 * provider is the only shared state.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Connection state, network type and addresses of this device.
 */
public class NetworkUtils {
    /**
     * getNetworkName and isHighSpeedNetwork switch on these codes, so a change here must be
     * matched there.
     */
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;

    /** Supplies the device MAC; installed at startup by the core manager. */
    public interface MacProvider {
        String getMac(Context context);
    }

    /**
     * Null until setMacProvider is called; until then getMac returns "".
     */
    private static MacProvider sMacProvider;

    public static void setMacProvider(MacProvider provider) {
        sMacProvider = provider;
    }

    private static NetworkInfo activeInfo(Context context) {
        // A null context gives null info, which each caller treats as not connected or NET_NONE.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = activeInfo(context);
        // Looks only at the active network: if Wi-Fi is connected but another network is active,
        // this is false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifiActive(context);
    }

    public static boolean isWifi(Context context) {
        return isWifiActive(context);
    }

    public static boolean isMobileDataActive(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobileDataActive(context);
    }

    /** NET_WIFI, NET_2G, NET_3G, NET_4G, or NET_NONE when not connected. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi, not only mobile, goes on to the subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // EDGE gives NET_2G, LTE or NR gives NET_4G; every unlisted subtype, such as UMTS, HSPA or
        // unknown, falls to default and reads as NET_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            default:
                return NET_3G;
        }
    }

    public static String getNetworkName(Context context) {
        // NET_NONE and any unlisted code map to "none".
        switch (getNetworkType(context)) {
            case NET_WIFI:
                return "wifi";
            case NET_2G:
                return "2g";
            case NET_3G:
                return "3g";
            case NET_4G:
                return "4g";
            default:
                return "none";
        }
    }

    /** wifi, 3g and 4g count as fast. */
    public static boolean isHighSpeedNetwork(Context context) {
        int type = getNetworkType(context);
        // Because unlisted subtypes read as NET_3G, they count as fast too; only NET_2G and
        // NET_NONE are slow.
        return type == NET_WIFI || type == NET_3G || type == NET_4G;
    }

    public static boolean isFastNetwork(Context context) {
        return isHighSpeedNetwork(context);
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperatorName();
        return op == null ? "" : op;
    }

    public static String getWifiSsid(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm == null ? null : wm.getConnectionInfo();
        if (wi == null || wi.getSSID() == null) {
            return "";
        }
        // getSSID wraps a UTF-8 name in double quotes, so "\"home\"" becomes home; every quote is
        // removed, including any inside the name.
        return wi.getSSID().replace("\"", "");
    }

    /** The MAC from the installed provider, "" when none is installed. */
    public static String getMac(Context context) {
        String mac = sMacProvider == null ? null : sMacProvider.getMac(context);
        return mac == null ? "" : mac;
    }

    public static String getMacAddress(Context context) {
        return getMac(context);
    }

    public static String getDeviceMac(Context context) {
        return getMac(context);
    }

    /** First non-loopback IPv4 address of this device, "" when there is none. */
    public static String getIpAddress() {
        try {
            // The order of interfaces and addresses is the system's enumeration order; loopback
            // and IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    public static String getClientIp() {
        return getIpAddress();
    }

    /** An IPv4 address held little-endian in an int, as the media SDK reports it. */
    public static String getIpString(int ip) {
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >>> 24) & 0xff);
    }

    public static String getIpByHost(String host) {
        try {
            // Blocking DNS lookup; on the main thread Android throws NetworkOnMainThreadException,
            // which the catch turns into "".
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkHostReachable(String host) {
        try {
            // Waits up to 3000 ms; isReachable uses ICMP or a TCP echo attempt, so false can mean
            // the probe was blocked, not that the host is down.
            return InetAddress.getByName(host).isReachable(3000);
        } catch (Exception e) {
            return false;
        }
    }

    public static void notifyNetworkUnavailable(Context context) {
        if (context != null) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
