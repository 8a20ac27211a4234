/*
 * Saves two timestamps and a main-activity flag in common preferences, and checks whether enough
 * time has passed since each timestamp: ten minutes for notifications and one minute for tab
 * switches.
 */
package com.yy.mobile.ui.community;

import com.yy.mobile.util.pref.CommonPrefs;

public class NotifyTimers {

    public static final String NOTIFY_INTERVAL_KEY = "notify_interval_timer";
    public static final String SWITCH_TAB_KEY = "notify_switch_tab_timer";
    public static final String MAIN_ACTIVITY_STATUS_KEY = "main_acvivity_status";
    public static final long NOTIFY_INTERVAL_MS = 10 * 60 * 1000; // 10 mins
    public static final long SWITCH_TAB_MS = 1 * 60 * 1000; // 1 mins

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static void setIntervalTimer(long currentTime) {
        CommonPrefs.getInstance().putLong(NOTIFY_INTERVAL_KEY, currentTime);
    }

    public static long getIntervalTimer() {
        return CommonPrefs.getInstance().getLong(NOTIFY_INTERVAL_KEY, 0);
    }

    /**
     * For example, with a timestamp saved at t, a check at t plus nine minutes is false and at ten
     * minutes is true. With nothing saved, the default 0 makes it true at once, and a clock set
     * back before the saved time gives false.
     */
    public static boolean isIntervalElapsed() {
        return getCurrentTime() - getIntervalTimer() >= NOTIFY_INTERVAL_MS;
    }

    public static void setSwitchTabTimer(long currentTime) {
        CommonPrefs.getInstance().putLong(SWITCH_TAB_KEY, currentTime);
    }

    public static long getSwitchTabTimer() {
        return CommonPrefs.getInstance().getLong(SWITCH_TAB_KEY, 0);
    }

    public static boolean isSwitchTabElapsed() {
        return getCurrentTime() - getSwitchTabTimer() >= SWITCH_TAB_MS;
    }

    public static void setMainActivityStatus(Boolean bool) {
        CommonPrefs.getInstance().putBoolean(MAIN_ACTIVITY_STATUS_KEY, bool);
    }

    /**
     * Reads true when the flag has never been written.
     */
    public static boolean getMainActivityStatus() {
        return CommonPrefs.getInstance().getBoolean(MAIN_ACTIVITY_STATUS_KEY, true);
    }
}
