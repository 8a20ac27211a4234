package com.yy.mobile.ui.chatemotion.uicore;

import android.os.Build;

import com.garvato.core.AbstractBaseCore;
import com.yy.mobile.util.pref.CommonPrefs;

/**
 * The switches of SensitiveFilterConfig, kept in the common preferences under the keys below (the
 * channel configuration writes them): local filtering is on until it is turned off, the werewolf
 * channels are a comma-separated list of "topSid" or "topSid:subSid", and the VR black list is a
 * comma-separated list of device models.
 */
public class SensitiveFilterConfigCore extends AbstractBaseCore implements SensitiveFilterConfig {

    public static final String KEY_LOCAL_FILTER = "sensitive_filter_local";
    public static final String KEY_WEREWOLF_CHANNELS = "werewolf_supported_channels";
    public static final String KEY_VR_BLACK_LIST = "vr_live_black_list";

    private boolean sensorSupport = true;

    @Override
    public boolean isNeedLocalFilter() {
        return CommonPrefs.getInstance().getBoolean(KEY_LOCAL_FILTER, true);
    }

    @Override
    public boolean isChannelSupported(long topSid, long subSid) {
        String channels = CommonPrefs.getInstance().getString(KEY_WEREWOLF_CHANNELS, "");
        for (String item : channels.split(",")) {
            String entry = item.trim();
            if (entry.equals(String.valueOf(topSid)) || entry.equals(topSid + ":" + subSid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isVrLiveBlackList() {
        String models = CommonPrefs.getInstance().getString(KEY_VR_BLACK_LIST, "");
        for (String model : models.split(",")) {
            if (model.trim().length() > 0 && model.trim().equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSensorSupport(boolean support) {
        sensorSupport = support;
    }

    @Override
    public boolean isSensorSupport() {
        return sensorSupport;
    }
}
