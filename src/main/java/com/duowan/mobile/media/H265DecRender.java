package com.duowan.mobile.media;

/**
 * The engine's hardware H.265 decoder: available when the device has a hardware H.265 decoder.
 */
public class H265DecRender {

    public static boolean IsAvailable() {
        return H264DecRender.findCodec("video/hevc", false) != null;
    }
}
