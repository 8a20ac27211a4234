/*
 * Keeps Sharp Girl settings in a private SharedPreferences file named "SharpGirls". These are the
 * time of the last message query and the tab info string, read and written through BasePref's
 * typed helpers.
 */
package com.garvato.core.sharpgirl;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.BasePref;

public class SharpGirlPrefs extends BasePref {
    
    public final static String KEY_LAST_QUERY_MSG_TIME = "last_query_msg_time";
    public final static String KEY_SHARP_TABS_INFO = "sharp_tabs_info";
    
    private static SharpGirlPrefs instance;

    private SharpGirlPrefs(SharedPreferences preferences) {
        super(preferences);
    }

    /**
     * Synchronized so that threads calling it at the same time create only one instance. AppConfig
     * must already hold the app context when it is first called.
     */
    public static synchronized SharpGirlPrefs getInstance() {
        if (instance == null) {
            SharedPreferences preferences = AppConfig.getInstance()
                    .getAppContext().getSharedPreferences("SharpGirls", Context.MODE_PRIVATE);
            instance = new SharpGirlPrefs(preferences);
        }
        return instance;
    }
    
    public long getLastQueryMsgTime() {
        return getLong(KEY_LAST_QUERY_MSG_TIME);
    }
    
    public void setLastQueryMsgTime(long lastTime) {
        putLong(KEY_LAST_QUERY_MSG_TIME, lastTime);
    }
    
    public String getSharpTabsInfo() {
        return getString(KEY_SHARP_TABS_INFO);
    }
    
    public void setSharpTabsInfo(String tabsInfo) {
        put(KEY_SHARP_TABS_INFO, tabsInfo);
    }
    
    
}
