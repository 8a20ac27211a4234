/*
 * Parses the "report" config into two ordered maps from numeric report-type id to display name,
 * one from the host key and one from the plugin key. ConfigService drives it through
 * getDataHandler, which returns the same ReportListData instance. Each merge therefore writes into
 * the maps that getData readers already hold.
 */
package com.garvato.core.report.config;

import android.text.TextUtils;

import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报的配置文件解析，"report-type-host" 与 "report-type-plugin" 两项均为举报类型 id 到名称的 JSON 对象
 */
public class ReportListConfig extends BaseConfig {


    /** 实时数据  */
    private ReportListData data = new ReportListData();

    @Override
    public BssCode.NamedCode getBssCode() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "report";
    }


    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getData();
    }


    public ReportListData getData() {
        return data;
    }

    public class ReportListData implements ConfigItem.DataMerger {

        /**
         * LinkedHashMap keeps ids in the order the JSON object's keys are iterated.
         */
        LinkedHashMap<Integer, String> hostReportTypes = new LinkedHashMap<Integer, String>();

        LinkedHashMap<Integer, String> pluginReportTypes = new LinkedHashMap<Integer, String>();

        /**
         * host，plugin 均可用
         */
        public boolean hasReportTypes() {
            return hostReportTypes.size() > 0 && pluginReportTypes.size() > 0;
        }

        @Override
        public void merge(Map<String, String> key2Values, Map<String, String> fullKv) {
            //有数据时，按照客户端真实数据为准。
            if (!CollectionUtils.empty(key2Values)) {
                parseReportTypes(key2Values, "report-type-host", hostReportTypes);
                parseReportTypes(key2Values, "report-type-plugin", pluginReportTypes);
            }
        }

        /**
         * Adds into the existing map without clearing it, so a later merge overwrites the ids it
         * repeats and keeps the rest. A missing key leaves the map as it was, and a malformed JSON
         * string is logged and changes nothing. Only all-digit keys are kept:
         * {"3":"Ads","x":"Bad"} adds 3 -> "Ads" and skips "x".
         */
        private void parseReportTypes(Map<String, String> key2Values, String configName, LinkedHashMap map) {
            String tempReportTypes = key2Values.get(configName);
            if (tempReportTypes == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(tempReportTypes);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {

                    String key = keys.next();
                    String value = (String) jsonObject.get(key);
                    if (TextUtils.isDigitsOnly(key)) {
                        map.put(Integer.valueOf(key), value);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                MLogger.error(this,"ReportListConfig %s parse error! ", configName);
            }
        }

        @Override
        public String toString() {
            return "Data{" +
                    "hostReportType=" + hostReportTypes +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ReportListConfig{" +
                "mData=" + data +
                '}';
    }
}
