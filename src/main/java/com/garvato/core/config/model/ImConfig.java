/*
 * Keeps five IM tips frequency values for the "im" group under the social code and updates them
 * from server key-value data. getDataHandler returns the single ImConfigData held in the field, so
 * merge results are visible through getData.
 */
package com.garvato.core.config.model;

import com.yy.mobile.util.StringUtils;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem;

import java.util.Map;

/**
 * 存放af接口和BSS的IM等服务相关的项
 */
public class ImConfig extends BaseConfig {

    public BssCode.Max getMaxCode() {
        return BssCode.Max.social;
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        // Delegates to getMaxCode so that both methods report the same code.
        return getMaxCode();
    }

    @Override
    public String getConfigName() {
        return "im";
    }

    /**
     * One instance for the life of the config; merges mutate it in place.
     */
    private ImConfigData data = new ImConfigData();

    @Override
    public ConfigItem.DataMerger getDataHandler() {
        return getData();
    }

    public ImConfigData getData() {
        return data;
    }

    /**
     * IM服务相关的Data
     */
    public class ImConfigData implements ConfigItem.DataMerger {


        /**
         * Each frequency starts at 60 and is replaced only by a value that parses, so the default
         * holds until the server sends a usable number for that key.
         */
        public int imCompromiseTipsFrequency = 60;

        public int imMoneyFraudTipsFrequency = 60;

        public int imAntiOfficialTipsFrequency = 60;

        public int imAntiAdvertisingTipsFrequency = 60;

        public int imVulgarTipsFrequency = 60;



        @Override
        public void merge(Map<String, String> dataMap, Map<String, String> utilsMap) {
            // A missing or non-numeric value keeps that field's previous value; the other fields
            // are still set.
            imCompromiseTipsFrequency=StringUtils.safeParseInt(dataMap.get("im_compromise_tips_frequency"), imCompromiseTipsFrequency);
            // Each key follows the same pattern, with the current value passed as the fallback:
            // "30" sets 30, while "abc" or an absent key keeps 60 or whatever an earlier merge
            // stored.
            imMoneyFraudTipsFrequency = StringUtils.safeParseInt(dataMap.get("im_money_fraud_tips_frequency"), imMoneyFraudTipsFrequency);

            imAntiOfficialTipsFrequency = StringUtils.safeParseInt(dataMap.get("im_anti_official_tips_frequency"), imAntiOfficialTipsFrequency);

            imAntiAdvertisingTipsFrequency = StringUtils.safeParseInt(dataMap.get("im_anti_advertising_tips_frequency"), imAntiAdvertisingTipsFrequency);

            imVulgarTipsFrequency = StringUtils.safeParseInt(dataMap.get("im_vulgar_tips_frequency"), imVulgarTipsFrequency);

        }

        @Override
        public String toString() {
            return "Data" +
                    "{" +
                    "imCompromiseTipsFrequency=" + imCompromiseTipsFrequency +
                    ", imMoneyFraudTipsFrequency=" + imMoneyFraudTipsFrequency +
                    ", imAntiOfficialTipsFrequency=" + imAntiOfficialTipsFrequency +
                    ", imAntiAdvertisingTipsFrequency=" + imAntiAdvertisingTipsFrequency +
                    ", imVulgarTipsFrequency=" + imVulgarTipsFrequency +
                    '}';
        }
    }

}
