/*
 * Supplies environment settings for the service tier, turntable, camera location and live video
 * encoding. Most getters branch on AppConfig.isDebuggable(): debuggable builds read an override
 * from CommonPrefs and fall back to a default, and other builds return a fixed value. The setters
 * write only in debuggable builds, so a setter and its getter round-trip there and the getter
 * returns its constant elsewhere. One shared instance is created lazily by getInstance.
 */
package com.garvato.core;

import com.dodola.rocoo.Hack;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.pref.CommonPrefs;

public class BaseEnv implements PrefKeys {

    /**
     * Set on the first getInstance call; being protected, it can also be assigned from this
     * package or a subclass.
     */
    protected static BaseEnv instance;

    public BaseEnv() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static BaseEnv getInstance() {
        // The null check and the assignment sit under one lock, so concurrent first calls create a
        // single instance.
        synchronized (BaseEnv.class) {
            if (instance == null) {
                instance = new BaseEnv();
            }
        }
        return instance;
    }

    public int getVideoEncodePreset() {
        throw new IllegalStateException("Should init Env instance first.");
    }

    public boolean isDevOrTest() {
        // Reads through getInstance() rather than this. Because getSvcSetting returns Product in
        // non-debuggable builds, the result can be true only in debuggable builds with Dev or Test
        // stored.
        return (AppConfig.getInstance().isDebuggable() && getInstance().getSvcSetting() == BaseEnv.SvcSetting.Dev)
                || getInstance().getSvcSetting() == BaseEnv.SvcSetting.Test;
    }

    public double getCameraVideoLongitude() {
        double ret = 113.270793;
        if (AppConfig.getInstance().isDebuggable()) {
            String flag = CommonPrefs.getInstance().getString("PRE_CAMERA_RECORD_CUSTOM_LONGITUDE");
            // A missing or empty pref keeps the default; text that is not a number makes
            // Double.valueOf throw NumberFormatException.
            if (!StringUtils.isNullOrEmpty(flag)) {
                ret = Double.valueOf(flag);
            }
        }
        return ret;
    }

    public void setCameraVideoLongitude(double v) {
        if (AppConfig.getInstance().isDebuggable()) {
            // The text from String.valueOf parses back with Double.valueOf, so the getter returns
            // the stored value unchanged.
            CommonPrefs.getInstance().putString("PRE_CAMERA_RECORD_CUSTOM_LONGITUDE", String.valueOf(v));
        }
    }

    public double getCameraVideoLatitude() {
        double ret = 23.135308;
        if (AppConfig.getInstance().isDebuggable()) {
            String flag = CommonPrefs.getInstance().getString("PRE_CAMERA_RECORD_CUSTOM_LATITUDE");
            if (!StringUtils.isNullOrEmpty(flag)) {
                ret = Double.valueOf(flag);
            }
        }
        return ret;
    }

    public void setCameraVideoLatitude(double v) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putString("PRE_CAMERA_RECORD_CUSTOM_LATITUDE", String.valueOf(v));
        }
    }

    public EnvUriSetting getUriSetting() {
        return EnvUriSetting.getUriSetting();
    }

    public SvcSetting getSvcSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            int index = CommonPrefs.getInstance().getInt("PREF_SVC_SETTING", -1);
            // The pref holds an enum ordinal, with -1 meaning unset. Example: 2 yields Test, while
            // -1 or 3 fall through to Product.
            if (index > -1 && index < SvcSetting.values().length) {
                return SvcSetting.values()[index];
            }
        }

        return SvcSetting.Product;
    }

    public TurnTableSetting getTurnTableSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            int index = CommonPrefs.getInstance().getInt("PREF_TURNTABLE_SETTING", -1);
            if (index > -1 && index < EnvUriSetting.values().length) {
                return TurnTableSetting.values()[index];
            }
        }

        return TurnTableSetting.Product;
    }

    public static enum SvcSetting {
        Dev,
        Product,
        Test;

        SvcSetting() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static enum TurnTableSetting {
        Dev,
        Product,
        Test;

        TurnTableSetting() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public int getLiveRevolutionHeight() {
        // Debuggable builds default to 544x960 with the width getter below, and other builds are
        // fixed at 720x1280.
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("PRE_MOBILE_LIVE_REVOLUTION_HEIGHT", 960);
        } else {
            return 1280;
        }

    }

    public int getLiveBitRateMax() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("PRE_MOBILE_LIVE_BIT_RATE_MAX", 2000);
        } else {
            return 2000;
        }

    }
    public int getLiveRevolutionWidth() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("PRE_MOBILE_LIVE_REVOLUTION_WIDTH", 544);
        } else {
            return 720;
        }

    }

    public int getLiveFrameRate() {
        // Evaluated before the branch, so getDeviceInfo() runs in every build. Tablets get 24 and
        // other devices 20, but debuggable builds ignore this and default to 30.
        int defaultQuality = CoreManager.getDeviceInfo().isTablet()?24:20;

        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("PRE_MOBILE_LIVE_FRAME_RATE", 30);
        } else {
            return defaultQuality;
        }
    }

    public  VideoEncoderType getVideoEncoderType(){
        if(AppConfig.getInstance().isDebuggable()){
            // valueOf throws IllegalArgumentException if the stored name matches no
            // VideoEncoderType constant.
            String type = CommonPrefs.getInstance().getString("PREF_VIDEO_ENCODER_TYPE", VideoEncoderType.HARD_ENCODER_H264.name());
            return VideoEncoderType.valueOf(type);
        }else{
            return VideoEncoderType.HARD_ENCODER_H264;
        }
    }

}
