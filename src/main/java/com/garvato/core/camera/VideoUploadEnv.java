/*
 * Singleton enum that supplies upload retry and DNS settings. In a debuggable build each getter
 * reads CommonPrefs under a fixed key with a default, and each setter writes that key; in any
 * other build the getters return the same defaults and the setters do nothing. The defaults are an
 * interval of 5, three retries, retry on and DNS on.
 */
package com.garvato.core.camera;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.CommonPrefs;

public enum VideoUploadEnv {
    INSTANCE;

    /**
     * These strings are the stored preference keys; changing one makes debug builds lose the saved
     * value and fall back to the default.
     */
    public static final String PRE_UPLOAD_VIDEO_RETYR_INTERVAL = "pre_upload_video_retry_interval";
    public static final String PRE_UPLOAD_VIDEO_RETRY_COUNTS = "pre_upload_video_retry_counts";
    public static final String PRE_UPLOAD_VIDEO_RETRY = "pre_upload_video_retry";
    public static final String PRE_UPLOAD_VIDEO_DNS = "pre_upload_video_dns";

    VideoUploadEnv() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Example: in a debuggable build after setVideoUploadRetryInterval(10) this returns 10; in a
     * release build it returns 5 whatever is stored.
     */
    public int getVideoUploadRetryInterval() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt(PRE_UPLOAD_VIDEO_RETYR_INTERVAL, 5);
        } else {
            return 5;
        }
    }

    /**
     * Writes only when debuggable, so in a release build the call has no effect and the getter
     * keeps returning 5.
     */
    public void setVideoUploadRetryInterval(int interval) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_UPLOAD_VIDEO_RETYR_INTERVAL, interval);
        }
    }

    /**
     * Same pattern with a default of 3; before any setter call a debuggable build also returns 3.
     */
    public int getVideoUploadRetryCounts() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt(PRE_UPLOAD_VIDEO_RETRY_COUNTS, 3);
        } else {
            return 3;
        }
    }

    public void setVideoUploadRetryCounts(int counts) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt(PRE_UPLOAD_VIDEO_RETRY_COUNTS, counts);
        }
    }

    /**
     * Both boolean getters default to true, so a release build always reports retry and DNS as on.
     */
    public boolean getUploadVideoRetry() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getBoolean(PRE_UPLOAD_VIDEO_RETRY, true);
        } else {
            return true;
        }
    }

    public void setUploadVideoRetry(boolean isRetry) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putBoolean(PRE_UPLOAD_VIDEO_RETRY, isRetry);
        }
    }

    public boolean getUploadVideoDNS() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getBoolean(PRE_UPLOAD_VIDEO_DNS, true);
        } else {
            return true;
        }
    }

    public void setUploadVideoDNS(boolean isRetry) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putBoolean(PRE_UPLOAD_VIDEO_DNS, isRetry);
        }
    }
}
