/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

/** Hardware codec support; no hardware codec is known here. */
public class YYVideoCodec {
    public enum Support {
        SUPPORTED, UNSUPPORTED, ISSUE
    }

    public static Support getSupportH264() { return Support.UNSUPPORTED; }
    public static Support getSupportH265() { return Support.UNSUPPORTED; }
    public static String getH264EncodeName() { return null; }
    public static void testVideoEncoderCrash() { }
}
