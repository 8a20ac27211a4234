/*
 * Binds the DNS setting of the base config group for the mobyy business code: getDataHandler hands
 * out the single DnsData instance as the merger, and each merge copies the "DNS" value into
 * DnsData.dns.
 */
package com.garvato.core.config.model;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.Map;

public class DnsConfig extends BaseConfig {
    /**
     * One instance returned by both getDnsData and getDataHandler, so merges update the object
     * callers already hold.
     */
    DnsData data = new DnsData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getDnsData();
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "base";
    }

    public DnsData getDnsData() {
        return data;
    }

    public class DnsData implements ConfigItem.DataMerger {
        public String dns;

        @Override
        public void merge(Map<String, String> configs, Map<String, String> extend) {
            dns = configs.get("DNS");
            MLogger.info(this, "DNS = " + dns);
        }

        @Override
        public String toString() {
            return "Data{" +
                    "DNS='" + dns + '\'' +
                    '}';
        }
    }
}
