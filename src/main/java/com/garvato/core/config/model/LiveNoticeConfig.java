/*
 * Maps the livenotice config group of the homePage business code to LiveNoticeData, whose merge
 * copies the "key1" value into noticeKey, overwriting it with null when the key is absent.
 */
package com.garvato.core.config.model;

import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.cache.CacheStrategy;

import java.util.Map;

public class LiveNoticeConfig extends BaseConfig {
    private LiveNoticeData data = new LiveNoticeData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getLiveNoticeData();
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return getMaxBssCode();
    }

    /**
     * Same code that getBssCode returns, typed as BssCode.Max.
     */
    public BssCode.Max getMaxBssCode() {
        return BssCode.Max.homePage;
    }

    @Override
    public String getConfigName() {
        return "livenotice";
    }

    public LiveNoticeData getLiveNoticeData() {
        return data;
    }

    @Override
    public String toString() {
        return "LiveNoticeConfig{" +
                "mData=" + data +
                '}';
    }

    /**
     * Returns null as this config's cache strategy in place of the one BaseConfig provides.
     */
    @Override
    public CacheStrategy getStrategy() {
        return null;
    }

    public class LiveNoticeData implements ConfigItem.DataMerger {
        public String noticeKey;

        @Override
        public void merge(Map<String, String> configs, Map<String, String> extend) {
            this.noticeKey = configs.get("key1");
        }

        @Override
        public String toString() {
            return "Data{" +
                    "key1='" + noticeKey + '\'' +
                    '}';
        }
    }
}
