/*
 * Holds an encoder id with its parameter string. EncodeIds names the recognised ids, and
 * LiveConfig.setEncodeId turns an id into an encoder type, treating unknown ids like the H264
 * default.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 移动直播扩展参数
 */
@DontProguardClass
public class MobileLiveEncodeInfo {
    public int encodeId;
    public String param;

    public MobileLiveEncodeInfo() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }
    
    public static class EncodeIds{
       
        /**
         * setEncodeId has no case for this value, so it reaches the H264 fallback like any unknown
         * id.
         */
        public static final int ENCODE_ID_DEFAULT = 200;
        public static final int ENCODE_ID_X264 = 201;
        public static final int ENCODE_ID_H265 = 220;

        public EncodeIds() {
            if (Boolean.FALSE) System.out.println(Hack.class);
        }
    }
    @Override
    public String toString() {
        return "MobileLiveEncodeInfo{" +
            "encodeId=" + encodeId +
            ", param=" + param +
            '}';
    }
}
