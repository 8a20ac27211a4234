/*
 * Holds live-streaming settings for the "liveconfig" group under the yyassist4game code and
 * refreshes them from server key-value data. getDataHandler returns the one LiveConfigData in the
 * field, so whatever merge writes is what getData readers see. merge reads string, flag and
 * integer entries directly and parses the dual-camera JSON inline. It hands the sticker blacklist
 * JSON to a task posted on ScheduledTaskExecutor, so that list fills in after merge has returned.
 */
package com.garvato.core.config.model;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;
import com.duowan.mobile.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放config群接口的直播服务配置项
 */
public class MobileLiveConfig extends BaseConfig {

    public BssCode.Max getMaxCode() {
        return BssCode.Max.yyassist4game;
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return getMaxCode();
    }

    @Override
    public String getConfigName() {
        return "liveconfig";
    }

    /**
     * Single instance for the config's lifetime; every merge updates it in place.
     */
    private LiveConfigData data = new LiveConfigData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getData();
    }

    public LiveConfigData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MobileLiveConfig{" +
                "mData=" + data +
                '}';
    }

    /**
     * 直播服务相关的Data
     */
    public class LiveConfigData implements ConfigItem.DataMerger {

        /**
         * Built-in JSON that serves only until the first merge, which replaces it with whatever
         * the "resolution" entry holds. Its "resolution2" array has three entries keyed 1 to 3;
         * the second is marked isDefault, and each entry carries its own modifyConfig list.
         */
        public String resolution =
                 "{\n"
                +"\"configname\": \"def\",\n"
                +"\"entEncode\": 1,\n"
                +"\"bframeswitch\": 1,\n"
                +"\"resolutionModifyInterval\": 10,\n"
                +"\"resolution2\": [\n"
                +"{\n"
                +"\"key\": 1,\n"
                +"\"width\": 368,\n"
                +"\"height\": 640,\n"
                +"\"codeRate\": 1000,\n"
                +"\"frameRate\": 30,\n"
                +"\"encode_id\": 200,\n"
                +"\"encode_param\": \"\",\n"
                +"\"modifyConfig\": [\n"
                +"{\n"
                +"\"width\": 368,\n"
                +"\"height\": 640,\n"
                +"\"minCodeRate\": 200,\n"
                +"\"maxCodeRate\": 800,\n"
                +"\"minFrameRate\": 15,\n"
                +"\"maxFrameRate\": 15\n"
                +"}\n"
                +"]\n"
                +"},\n"
                +"{\n"
                +"\"key\": 2,\n"
                +"\"isDefault\": 1,\n"
                +"\"width\": 480,\n"
                +"\"height\": 864,\n"
                +"\"codeRate\": 1200,\n"
                +"\"frameRate\": 30,\n"
                +"\"encode_id\": 200,\n"
                +"\"encode_param\": \"\",\n"
                +"\"modifyConfig\": [\n"
                +"{\n"
                +"\"width\": 368,\n"
                +"\"height\": 640,\n"
                +"\"minCodeRate\": 200,\n"
                +"\"maxCodeRate\": 800,\n"
                +"\"minFrameRate\": 15,\n"
                +"\"maxFrameRate\": 18\n"
                +"},\n"
                +"{\n"
                +"\"width\": 544,\n"
                +"\"height\": 960,\n"
                +"\"minCodeRate\": 600,\n"
                +"\"maxCodeRate\": 1200,\n"
                +"\"minFrameRate\": 15,\n"
                +"\"maxFrameRate\": 18\n"
                +"}\n"
                +"]\n"
                +"},\n"
                +"{\n"
                +"\"key\": 3,\n"
                +"\"width\": 720,\n"
                +"\"height\": 1280,\n"
                +"\"codeRate\": 2000,\n"
                +"\"frameRate\": 30,\n"
                +"\"encode_id\": 200,\n"
                +"\"encode_param\": \"\",\n"
                +"\"modifyConfig\": [\n"
                +"{\n"
                +"\"width\": 368,\n"
                +"\"height\": 640,\n"
                +"\"minCodeRate\": 200,\n"
                +"\"maxCodeRate\": 800,\n"
                +"\"minFrameRate\": 15,\n"
                +"\"maxFrameRate\": 18\n"
                +"},\n"
                +"{\n"
                +"\"width\": 544,\n"
                +"\"height\": 960,\n"
                +"\"minCodeRate\": 600,\n"
                +"\"maxCodeRate\": 1200,\n"
                +"\"minFrameRate\": 15,\n"
                +"\"maxFrameRate\": 18\n"
                +"}\n]\n}\n]\n}";

        /**
         * 在移动端提供的动态渲染贴纸的黑名单
         */
        public ArrayList<String> blackModelList = new ArrayList<String>();

        /**
         * These fields keep their values between merges. doubleCamera changes only when the
         * dualCamera JSON parses and contains an isSupport field.
         */
        public boolean feedbackEnabled = false;
        public boolean doubleCamera = false;
        public int captureHardBlack = 0;
        public int captureBlack = 0;
        /** Whether a single or dual-camera live buffers its stream (MediaCoreImpl.isBuffering); "1" turns it on. */
        public boolean enableBuffer = false;

        @Override
        public void merge(Map<String, String> dataMap, Map<String, String> utilsMap) {
            // Logs the whole incoming map before any field changes.
            MLogger.info(this, "MobileLiveConfig : " + dataMap.toString());

            // Assigned unconditionally, so an absent key sets resolution to null and the built-in
            // default is lost.
            resolution = dataMap.get("resolution");

            // Comparing against the literal is null-safe. Only the exact string "1" gives true; an
            // absent key, "0" or "true" all give false. enableBuffer follows the same rule.
            feedbackEnabled = "1".equals(dataMap.get("showFeedback"));

            // Uses the one-argument safeParseInt, so on missing or bad input the field takes that
            // overload's result rather than keeping its previous value.
            captureHardBlack = StringUtils.safeParseInt(dataMap.get("captureHardSolutionBlack"));
            captureBlack = StringUtils.safeParseInt(dataMap.get("captureBlack"));
            enableBuffer = "1".equals(dataMap.get("enableBuffer"));
            // Held in a final local so the posted Runnable can read it after merge returns.
            final String blackModelJson = dataMap.get("dynamicSticker");
            MLogger.debug(this, "black model:" + blackModelJson);
            if (!StringUtils.isNullOrEmpty(blackModelJson)) {
                // Posted with a zero delay, so the parsing runs as a separate task rather than
                // inside merge. Code that reads blackModelList right after merge may still see the
                // old contents.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(blackModelJson);
                            JSONArray blackModelArray = jsonObject.getJSONArray("blackModel");
                            // Entries are appended and duplicates skipped, but the list is never
                            // cleared. Merging ["a","b"] and then ["b","c"] leaves a, b and c.
                            for (int i = 0; i < blackModelArray.length(); i++) {
                                String str = blackModelArray.getString(i);
                                if (!blackModelList.contains(str)) {
                                    blackModelList.add(str);
                                }
                            }
                        } catch (JSONException e) {
                            MLogger.error(this, "parse dynamic sticker json exception : " + e.toString());
                        }
                    }
                }, 0L);
            }

            // Parsed on the calling thread, unlike the sticker list.
            String dualCamera = dataMap.get("dualCamera");
            parseDualCamera(dualCamera);
        }

        @Override
        public String toString() {
            return "Data{" +
                    "resolution='" + resolution + '\'' +
                    ", showFeedback='" + feedbackEnabled + '\'' +
                    ", captureHardSolutionBlack=" + captureHardBlack +
                    ", captureBlack=" + captureBlack +
                    '}';
        }

        /**
         * Reads {"isSupport":n} and sets doubleCamera to true only when n is 1. Invalid JSON, or
         * an object without isSupport, leaves doubleCamera at its previous value; hasSupportItem
         * only feeds the log line.
         */
        private void parseDualCamera(String dualCameraStr) {
            boolean hasSupportItem = true;
            if (!CollectionUtils.empty(dualCameraStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(dualCameraStr);
                    if (jsonObject.has("isSupport")) {
                        doubleCamera = (jsonObject.getInt("isSupport") == 1);
                    } else {
                        hasSupportItem = false;
                    }
                    MLogger.info(this, "[MobileLiveConfig] parseDualCamera: hasSupportItem=" + hasSupportItem + ", isDoubleCamera=" + doubleCamera);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
