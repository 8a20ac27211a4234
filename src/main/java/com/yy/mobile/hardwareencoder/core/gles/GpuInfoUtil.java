package com.yy.mobile.hardwareencoder.core.gles;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the GPU's renderer name on a GL thread with a current context.
 */
public class GpuInfoUtil {

    public static void readGpuInfo(GL10 gl) {
        if (gl != null) {
            GlUtil.glRenderer = gl.glGetString(GL10.GL_RENDERER);
        }
    }
}
