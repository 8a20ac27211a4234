/*
 * Holds the red packet on/off switch from the "redpacket" config under the mobyy code. The
 * framework passes fetched values to the merger that getDataHandler returns.
 */
package com.garvato.core.redpacket;

import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.Map;

/**
 * 红包开关配置: "closed" 为 1 或 true 时关闭红包.
 */
public class RedPacketConfig extends BaseConfig {
    /**
     * getDataHandler and getData return this same instance, so readers see whatever the framework
     * last merged.
     */
    private final RedPacketData data = new RedPacketData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return data;
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "redpacket";
    }

    public RedPacketData getData() {
        return data;
    }

    public static class RedPacketData implements ConfigItem.DataMerger {
        public boolean closed;

        @Override
        public void merge(Map<String, String> configs, Map<String, String> extend) {
            // A null map or a missing key turns closed to false on every merge. "1" must match
            // exactly, while "true" is compared without case, so "TRUE" closes red packets and
            // "yes" does not.
            String value = configs == null ? null : configs.get("closed");
            closed = "1".equals(value) || "true".equalsIgnoreCase(value);
        }
    }
}
