/*
 * Stores a selected tab index and a per-tab interval as integers in the shared CommonPrefs store,
 * and broadcasts them to IRefreshClient listeners through ClientNotifier. Each per-tab key is the
 * PREF_KEY_INTERFACE prefix plus one of five suffixes, so a tab index must be 0 to 4 or the array
 * lookup throws. Every read defaults to 0, so a reset interval looks the same to readers as one
 * that was never saved.
 */
package com.yy.mobile.ui.refreshutil;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.ClientNotifier;

public class RefreshPrefs {

    public static final String PREF_KEY_TAB = "refresh_tab";
    public static final String PREF_KEY_INTERFACE = "refresh_interface";
    public static final String[] TAB_SUFFIXES = {
            "_tab_0", "_tab_1", "_tab_2", "_tab_3", "_tab_4"
    };

    public RefreshPrefs() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void savePrefInt(String key, int value) {
        CommonPrefs.getInstance().putInt(key, value);
    }

    public static void readPrefInt(String key) { CommonPrefs.getInstance().getInt(key, 0); }

    public static void saveTabAndInterval(int tabIndex, int interval) {
        savePrefInt(PREF_KEY_TAB, tabIndex);
        // The interval goes under the chosen tab's own key, so each tab keeps a separate value;
        // e.g. tab 2 writes "refresh_interface_tab_2".
        savePrefInt(PREF_KEY_INTERFACE + TAB_SUFFIXES[tabIndex], interval);
    }

    public static int getPrefInt(String key) {
        return CommonPrefs.getInstance().getInt(key, 0);
    }

    public static int getInterfaceValue(int tabIndex) {
        return getPrefInt(getInterfaceKey(tabIndex));
    }

    public static String getInterfaceKey(int tabIndex) {
        return PREF_KEY_INTERFACE + TAB_SUFFIXES[tabIndex];
    }

    /**
     * The first value sent is the last saved tab index, not this tabIndex argument; tabIndex only
     * picks which tab's interval is read. Both reads give 0 when nothing was saved.
     */
    public static void notifyRefreshToHead(int tabIndex, boolean isRefresh) {
        CoreManager.getCore(ClientNotifier.class).notifyClients(IRefreshClient.class, "refreshToHead",
                getPrefInt(PREF_KEY_TAB),
                getPrefInt(PREF_KEY_INTERFACE + TAB_SUFFIXES[tabIndex]),
                isRefresh);
    }

    public static void notifyTabChanged(int newTabIndex, boolean isRefresh) {
        CoreManager.getCore(ClientNotifier.class).notifyClients(IRefreshClient.class, "onTabChanged",
                getPrefInt(PREF_KEY_TAB),
                getPrefInt(PREF_KEY_INTERFACE + TAB_SUFFIXES[newTabIndex]),
                isRefresh);
    }

    /**
     * Writes 0 to the interval key of each of the five tabs; the saved tab index is left as it is.
     */
    public static void resetAllIntervals() {
        for (int i = 0; i < TAB_SUFFIXES.length; i++) {
            savePrefInt(getInterfaceKey(i), 0);
        }
    }

}
