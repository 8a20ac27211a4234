/*
 * Keeps the app's environment choice and media tuning values, stored under fixed CommonPrefs keys
 * and read or written only when AppConfig reports a debuggable build; release builds ignore every
 * setter and most getters return fixed defaults. init applies the effective URI setting to the
 * UriProvider core, posts an EnvSettingModel on EventCenter, and switches the two service infos in
 * EntCoreManagerV2 by ordinal. Choices are persisted as enum ordinals or raw numbers, so a getter
 * and its setter must share one key, and reordering an enum changes what stored values mean.
 * getEnvInstance creates the shared instance lazily.
 */
package com.garvato.core;

import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mobile.EventCenter;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.ent.v2.EntAppInfo;
import com.garvato.core.ent.v2.EntCoreManagerV2;
import com.garvato.core.uriprovider.UriProvider;

/**
 * 运行的环境型
 */

public class Env extends BaseEnv {

    /**
     * Broadcast service info: its svc type decides the fallback of getSvcBroadCastSetting, and
     * init and setSvcBroadCastSetting switch its environment.
     */
    public static final EntAppInfo svcType = BroadcastServiceConfig.SERVICE_INFO;

    /**
     * 协议的环境
     */
    public static enum SvcBroadCastSetting {
        /**
         * Ordinals (Dev 0, Product 1, Test 2) are what PREF_SVC_BROADCAST_SETTING stores and what
         * changeEnvironment receives, so the order must stay fixed.
         */
        Dev,
        Product,
        Test;
    }

    /**
     * Stored by ordinal under PREF_WEB_SETTING; Normal is the default for release builds and for
     * an unset preference.
     */
    public static enum WebSetting {
        Debug,
        Normal;
    }

    /**
     * Stored by ordinal under PREF_COMBO_SETTING; getComboSetting falls back to Custom when
     * nothing valid is stored or the build is not debuggable.
     */
    public static enum ComboSetting {
        /**
         * 开发环境
         */
        Dev,
        /**
         * 上线环境
         */
        Product,
        /**
         * 自定义开发
         */
        Custom;
    }

    /**
     * Returns the shared Env in the static instance field, replacing it under the class lock when
     * it is null or holds another BaseEnv type, so the cast below succeeds.
     */
    public static Env getEnvInstance() {
        synchronized (Env.class) {
            if (instance == null || !(instance instanceof Env)) {
                synchronized (Env.class) {
                    instance = new Env();
                }
            }
        }
        return (Env) instance;
    }

    public void init() {
        if (AppConfig.getInstance().isDebuggable()) {
            // Reloaded first, before MobileServiceConfig.SERVICE_INFO is switched at the end of
            // this branch.
            MobileServiceConfig.reloadServiceType();
            CoreFactory.getCore(UriProvider.class).initUris(getUriSetting());
            // Posted only after the provider has been initialised with the same setting, so the
            // event names the URIs now in use.
            applyUriSetting(getUriSetting());
            // Passes the ordinal of the stored or derived broadcast setting; a stored 0 switches
            // svcType to Dev's ordinal 0.
            EntCoreManagerV2.getInstance().changeEnvironment(svcType, getSvcBroadCastSetting().ordinal());
            EntCoreManagerV2.getInstance().changeEnvironment(MobileServiceConfig.SERVICE_INFO, getSvcSetting().ordinal());
        } else {
            CoreFactory.getCore(UriProvider.class).initUris(EnvUriSetting.Product);
            applyUriSetting(EnvUriSetting.Product);
            EntCoreManagerV2.getInstance().changeEnvironment(svcType, SvcBroadCastSetting.Product.ordinal());
            // Release builds pass the fixed value 1 for the mobile service instead of reading a
            // stored SvcSetting.
            EntCoreManagerV2.getInstance().changeEnvironment(MobileServiceConfig.SERVICE_INFO, 1);
        }
    }

