/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

/** Hardware codec support: H.264 as the device's codec list offers an encoder for it; no H.265 decoder is known here. */
public class YYVideoCodec {
    public enum Support {
        SUPPORTED, UNSUPPORTED, ISSUE
    }

    public static Support getSupportH264() { return getH264EncodeName() != null ? Support.SUPPORTED : Support.UNSUPPORTED; }
    public static Support getSupportH265() { return Support.UNSUPPORTED; }
    /** The name of the device's first H.264 encoder, null without one. */
    public static String getH264EncodeName() {
        for (android.media.MediaCodecInfo info : new android.media.MediaCodecList(android.media.MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        return info.getName();
                    }
                }
            }
        }
        return null;
    }
    public static void testVideoEncoderCrash() { }
}
