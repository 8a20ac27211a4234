package com.duowan.mobile.mediaproxy.glutils.tools;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The OpenGL ES version the device offers, read once by holdGLVersion (0 until then).
 */
public class GLVersionUtils {

    private static int glVersion;

    public static void holdGLVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        glVersion = am == null ? 0 : am.getDeviceConfigurationInfo().reqGlEsVersion;
    }

    /** The version as 0xMMMMmmmm (major in the high 16 bits), e.g. 0x20000 for 2.0. */
    public static int getGlVersion() {
        return glVersion;
    }

    public static boolean isGLES20Supported() {
        return glVersion >= 0x20000;
    }
}
