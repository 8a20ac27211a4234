/*
 * Describes the remote config named "liveconfig" under the mobyy business code, with
 * CaptureParameterData as its merger. The merger receives the fetched key/value map and keeps the
 * screen-capture bit rate and frame rate. getDataHandler and getData hand out the same mData
 * instance, so values merged in can be read back through getData. Until a merge succeeds, the
 * values stay at bit rate 1200000 and frame rate 24.
 */
package com.yy.mobile.ui.screencapture;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.config.BaseConfig;
import com.garvato.core.config.BssCode;
import com.garvato.core.config.ConfigItem.DataMerger;
import com.garvato.core.config.cache.CacheStrategy;

import java.util.Map;

public class CaptureParameterConfig extends BaseConfig {

    private CaptureParameterData mData = new CaptureParameterData();

    @Override
    public DataMerger getDataHandler() {
        return getData();
    }

    @Override
    public BssCode.NamedCode getBssCode() {
        return getBssCodeMax();
    }

    public CaptureParameterConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * getBssCode returns this same constant.
     */
    public BssCode.Max getBssCodeMax() {
        return BssCode.Max.mobyy;
    }

    @Override
    public String getConfigName() {
        return "liveconfig";
    }

    public CaptureParameterData getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "CaptureParameterConfig{" +
                "mData=" + mData +
                '}';
    }

    @Override
    public CacheStrategy getStrategy() {
        // No cache strategy object is supplied for this config.
        return null;
    }

    /**
     * This is an inner class, not a static one, so each instance belongs to one enclosing
     * CaptureParameterConfig.
     */
    public class CaptureParameterData implements DataMerger {

        public int bitRate = 1200000;
        public int frameRate = 24;

        public CaptureParameterData() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void merge(Map<String, String> baseData, Map<String, String> extendData) {

            // baseData is dereferenced here, so a null map throws before any parsing happens.
            MLogger.info(this,"CaptureParameterConfig : " + baseData.toString());
            // Both keys must be present as decimal integers, otherwise Integer.valueOf throws
            // before either value is stored, so no listener sees the answer. extendData is not
            // read.
            int newBitRate = Integer.valueOf(baseData.get("Screen_Capture_BitRate"));
            int newFrameRate = Integer.valueOf(baseData.get("Screen_Capture_FrameRate"));
            bitRate = newBitRate;
            frameRate = newFrameRate;
        }

        @Override
        public String toString() {
            // With the defaults this gives
            // Data{Screen_Capture_BitRate='1200000'Screen_Capture_FrameRate='24'}, with no
            // separator between the fields.
            return "Data{"
                    + "Screen_Capture_BitRate='"
                    + bitRate
                    + "'"
                    + "Screen_Capture_FrameRate='"
                    + frameRate
                    + "'"
                    + "}";
        }

    }

}
