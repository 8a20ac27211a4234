/*
 * Keeps the sub-channel ids on which the "CBA" feature is enabled, grouped by top-level channel id
 * and loaded from the cbaChannelList entry under the mobile live code. merge rebuilds the
 * LongSparseArray in the data object. isSubChannelEnabled answers lookups against whatever the
 * last merge left there.
 */
package com.garvato.core.config.model;

import android.support.v4.util.LongSparseArray;

import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.LiveBssCode;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存放config群接口的Descant服务配置项
 */
public class MobileLiveDescantConfig extends BaseConfig {

    @Override
    public BssCode.NamedCode getBssCode() {
        return LiveBssCode.Max.mobile;
    }

    @Override
    public String getConfigName() {
        return "CBA";
    }

    private DescantConfigData data = new DescantConfigData();

    public DescantConfigData getData() {
        return data;
    }

    /**
     * After merging [{"sid":100,"ssid":5}], the call (100,5) returns true, (100,6) returns false,
     * and (200,5) returns false because sid 200 has no list.
     */
    public boolean isSubChannelEnabled(long topSid, long currentSubSid) {
        boolean enabled = false;
        List<Long> channelList = data.enabledChannelList.get(topSid);
        if (channelList != null && channelList.size() > 0) {
            // 子频道号为0表示该顶级频道下的所有子频道
            if (channelList.contains(currentSubSid) || channelList.contains(0L)) {
                enabled = true;
            }
        }
        return enabled;
    }

    @Override
    public String toString() {
        return "MobileLiveDescantConfig{" +
                "mData=" + data +
                '}';
    }

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getData();
    }

    /**
     * 直播服务相关的Data
     */
    public class DescantConfigData implements ConfigItem.DataMerger {

        public LongSparseArray<List<Long>> enabledChannelList = new LongSparseArray<List<Long>>();

        @Override
        public void merge(Map<String, String> dataMap, Map<String, String> utilsMap) {
            try {
                String cbaChannelList = dataMap.get("cbaChannelList");
                // Cleared before parsing, so each merge replaces the whole set. If parsing fails
                // partway, entries added before the failure remain and the rest are dropped.
                enabledChannelList.clear();
                JSONArray array = new JSONArray(cbaChannelList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // optLong yields 0 for a missing field. An element without "ssid" therefore
                    // enables every sub-channel of its sid, and one without "sid" is filed under
                    // top id 0.
                    long topSid = object.optLong("sid");
                    long subSid = object.optLong("ssid");
                    // The list is created the first time a sid appears. Repeated pairs are added
                    // again, which does not change the results of isSubChannelEnabled.
                    List<Long> subSidList = enabledChannelList.get(topSid);
                    if (subSidList == null) {
                        subSidList = new ArrayList<Long>();
                        enabledChannelList.put(topSid, subSidList);
                    }
                    subSidList.add(subSid);
                }
            } catch (Throwable e) {
                MLogger.errorWithStack(this, "MobileLiveDescantConfig parse error!", e);
            }
        }

        @Override
        public String toString() {
            return "Data{" +
                    "enabledChannelList=" + enabledChannelList +
                    '}';
        }
    }

}
