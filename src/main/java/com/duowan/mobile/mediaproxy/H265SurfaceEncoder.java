package com.duowan.mobile.mediaproxy;

import com.duowan.mobile.media.H264DecRender;

/**
 * The engine's hardware H.265 encoder: available when the device has a hardware H.265 encoder.
 */
public class H265SurfaceEncoder {

    public static boolean IsAvailable() {
        return H264DecRender.findCodec("video/hevc", true) != null;
    }
}
