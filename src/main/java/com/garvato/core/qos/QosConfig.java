/*
 * Config item named "base", under BssCode mobyy, that carries the QoS sampling switch. When values
 * arrive, merge reads the "srvRspStatistics" entry, parses it as JSON and stores its integer
 * "switch" as percentage.
 */
package com.garvato.core.qos;

import com.dodola.rocoo.Hack;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QosConfig extends BaseConfig {
    /**
     * A single data instance serves both as the data handler and as the config data. What merge
     * writes is therefore what QosConfigController reads from getConfigData.
     */
    private QosConfig.QosConfigData configData = new QosConfig.QosConfigData();

    public QosConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return this.getConfigData();
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return this.getBssMax();
    }

    public BssCode.Max getBssMax() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "base";
    }

    public QosConfig.QosConfigData getConfigData() {
        return this.configData;
    }

    public class QosConfigData implements ConfigItem.DataMerger {
        /**
         * merge never changes timeout or buckets, so these keep their initial values of 5000 and
         * an empty list.
         */
        public int timeout = 5000;
        public int percentage = 0;
        public List<Integer> buckets = Collections.emptyList();

        public QosConfigData() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void merge(Map<String, String> values, Map<String, String> extraValues) {
            // If the key is missing, percentage keeps its previous value. If the JSON is malformed
            // or has no "switch", the exception is caught and printed before percentage is
            // assigned, so the old value also stays.
            String src = values.get("srvRspStatistics");
            if (src != null) {
                try {
                    JSONObject json = new JSONObject(src);
                    this.percentage = json.getInt("switch");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        private List<Integer> defaultBuckets() {
            return Arrays.asList(Integer.valueOf(99), Integer.valueOf(999), Integer.valueOf(2999));
        }

        @Override
        public String toString() {
            return "Data { switch=" + this.percentage + "}";
        }
    }
}