    /**
     * Wraps the setting's name in an EnvSettingModel and posts it on EventCenter; a null setting
     * matches no branch, so the model is posted with uriSetting left as constructed.
     */
    private void applyUriSetting(final EnvUriSetting setting){
        EnvSettingModel model = new EnvSettingModel();
        if(setting == EnvUriSetting.Dev){
            model.uriSetting = EnvUriSetting.Dev.name();
        }else if(setting == EnvUriSetting.Product){
            model.uriSetting = EnvUriSetting.Product.name();
        }else if(setting == EnvUriSetting.Test){
            model.uriSetting = EnvUriSetting.Test.name();
        }
        EventCenter.getInstance().post(model);

    }

    /**
     * Persists the ordinal for later launches and also switches the broadcast service at once,
     * unlike setComboSetting or setWebSetting, which only store; null or a release build makes it
     * a no-op.
     */
    public void setSvcBroadCastSetting(final SvcBroadCastSetting setting) {
        if (setting == null || !AppConfig.getInstance().isDebuggable())
            return;
        CommonPrefs.getInstance().putInt("PREF_SVC_BROADCAST_SETTING", setting.ordinal());
        EntCoreManagerV2.getInstance().changeEnvironment(svcType, setting.ordinal());
    }

    /**
     * 头条协议类型
     */
    public SvcBroadCastSetting getSvcBroadCastSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            // -1 means nothing stored; a stored 2 returns Test, while -1 falls through to the
            // svcType rule below.
            int index = CommonPrefs.getInstance().getInt("PREF_SVC_BROADCAST_SETTING", -1);
            if (index > -1 && index < SvcSetting.values().length) {
                return SvcBroadCastSetting.values()[index];
            }
        }
        // Fallback from the built-in service info: svc type 0 gives Dev, any other value gives
        // Product.
        return svcType.getSvcType() == 0 ? SvcBroadCastSetting.Dev:SvcBroadCastSetting.Product;
    }

    /**
     * Same pattern for the mobile service info: the ordinal is stored, then applied to
     * EntCoreManagerV2 at once.
     */
    public void setSvcSetting(final SvcSetting setting) {
        if (setting == null || !AppConfig.getInstance().isDebuggable())
            return;
        CommonPrefs.getInstance().putInt("PREF_SVC_SETTING", setting.ordinal());
        EntCoreManagerV2.getInstance().changeEnvironment(MobileServiceConfig.SERVICE_INFO, setting.ordinal());
    }

    /**
     * Stores the choice, then reads it back through getUriSetting to reinitialise the UriProvider;
     * unlike init, it posts no EnvSettingModel.
     */
    public void setUriSetting(final EnvUriSetting setting) {
        if (setting == null || !AppConfig.getInstance().isDebuggable())
            return;
        CommonPrefs.getInstance().putInt("PREF_URI_SETTING", setting.ordinal());
        CoreFactory.getCore(UriProvider.class).initUris(getUriSetting());
    }

    /**
     * Delegates to EnvUriSetting, so debuggable builds get the stored choice and all other cases
     * get Product.
     */
    public EnvUriSetting getUriSetting() {
        return EnvUriSetting.getUriSetting();
    }

    public void setComboSetting(final ComboSetting setting) {
        if (setting == null || !AppConfig.getInstance().isDebuggable())
            return;
        CommonPrefs.getInstance().putInt("PREF_COMBO_SETTING", setting.ordinal());
    }

    /**
     * An unset, out-of-range or release case yields Custom.
     */
    public ComboSetting getComboSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            int index = CommonPrefs.getInstance().getInt("PREF_COMBO_SETTING", -1);
            if (index > -1 && index < EnvUriSetting.values().length) {
                return ComboSetting.values()[index];
            }
        }
        return ComboSetting.Custom;
    }

    /**
     * Stores the ordinal only; nothing in this class reads it back or applies it.
     */
    public void setTurnTableSetting(final TurnTableSetting setting) {
        if (setting == null || !AppConfig.getInstance().isDebuggable())
            return;
        CommonPrefs.getInstance().putInt("PREF_TURNTABLE_SETTING", setting.ordinal());
    }


    /**
     * Normal unless a debuggable build has a stored ordinal.
     */
    public WebSetting getWebSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            int index = CommonPrefs.getInstance().getInt("PREF_WEB_SETTING", -1);
            if (index > -1 && index < EnvUriSetting.values().length) {
                return WebSetting.values()[index];
            }
        }
        return WebSetting.Normal;
    }

    public void setWebSetting(final WebSetting setting) {
        if (setting == null || !AppConfig.getInstance().isDebuggable())
            return;
        CommonPrefs.getInstance().putInt("PREF_WEB_SETTING", setting.ordinal());
    }

    /**
     * Debuggable builds may override the interval; release builds and an unset preference both
     * give 5.
     */
    public int getVideoUploadRetryInterval() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("pre_upload_video_retry_interval", 5);
        }
        return 5;
    }

    public void setVideoUploadRetryInterval(int time) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_upload_video_retry_interval", time);
        }
    }

    /**
     * Retry count defaults to 3 in the same way.
     */
    public int getVideoUploadRetryCounts() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("pre_upload_video_retry_counts", 3);
        }
        return 3;
    }

    public void setVideoUploadRetryCounts(int counts) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_upload_video_retry_counts", counts);
        }
    }

    /**
     * CRF defaults to 27 unless a debuggable build stores an override.
     */
    public int getCameraCrf() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("pre_camera_record_crf", 27);
        }
        return 27;
    }

    public void setCameraCrf(int crf) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_camera_record_crf", crf);
        }
    }

    public boolean getCameraCrfCB() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getBoolean("pre_camera_record_crf_cb", true);
        }
        return true;
    }

    public void setCameraCrfCB(boolean flag) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putBoolean("pre_camera_record_crf_cb", flag);
        }
    }

    /**
     * Capture maximum defaults to 10 and upload maximum to 20; the setters name their argument in
     * seconds.
     */
    public int getCameraCaptureMaxTime() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("pre_camera_record_capture_max_time", 10);
        }
        return 10;
    }

    public void setCameraCaptureMaxTime(int second) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_camera_record_capture_max_time", second);
        }
    }

    public int getCameraUploadMaxTime() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("pre_camera_record_upload_max_time", 20);
        }
        return 20;
    }

    public void setCameraUploadMaxTime(int second) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_camera_record_upload_max_time", second);
        }
    }

    /**
     * Stored in thousands and scaled on return: the default 400 yields 400000; a stored value
     * above 2147483 overflows int when multiplied.
     */
    public int getCameraRecordBitRate() {
        int value;
        if (AppConfig.getInstance().isDebuggable()) {
            value = CommonPrefs.getInstance().getInt("pre_camera_record_bit_rate", 400);
        } else {
            value = 400;
        }
        return value * 1000;
    }

    /**
     * Takes the unscaled value, for example 400 rather than 400000, to match the getter's
     * multiplication.
     */
    public void setCameraRecordBitRate(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_camera_record_bit_rate", value);
        }
    }

    /**
     * Recording and capture frame rates use separate keys, both defaulting to 10.
     */
    public int getCameraRecordFrameRate() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("pre_camera_record_frame_rate", 10);
        }
        return 10;
    }

    public void setCameraRecordFrameRate(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_camera_record_frame_rate", value);
        }
    }

    public int getCameraCaptureFrameRate() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("pre_camera_capture_frame_rate", 10);
        }
        return 10;
    }

    public void setCameraCaptureFrameRate(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_camera_capture_frame_rate", value);
        }
    }

    /**
     * Both upload flags, retry here and DNS below, default to true.
     */
    public boolean getUploadVideoRetry() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getBoolean("pre_upload_video_retry", true);
        }
        return true;
    }

    public void setUploadVideoRetry(boolean isRetry) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putBoolean("pre_upload_video_retry", isRetry);
        }
    }

    public boolean getUploadVideoDNS() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getBoolean("pre_upload_video_dns", true);
        }
        return true;
    }

    public void setUploadVideoDNS(boolean value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putBoolean("pre_upload_video_dns", value);
        }
    }

    /**
     * Custom record resolution is off by default; the width 810 and height 1080 below are its own
     * defaults.
     */
    public boolean getCameraRecordResolution() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getBoolean("pre_camera_record_resolution", false);
        }
        return false;
    }

    public void setCameraRecordResolution(boolean value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putBoolean("pre_camera_record_resolution", value);
        }
    }

    public int getCameraRecordResolutionWidth() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("pre_camera_record_resolution_width", 810);
        }
        return 810;
    }

    public void setCameraRecordResolutionWidth(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_camera_record_resolution_width", value);
        }
    }

    public int getCameraRecordResolutionHeight() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("pre_camera_record_resolution_height", 1080);
        }
        return 1080;
    }

    public void setCameraRecordResolutionHeight(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("pre_camera_record_resolution_height", value);
        }
    }

    /**
     * Live minimum bit rate defaults to 500 and the live bit rate to 1200; neither is scaled like
     * getCameraRecordBitRate.
     */
    public int getLiveBitRateMin() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("PRE_MOBILE_LIVE_BIT_RATE_MIN", 500);
        }
        return 500;
    }

    public int getLiveBitRate() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("PRE_MOBILE_LIVE_BIT_RATE", 1200);
        }
        return 1200;
    }

    public void setLiveBitRate(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("PRE_MOBILE_LIVE_BIT_RATE", value);
        }
    }

    public void setLiveBitRateMin(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("PRE_MOBILE_LIVE_BIT_RATE_MIN", value);
        }
    }

    /**
     * The maximum bit rate, resolution and frame rate setters only write preferences; this class
     * reads none of those keys back.
     */
    public void setLiveBitRateMax(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("PRE_MOBILE_LIVE_BIT_RATE_MAX", value);
        }
    }

    public void setLiveRevolutionWidth(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("PRE_MOBILE_LIVE_REVOLUTION_WIDTH", value);
        }
    }

    public void setLiveRevolutionHeight(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("PRE_MOBILE_LIVE_REVOLUTION_HEIGHT", value);
        }
    }

    public void setLiveFrameRate(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("PRE_MOBILE_LIVE_FRAME_RATE", value);
        }
    }

    public int getLiveBeautyFilterTipsFrameRate() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("PRE_MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE", 10);
        }
        return 10;
    }

    public void setLiveBeautyFilterTipsFrameRate(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("PRE_MOBILE_LIVE_BEAUTY_FILTER_TIPS_FRAME_RATE", value);
        }
    }

    /**
     * Overrides the base value: the preset is 1 unless a debuggable build stores an override.
     */
    @Override
    public int getVideoEncodePreset() {
        if (AppConfig.getInstance().isDebuggable()) {
            return CommonPrefs.getInstance().getInt("PRE_MOBILE_LIVE_VIDEO_ENCODE_PRESET", 1);
        }
        return 1;
    }

    public void setVideoEncodePreset(int value) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putInt("PRE_MOBILE_LIVE_VIDEO_ENCODE_PRESET", value);
        }
    }

    /**
     * Stored by enum name rather than ordinal; type.name() runs only after the debuggable check,
     * so a null type throws only in debuggable builds.
     */
    public void setVideoEncoderType(VideoEncoderType type) {
        if (AppConfig.getInstance().isDebuggable()) {
            CommonPrefs.getInstance().putString("PREF_VIDEO_ENCODER_TYPE", type.name());
        }
    }

    /**
     * True only when the effective URI setting, stored or defaulted, is Dev, so release builds get
     * false.
     */
    public boolean isDevUriSetting(){
        return getUriSetting() == EnvUriSetting.Dev;
    }

}
