/*
 * Supplies the report interval, the group cap and the send gate that AlertEventManager consults;
 * the enable flag lives in CommonPrefs under a fixed key.
 */
package com.garvato.core.shenqu.alertmonitor;

import android.content.Context;

import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;

public class AlertReportConfig {
    private static final int REPORT_INTERVAL_FAST_MILLIS = 1 * 60 * 1000;
    private static final int REPORT_INTERVAL_SLOW_MILLIS = 5 * 60 * 1000;

    private static final int MAX_REPORT_COUNT = 15;

    private final static String PREF_KEY_REPORT_ENABLE = "SHENQU_ERROR_REPORT_ENABLE";

    public long getReportIntervalMillis(Context context) {
        // Fast networks allow a report every minute; others allow one every five minutes.
        boolean isFastNetwork = NetworkUtils.isFastNetwork(context);
        return isFastNetwork ? REPORT_INTERVAL_FAST_MILLIS : REPORT_INTERVAL_SLOW_MILLIS;
    }

    public void setReportEnabled(boolean enabled) {
        CommonPrefs.getInstance().putBoolean(PREF_KEY_REPORT_ENABLE, enabled);
    }

    public boolean canReport(Context context) {
        // All three conditions must hold. With no stored flag the default is false, so nothing is
        // sent until setReportEnabled(true) has been called.
        return isReportEnabled() && NetworkUtils.isNetworkAvailable(context) && isServiceReady();
    }

    private boolean isServiceReady() {
        return CoreManager.getEntCore().getConnectState() == IEntClient.SvcConnectState.STATE_READY;
    }

    public int getMaxReportCount() {
        return MAX_REPORT_COUNT;
    }

    private boolean isReportEnabled() {
        return CommonPrefs.getInstance().getBoolean(PREF_KEY_REPORT_ENABLE, false);
    }
}
