package com.duowan.mobile.mediaproxy;

import com.duowan.mobile.media.H264DecRender;

/**
 * The engine's hardware H.264 encoder: available when the device has a hardware H.264 encoder.
 * crashTsFirst/crashTsSecond name the stored times of its last crashes.
 */
public class H264SurfaceEncoder {

    public static final String crashTsFirst = "H264SurfaceEncoderCrashTsFirst";
    public static final String crashTsSecond = "H264SurfaceEncoderCrashTsSecond";

    public static boolean IsAvailable() {
        return getCodecName() != null;
    }

    /** The hardware encoder's name, null without one. */
    public static String getCodecName() {
        return H264DecRender.findCodec("video/avc", true);
    }

    /** Looks the codecs up again; true when a hardware encoder is there now. */
    public static boolean upDateCodecIgnoreCodecWhiteList() {
        return IsAvailable();
    }
}
