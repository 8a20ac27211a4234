/*
 * Keeps a process-wide table of live video encoder settings per quality level, parsed from the
 * resolution JSON of the mobile live config. queryResolutionConfig registers a listener, requests
 * the config and parses the currently cached copy; later config changes are parsed again through
 * the same listener. Parsing runs as a task on ScheduledTaskExecutor and rebuilds both tables
 * while holding the class lock. It then switches the media core to defaultLevel if the current
 * level is missing. The static synchronized getters share that lock, so they never see a
 * half-rebuilt table.
 */
package com.garvato.core.media;

import android.util.SparseArray;

import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mediaframework.inteligence.common.ResolutionModifyConfig;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EncoderResolutionConfig {

    private static final String TAG = "MediaEncodeUtils";
    /**
     * Keyed by videoLevel from the "key" field; only entries passing isValid are stored here.
     */
    private static SparseArray<LiveConfig> liveConfigs = new SparseArray<>();
    /**
     * Keyed by the same level, but a modify list is stored even when that level's LiveConfig
     * failed isValid.
     */
    private static SparseArray<List<ResolutionModifyConfig>> resolutionModifyConfigs = new SparseArray<>();
    private static int mResolutionModifyInterval = 0;
    private static int defaultLevel = 2;
    /**
     * Casts every item to MobileLiveConfig, so it must only be set on that config type.
     */
    private static ConfigListener configListener = new ConfigListener() {
        @Override
        public void onConfigChanged(ConfigItem configItem) {
            MLogger.info("MediaEncodeUtils", "onUpdate()/ data=" + ((MobileLiveConfig) configItem).getData().resolution);
            parseConfig(((MobileLiveConfig) configItem).getData().resolution);
        }
    };

    public static void queryResolutionConfig() {

        MLogger.info(TAG, "queryEncoderResolutionConfig");
        // The listener is set before requestConfig, so a response to that request is parsed too.
        CoreManager.getCore(ConfigService.class).obtainConfig(MobileLiveConfig.class).setListener(configListener);

        MobileLiveConfig mobileLiveConfig = CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class);
        CoreManager.getCore(ConfigService.class).requestConfig(mobileLiveConfig);
        // Applies the cached config at once; parseConfig ignores it if the resolution string is
        // null or empty.
        parseConfig(CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class).getData().resolution);
    }

    private static void parseConfig(final String configJson) {
        // Null or empty JSON leaves the existing tables and defaultLevel untouched.
        if (configJson != null && configJson.length() != 0) {
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                public void run() {

                    try {
                        JSONObject jresponse = new JSONObject(configJson);

                        // Written outside the lock; optInt gives 0 when the field is absent.
                        mResolutionModifyInterval = jresponse.optInt("resolutionModifyInterval");

                        JSONArray resolutionConfigs = jresponse.optJSONArray("resolution2");
                        // Reset before each parse, so level 2 is the default unless some valid
                        // entry sets isDefault to 1.
                        defaultLevel = 2;
                        synchronized (EncoderResolutionConfig.class) {
                        // Cleared before refilling, so levels removed from the config disappear.
                        // Without a "resolution2" array the length call throws after this point,
                        // which leaves both tables empty and skips the quality reset.
                        liveConfigs.clear();
                        resolutionModifyConfigs.clear();
                        int i = 0;
                        while (i < resolutionConfigs.length()) {
                            JSONObject config = resolutionConfigs.getJSONObject(i);
                            LiveConfig liveConfig = new LiveConfig();
                            liveConfig.videoLevel = config.optInt("key");
                            liveConfig.videoWidth = config.optInt("width");
                            liveConfig.videoHeight = config.optInt("height");
                            liveConfig.videoFrameRate = config.optInt("frameRate");
                            liveConfig.videoBitRate = config.optInt("codeRate");
                            liveConfig.beautyParam = config.optString("meiyan");
                            liveConfig.encoderParams = config.optString("encode_param");
                            liveConfig.videoEncoderType = toVideoEncoderType(config.optInt("encode_id"));
                            // A bad entry is logged and skipped, and the loop goes on with the
                            // next index.
                            try {
                                liveConfig.isDefault = config.optInt("isDefault") == 1;
                                if (liveConfig.isValid()) {
                                    liveConfigs.put(liveConfig.videoLevel, liveConfig);
                                    // If several valid entries are flagged default, the last one
                                    // wins.
                                    if (liveConfig.isDefault) {
                                        defaultLevel = liveConfig.videoLevel;
                                    }
                                }
                                JSONArray modifyConfig = config.optJSONArray("modifyConfig");
                                if (modifyConfig != null) {
                                    List<ResolutionModifyConfig> configs = new ArrayList();
                                    int j = 0;
                                    while (j < modifyConfig.length()) {
                                        // Reuses config for the nested object; the level is taken
                                        // from liveConfig, which was filled before this.
                                        config = modifyConfig.getJSONObject(j);
                                        // code rates are configured in kbps
                                        ResolutionModifyConfig resolutionModifyConfig = new ResolutionModifyConfig(config.optInt("width"), config.optInt("height"), config.optInt("minCodeRate") * 1000, config.optInt("maxCodeRate") * 1000, config.optInt("minFrameRate"), config.optInt("maxFrameRate"), toVideoEncoderType(config.optInt("encode_id")), config.optString("encode_param"));
                                        // Invalid entries are dropped, so an array of only invalid
                                        // entries stores an empty list.
                                        if (resolutionModifyConfig.isValid()) {
                                            configs.add(resolutionModifyConfig);
                                        }
                                        j++;
                                    }
                                    // A later entry with the same key replaces this list.
                                    resolutionModifyConfigs.put(liveConfig.videoLevel, configs);
                                }
                            } catch (Throwable e) {
                                MLogger.error("MediaEncodeUtils", "queryResolutionModifyConfig onResponse error! " + e);
                            }
                            i++;
                        }
                        }
                        int quality = CoreManager.getMediaCore().getLiveBitrateLevel();
                        if (liveConfigs.get(quality) == null) {
                            // With exactly one level configured, that level becomes the default
                            // whatever its flag; for example, only key 3 means setVideoQuality(3).
                            if (liveConfigs.size() == 1) {
                                defaultLevel = liveConfigs.keyAt(0);
                            }
                            // Runs only when the current level has no entry. With an empty table
                            // it still sets defaultLevel, which is 2 unless a flag changed it.
                            CoreManager.getMediaCore().setVideoQuality(defaultLevel);
                        }
                        MLogger.info("MediaEncodeUtils", "parseConfig()/mDefaultVideoLevel=" + defaultLevel);
                    } catch (Throwable e2) {
                        MLogger.error("MediaEncodeUtils", "queryEncoderResolutionConfig onResponse error! " + e2);
                    }
                }
            }, 0L);
        }
    }

    private static VideoEncoderType toVideoEncoderType(int encode_id) {
        // 200 maps to hardware H264, 220 to hardware H265 and 201 to software x264; any other id,
        // including 0 from a missing field, falls back to hardware H264.
        return encode_id == 200 ? VideoEncoderType.HARD_ENCODER_H264 : encode_id == 220 ? VideoEncoderType.HARD_ENCODER_H265 : encode_id == 201 ? VideoEncoderType.SOFT_ENCODER_X264 : VideoEncoderType.HARD_ENCODER_H264;
    }

    public static int getDefaultLevel() {
        return defaultLevel;
    }

    public static synchronized LiveConfig getLiveConfig(int resolution) {
        // Returns null for an unconfigured level.
        return liveConfigs.get(resolution);
    }

    public static int getResolutionModifyInterval() {
        return mResolutionModifyInterval;
    }

    /**
     * With isCopy false this returns the stored list itself, so a caller changing it changes the
     * shared table.
     */
    public static synchronized List<ResolutionModifyConfig> getResolutionModifyConfigs(int hResolution, boolean isCopy) {
        List<ResolutionModifyConfig> configs = resolutionModifyConfigs.get(hResolution);
        if (configs != null && isCopy) {
            return copyAndSwapConfigs(configs);
        }
        return configs;
    }

    // Copies the configs with width and height swapped.
    private static List<ResolutionModifyConfig> copyAndSwapConfigs(List<ResolutionModifyConfig> configs) {
        if (configs == null) {
            return null;
        }
        List<ResolutionModifyConfig> copyConfigs = new ArrayList();
        for (ResolutionModifyConfig config : configs) {
            // Each entry keeps its rates, encoder type and params; for example, 640x360 becomes
            // 360x640.
            copyConfigs.add(new ResolutionModifyConfig(config.height, config.width, config.minCodeRate, config.maxCodeRate, config.minFrameRate, config.maxFrameRate, config.videoEncoderType, config.encoderParams));
        }
        return copyConfigs;
    }

    public static boolean hasBothLevelConfigs() {
        // True only when both level 2 and level 3 have a valid LiveConfig.
        return (getLiveConfig(3) == null || getLiveConfig(2) == null) ? false : true;
    }
}
