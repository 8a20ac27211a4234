/*
 * Java binding for a native face tracker whose methods are all native, apart from the two static
 * library loaders. One of those loaders has to load the native libraries before the native methods
 * can be linked. After that a caller creates an instance from a model path or an asset, sets
 * limits, intervals and thresholds, and then runs detect or trackFaceAction on raw image bytes per
 * frame before calling destroy. The int constants are config values and action bit flags.
 */
package com.sensetime.stmobile;

import android.content.res.AssetManager;
import android.util.Log;

import com.dodola.rocoo.Hack;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STMobileFaceAction;

public class STFaceTrackingNative {
    public static final int ST_MOBILE_TRACKING_MULTI_THREAD = 0;
    /**
     * 65536 is 0x10000, a bit well above the other config flags, so it can be OR-ed with them; the
     * multi-thread value is 0, meaning the bit is absent.
     */
    public static final int ST_MOBILE_TRACKING_SINGLE_THREAD = 65536;
    public static final int ST_MOBILE_TRACKING_ENABLE_DEBOUNCE = 16;
    public static final int ST_MOBILE_TRACKING_ENABLE_FACE_ACTION = 32;
    /**
     * Equal to ST_MOBILE_TRACKING_ENABLE_DEBOUNCE alone, with the single-thread bit clear.
     */
    public static final int ST_MOBILE_TRACKING_DEFAULT_CONFIG = 16;
    /**
     * Each action constant is a distinct single bit, so they can be OR-ed into one int, for
     * example 0x2 | 0x4 gives 0x6. HEAD_PITCH shares the value 16 with the debounce config flag,
     * so the two sets should not be mixed.
     */
    public static final int ST_MOBILE_FACE_DETECT = 0x00000001;
    public static final int ST_MOBILE_EYE_BLINK   = 0x00000002;
    public static final int ST_MOBILE_MOUTH_AH    = 0x00000004;
    public static final int ST_MOBILE_HEAD_YAW    = 0x00000008;
    public static final int ST_MOBILE_HEAD_PITCH  = 0x00000010;
    public static final int ST_MOBILE_BROW_JUMP   = 0x00000020;

    private long nativeFaceTrackingHandle;

    public STFaceTrackingNative() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void loadLibrary() {
        Log.i("STFaceTrackingNative", "loadLibrary.....");
        // Android maps these names to libst_mobile.so and libstmobile_jni.so. They are loaded in
        // the same order as in loadLibraryWithPath.
        System.loadLibrary("st_mobile");
        System.loadLibrary("stmobile_jni");
    }

    public static void loadLibraryWithPath(String libDir) {
        Log.i("STFaceTrackingNative", "loadLibrary:  " + libDir);
        // A null directory loads nothing and throws nothing. For a directory d, the paths are
        // d/libst_mobile.so and then d/libstmobile_jni.so.
        if (libDir != null) {
            String libSTMobilePath = new StringBuilder(libDir).append("/").append("libst_mobile.so").toString();
            String libmobileJniPath = new StringBuilder(libDir).append("/").append("libstmobile_jni.so").toString();
            System.load(libSTMobilePath);
            System.load(libmobileJniPath);
        }
    }

    public native void setHeadposeThreshold(float headPoseThreshold);
    public native void setHeadyawThreshold(float headyawThreshold);
    public native void setHeadpitchThreshold(float headpitchThreshold);
    public native void setBrowjumpThreshold(float browjumpThreshold);
    public native void setMouthahThreshold(float mouthahThreshold);
    public native void setEyeblinkThreshold(float eyeblinkThreshold);
    public native void setSmoothThreshold(float smoothThreshold);

    public native int createInstance(int config, String modelPath);
    public native int createInstanceFromAssetFile(int config, String assetName, AssetManager assetManager);
    public native int setFaceLimit(int faceLimit);
    public native int setDetectInterval(int interval);
    public native int setDetectActions(int actions);
    public native int destroy();
    public native STMobile106[] detect(byte[] imageData, int imageWidth,
                                       int imageHeight, int imageStride,
                                       int imageFormat);

    public native STMobileFaceAction[] trackFaceAction(byte[] imageData, int imageWidth,
                                                       int imageHeight, int imageStride,
                                                       int imageFormat);

    public native int stColorConvert(byte[] imagedata, byte[] outData, int imageWidth, int imageHeight, int imageFormat);

}
