package com.duowan.mobile.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * The engine's hardware H.264 decoder: available when the device has an H.264 decoder that is not
 * a software one.
 */
public class H264DecRender {

    static final String MIME = "video/avc";

    public static boolean IsAvailable() {
        return findCodec(MIME, false) != null;
    }

    /** Looks the codecs up again; true when a hardware decoder is there now. */
    public static boolean upDateCodecIgnoreCodecWhiteList() {
        return IsAvailable();
    }

    /** The name of the first hardware codec for mime, encoder or decoder; null for none. */
    public static String findCodec(String mime, boolean encoder) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() != encoder || !info.isHardwareAccelerated()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (mime.equalsIgnoreCase(type)) {
                        return info.getName();
                    }
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** The name of the hardware H.264 decoder in use; null when there is none. */
    public static String getCodecName() {
        return findCodec(MIME, false);
    }
}
