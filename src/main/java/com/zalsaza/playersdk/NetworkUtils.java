/*
 * Reads connectivity state for reports. getNetworkType maps the active NetworkInfo's type and
 * mobile subtype to a small code, and getDnsServers lists the DNS addresses from the active
 * network's LinkProperties. getNetworkType uses the context it is passed, while getDnsServers uses
 * the one from GarvaToApp.getContext(). When a service or network is missing, each gives a
 * default, 0 or an empty list.
 */
package com.zalsaza.playersdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.yy.mobile.GarvaToApp;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * The network figures the player's reports carry: the network type (0 none, 1 unknown, 2 Wi-Fi,
 * 3 2G, 4 3G, 5 4G) and the system's DNS servers.
 */
class NetworkUtils {

    static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network and a network that is not connected all
        // give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, give 1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // Mobile subtypes are grouped by generation: EDGE gives 3, HSPAP gives 4 and LTE gives 5.
        // Any subtype not listed falls to the default, 1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            default:
                return 1;
        }
    }

    /** The active network's DNS servers, in order; empty when unknown. */
    static ArrayList<String> getDnsServers() {
        ArrayList<String> servers = new ArrayList<String>();
        Context context = GarvaToApp.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each null check stops the chain, so a missing context, service, network or link
        // properties gives an empty list. getActiveNetwork needs API level 23.
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties props = network == null ? null : cm.getLinkProperties(network);
        if (props != null) {
            // getHostAddress gives the textual IPv4 or IPv6 form, in the order LinkProperties
            // lists the servers.
            for (InetAddress address : props.getDnsServers()) {
                servers.add(address.getHostAddress());
            }
        }
        return servers;
    }
}
