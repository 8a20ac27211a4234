/*
 * Stores per-entry seen counts in common preferences under a prefix plus the entry id, so prefix
 * discovery_new_times with id 5 gives discovery_new_times5; getTimes returns 0 for ids never
 * stored.
 */
package com.yy.mobile.ui.community;

import com.yy.mobile.util.pref.CommonPrefs;

public class DiscoveryPrefs {

    public static final String NEW_TIMES_KEY = "discovery_new_times";
    public static final String DOT_TIMES_KEY = "discovery_dot_times";

    public static void putTimes(String discoveryKey, int id, int data) {
        CommonPrefs.getInstance().putInt(discoveryKey + String.valueOf(id), data);
    }

    public static int getTimes(String discoveryKey, int id) {
        return CommonPrefs.getInstance().getInt(discoveryKey + String.valueOf(id), 0);
    }
}
