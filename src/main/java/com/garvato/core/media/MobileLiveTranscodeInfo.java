/*
 * Plain data holder for one transcode option of a mobile live stream: size, frame rate, bit rates,
 * counts and an index string, with a toString for logs.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 移动直播转码配置参数
 */
@DontProguardClass
public class MobileLiveTranscodeInfo {
    /**
     * The index values are strings, so compare them with equals: "0" is high, "1" is medium and
     * "2" is low.
     */
    public static final String TRANS_CODE_HIGH="0";
    public static final String TRANS_CODE_MEDIUM="1";
    public static final String TRANS_CODE_LOW="2";
    //转码index, 高、中、低等， 0:高 1:中 2:低
    public String index ="";
    public int bitrate;
    public int broadnum;
    public int cid;
    public int framerate;
    public int height;
    public int width;
    public int minBitrate;
    public int model;

    public MobileLiveTranscodeInfo() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
    public String toString() {
        return "MobileLiveTranscodeInfo{" +
            "index='" + index + '\'' +
            ", bitrate=" + bitrate +
            ", broadnum=" + broadnum +
            ", cid=" + cid +
            ", framerate=" + framerate +
            ", height=" + height +
            ", width=" + width +
            ", minBitrate=" + minBitrate +
            ", model=" + model +
            '}';
    }
}
