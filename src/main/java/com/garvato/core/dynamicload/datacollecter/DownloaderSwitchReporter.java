/*
 * Supplies the downloader library's configuration: whether collection is on, the current user id,
 * and whether the environment is Dev or Test. It registers with CoreManager when constructed and
 * then reacts to log-upload config events and to login, logout and kick-off events, pushing each
 * real change to DownloadManager.
 */
package com.garvato.core.dynamicload.datacollecter;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.logupload.ILogUploadClient;
import downloader.DownloadManager;
import downloader.client.DownloadConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloaderSwitchReporter implements DownloadConfig {

    /**
     * Starts enabled. DownloadManager hears about the flag only when a config event flips it.
     */
    private boolean reportEnabled = true;

    public static final String SWITCH_ITEM_KEY = "DynamicLoadDataCollecter";

    public static final String SWITCH_ON_VALUE = "1";

    /**
     * -1 means no auth event has been seen yet. Logout and kick-off set it to 0.
     */
    private long mUid = -1L;

    public DownloaderSwitchReporter() {
        CoreManager.addClient(this);
    }

    @CoreEvent(clientClass = ILogUploadClient.class)
    public void onRequestOtherInfoNotify(JSONObject result) {
        updateSwitch(result);
    }

    private void updateSwitch(JSONObject result) {
        // The previous value lets DownloadManager be told only when the flag actually changes.
        boolean preReportEnabled = reportEnabled;
        if (null != result) {
            try {
                JSONArray reportSwitch = result.getJSONArray("data");
                if (null != reportSwitch) {
                    for (int i = 0; i < reportSwitch.length(); i++) {
                        JSONObject data = reportSwitch.getJSONObject(i);
                        // The loop does not stop at the first match, so the last matching entry
                        // decides. An exception midway keeps whatever an earlier match already
                        // set.
                        if (data.getString("itemKey").equals(SWITCH_ITEM_KEY)) {
                            reportEnabled = data.getString("switchs").equals(SWITCH_ON_VALUE);
                        }
                    }
                    MLogger.debug(this, "reportSwitch =" + reportSwitch.toString());
                }
            } catch (Throwable e) {
                MLogger.error(this, "[reportTo3rd] get mReportState error =" + e);
            }
        }
        //so report 开始统计
        if (preReportEnabled != reportEnabled) {
            setDownloaderSwitch(reportEnabled);
        }
    }

    @Override
    public boolean isCdSwitchOn() {
        return reportEnabled;
    }

    @Override
    public long getUid() {
        // Until an auth event arrives, the id is read live from the auth core if one exists;
        // otherwise -1 is returned.
        if (mUid == -1 && CoreManager.getAuthCore() != null) {
            return CoreManager.getAuthCore().getUserId();
        }
        return mUid;
    }

    @Override
    public boolean isDevVer() {
        return Env.getInstance().getUriSetting() == EnvUriSetting.Dev ||
                Env.getInstance().getUriSetting() == EnvUriSetting.Test;
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(final long myUid) {
        if (mUid != myUid) {
            mUid = myUid;
            pushUidToDownloader();
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        // The initial -1 also differs from 0, so a logout before any login still pushes uid 0.
        if (0 != mUid) {
            mUid = 0L;
            pushUidToDownloader();
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] userId, final int reason) {
        if (0 != mUid) {
            mUid = 0L;
            pushUidToDownloader();
        }
    }

    private void pushUidToDownloader() {
        DownloadManager.getInstance().sendUid(mUid);
    }

    private void setDownloaderSwitch(boolean reportEnabled) {
        DownloadManager.getInstance().setCdSwitch(reportEnabled);
    }



}
