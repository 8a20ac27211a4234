/*
 * Reads the performance switch from the base config group of the mobyy business code into
 * PerformanceData.totalSwitch.
 */
package com.garvato.core.config.model;

import com.yy.mobile.util.StringUtils;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceConfig extends BaseConfig {
    private PerformanceData data = new PerformanceData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getPerformanceData();
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return getMaxBssCode();
    }

    public BssCode.Max getMaxBssCode() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "base";
    }

    public PerformanceData getPerformanceData() {
        return data;
    }

    public class PerformanceData implements ConfigItem.DataMerger {
        public boolean totalSwitch;

        @Override
        public void merge(Map<String, String> configs, Map<String, String> extend) {
            String strPerformance = configs.get("performance");
            if (!StringUtils.isNullOrEmpty(strPerformance)) {
                try {
                    totalSwitch = new JSONObject(strPerformance).getInt("totalswitch") == 1;
                } catch (JSONException e) {
                    totalSwitch = false;
                }
                return;
            }
            totalSwitch = false;
        }

        @Override
        public String toString() {
            return "PerformanceConfig {" +
                    "PerformanceTotalSwitch=" + totalSwitch +
                    '}';
        }
    }
}
