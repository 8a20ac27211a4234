/*
 * Defines a config item named "base" whose merge step reads a JSON string stored under
 * "plugin_click_key" and turns it into a map of string maps. The config framework receives the
 * inner HiidoData as its DataMerger. Each merge call therefore writes into the same hiidoMap that
 * getHiidoData returns, and callers read that map after a merge.
 */
package com.garvato.core.plugincenter.config;

import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PlugHiidoConfig extends BaseConfig{

    /**
     * Created once per config and never replaced, so a reference taken from getHiidoData still
     * sees the entries added by later merges.
     */
    private HiidoData hiidoData = new HiidoData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getHiidoData();
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return getBssMax();
    }

    public BssCode.Max getBssMax() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "base";
    }

    public HiidoData getHiidoData() {
        return hiidoData;
    }

    @Override
    public String toString() {
        return "PlugHiidoConfig{" +
                "mData=" + hiidoData +
                '}';
    }

    public class HiidoData implements ConfigItem.DataMerger{

        /**
         * The outer key is each top-level JSON key, and the inner map holds that object's string
         * fields. For example, {"a":{"x":"1"}} yields a -> {x=1}.
         */
        public HashMap<String, HashMap<String, String>> hiidoMap = new HashMap<>();

        @Override
        public void merge(Map<String, String> map, Map<String, String> extend) {

            String hiidoDataStr = map.get("plugin_click_key");

            if(hiidoDataStr != null){
                try {
                    JSONObject jsonObject = new JSONObject(hiidoDataStr);
                    Iterator<String> keyIterator = jsonObject.keys();
                    while (keyIterator.hasNext()){
                        String key = keyIterator.next();

                        JSONObject valueObj = jsonObject.optJSONObject(key);

                        // If a key's value is not a JSON object, optJSONObject returns null and
                        // the key is skipped. If a later merge brings the same key, its inner map
                        // is replaced whole.
                        if(valueObj != null && valueObj instanceof JSONObject){
                            Iterator<String> keyValueIterator = valueObj.keys();
                            HashMap<String, String> dataMap = new HashMap<>();
                            while (keyValueIterator.hasNext()){
                                String keyValue = keyValueIterator.next();
                                // The cast throws for a non-string field, and the catch below then
                                // ends the rest of this merge. Entries already put in hiidoMap
                                // stay there.
                                String valueValue = (String) valueObj.get(keyValue);
                                if(valueValue != null){
                                    dataMap.put(keyValue, valueValue);
                                }
                            }
                            hiidoMap.put(key, dataMap);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public String toString() {
            return "Data{" +
                    "hiidoMap{" + hiidoMap + "}";
        }
    }
}
