/*
 * Holds the switches of the "base" config group under the mobyy code and fills them from server
 * key-value data. getDataHandler hands out the one BaseConfigData instance kept in the field, so
 * values written by its merge are what getData callers read afterward. Each switch arrives as a
 * JSON object string under its own key, and its value is read from the object's "switch" integer.
 */
package com.garvato.core.config.model;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.Map;

import org.json.JSONObject;

/**
 * 存放config群接口的base服务配置项
 */
public class BaseServiceConfig extends BaseConfig {

    public BssCode.Max getMaxCode() {
        return BssCode.Max.mobyy;
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        // Delegates to getMaxCode so that both methods report the same code.
        return getMaxCode();
    }

    @Override
    public String getConfigName() {
        return "base";
    }

    /**
     * Created once with the config object and never replaced; each merge updates this same
     * instance in place.
     */
    private BaseConfigData data = new BaseConfigData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getData();
    }

    public BaseConfigData getData() {
        return data;
    }

    /**
     * base服务相关的Data
     */
    public class BaseConfigData implements ConfigItem.DataMerger {
        /**
         * Both switches start at 0 and keep the last value that a merge read successfully.
         */
        public int magicCenterTabBarSwitch = 0;
        public int tinyVideoSwitch = 0;
        /** 1 once the server says the location features may be shown. */
        public int locationReady = 0;
        /** 1 once the server allows asking for the user's location. */
        public int locationPermitted = 0;

        @Override
        public void merge(Map<String, String> dataMap, Map<String, String> utilsMap) {
            // The four keys are parsed in independent blocks, so a bad value for one key still
            // lets the others update. An absent or empty entry leaves its field at the previous
            // value.
            String magicCenterTabBar = dataMap.get("MagicCenterTabBarItem");
            if (magicCenterTabBar != null && !magicCenterTabBar.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(magicCenterTabBar);
                    // getInt throws when "switch" is missing or not numeric, and the catch then
                    // logs and leaves the field unchanged: {"switch":1} sets 1, while {"on":1}
                    // keeps the old value.
                    int switchState = jsonObject.getInt("switch");
                    magicCenterTabBarSwitch = switchState;
                } catch (Throwable e) {
                    MLogger.error("TinyVideoConfig", e);
                }
            }

            String tinyVideoSwitchStr = dataMap.get("tinyVideoSwitch");
            if (tinyVideoSwitchStr != null && !tinyVideoSwitchStr.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(tinyVideoSwitchStr);
                    int switchState = jsonObject.getInt("switch");
                    tinyVideoSwitch = switchState;
                } catch (Throwable e) {
                    MLogger.error("TinyVideoConfig", e);
                }
            }

            String locationPermittedStr = dataMap.get("locationPermitted");
            if (locationPermittedStr != null && !locationPermittedStr.isEmpty()) {
                try {
                    // Parsing and assignment happen in one expression, so the field is written
                    // only when both the JSON and the "switch" read succeed.
                    locationPermitted = new JSONObject(locationPermittedStr).getInt("switch");
                } catch (Throwable e) {
                    MLogger.error("TinyVideoConfig", e);
                }
            }

            String locationReadyStr = dataMap.get("locationReady");
            if (locationReadyStr != null && !locationReadyStr.isEmpty()) {
                try {
                    locationReady = new JSONObject(locationReadyStr).getInt("switch");
                } catch (Throwable e) {
                    MLogger.error("TinyVideoConfig", e);
                }
            }
        }

        @Override
        public String toString() {
            return "Data{" +
                    "MagicCenterTabBarItem" +
                    " = " + magicCenterTabBarSwitch +
                    " tinyVideoSwitch" +
                    " = " + tinyVideoSwitch +
                    '}';
        }
    }

}
