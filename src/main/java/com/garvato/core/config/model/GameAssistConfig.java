/*
 * Holds game-assistant settings read from the base config group of the yyassist4game business
 * code. getDataHandler returns one shared GameAssistData, whose merge parses three optional keys
 * into public fields: a JSON switch object, an integer flag and a JSON array of strings. Each
 * field changes only when its key is present and parses; otherwise it keeps the value from the
 * previous merge.
 */
package com.garvato.core.config.model;

import android.text.TextUtils;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏助手的一些配置
 */
public class GameAssistConfig extends BaseConfig {

    private static final String TAG = "GameAssistConfig";

    private GameAssistData data = new GameAssistData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getGameAssistData();
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return BssCode.Max.yyassist4game;
    }

    @Override
    public String getConfigName() {
        return "base";
    }

    public GameAssistData getGameAssistData() {
        return data;
    }

    /**
     * Static, so it holds no reference to the enclosing config object.
     */
    public static final class GameAssistData implements ConfigItem.DataMerger {

        /**
         *  默认是关闭的，只有bss表示有效的值才应该打开
         */
        public boolean officialLiveTurnOn = false;
        /**
         * 是否是低配机，默认是false
         */
        public boolean lowEndDevice = false;

        /**
         *  存放 game_rank_list 的 list，顺序与配置一致
         */
        public List<String> rankList  = new ArrayList<>();

        @Override
        public void merge(Map<String, String> configs, Map<String, String> extend) {
            // parse official_live_turn
            String strOfficialLiveTurn = configs.get("official_live_turn");
            // Expects a JSON object such as {"switch":1}; any non-zero switch turns it on. A
            // missing key, an empty value or bad JSON leaves the previous value in place.
            if (!StringUtils.empty(strOfficialLiveTurn)) {
                try {
                    JSONObject jo = new JSONObject(strOfficialLiveTurn);
                    officialLiveTurnOn = jo.getInt("switch") != 0;
                } catch (JSONException e) {
                    MLogger.error(TAG, "parse error: %s", strOfficialLiveTurn, e);
                }
            }

            // parse low_end_device
            String strLowEndDevice = configs.get("low_end_device");
            // Any non-zero integer marks a low-end device: "0" gives false and "2" gives true; a
            // non-numeric value is logged and the old value kept.
            if (!StringUtils.empty(strLowEndDevice)) {
                try {
                    lowEndDevice = Integer.parseInt(strLowEndDevice) != 0;
                } catch (NumberFormatException e) {
                    MLogger.error(TAG, "parse error: %s", strLowEndDevice, e);
                }
            }

            // parse rankList
            if (configs.containsKey("game_rank_list")) {
                String strRankList = configs.get("game_rank_list");
                parseRankList(strRankList);
            }
        }

        @Override
        public String toString() {
            return "Data{" +
                    "mOfficialLiveTurnOn=" + officialLiveTurnOn +
                    ", mLowEndDevice=" + lowEndDevice +
                    '}';
        }

        /**
         * Expects a JSON array of strings, e.g. ["a","b"] gives a two-item list in that order.
         */
        private void parseRankList(String strRankListConfig) {
            MLogger.info(TAG, "parseRankListConfig: %s", strRankListConfig);
            if (!TextUtils.isEmpty(strRankListConfig)) {
                try {
                    JSONArray jsonArray = new JSONArray(strRankListConfig);
                    // Clearing happens only after the array has parsed, so malformed JSON keeps
                    // the previous list instead of emptying it.
                    rankList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String rankStage = jsonArray.getString(i);
                        rankList.add(rankStage);
                    }
                } catch (JSONException e) {
                    MLogger.errorWithStack(TAG, "parse PlayWithMC Config error: ", e);
                }
            }
        }
    }
}
