/*
 * Holds two string values for the "test" group under the mobyy code, read straight from the server
 * key-value data on each merge. getDataHandler returns the one TestConfigData instance kept in the
 * field.
 */
package com.garvato.core.config.model;

import android.support.annotation.NonNull;

import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.Map;

/**
 * 用于测试新配置项的配置类
 */
public class TestConfig extends BaseConfig {

    public BssCode.Max getMaxCode() {
        return BssCode.Max.mobyy;
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return getMaxCode();
    }

    @Override
    public String getConfigName() {
        return "test";
    }

    /**
     * Created once; merges update it in place, and toString prints its current values.
     */
    private TestConfigData data = new TestConfigData();

    @Override
    @NonNull
    public ConfigItem.DataMerger getDataHandler() {
        return data;
    }

    @Override
    public String toString() {
        return "TestConfig{" +
                "mData=" + data +
                '}';
    }

    /**
     * 本配置项对应的Data
     */
    public class TestConfigData implements ConfigItem.DataMerger {

        public String key1Value;
        public String key2Value;

        @Override
        public void merge(Map<String, String> dataMap, Map<String, String> utilsMap) {
            // Each merge overwrites both fields, and a key missing from the map sets its field to
            // null.
            key1Value = dataMap.get("key1");
            key2Value = dataMap.get("key2");
        }

        @Override
        public String toString() {
            return "Data{" +
                    "key1='" + key1Value + '\'' +
                    ", key2='" + key2Value + '\'' +
                    '}';
        }
    }

}
