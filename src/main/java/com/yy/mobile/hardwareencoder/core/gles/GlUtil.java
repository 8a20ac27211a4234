package com.yy.mobile.hardwareencoder.core.gles;

/**
 * What is known about the device's GL: the renderer name, once GpuInfoUtil has read it.
 */
public class GlUtil {
    public static volatile String glRenderer;
}
