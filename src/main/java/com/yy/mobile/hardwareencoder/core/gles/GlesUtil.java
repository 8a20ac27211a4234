package com.yy.mobile.hardwareencoder.core.gles;

/**
 * The GPU renderer name for reports; "" until it has been read.
 */
public class GlesUtil {

    public static String getGpuRenderer() {
        String renderer = GlUtil.glRenderer;
        return renderer == null ? "" : renderer;
    }
}
