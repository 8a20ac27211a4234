/*
 * Java binding for a native face detector whose methods are all native. A caller creates an
 * instance from a model file path or from an asset, runs detect on raw image bytes with the given
 * size, stride and format to get an array of STMobile106 results, and then calls destroy.
 */
package com.sensetime.stmobile;

import android.content.res.AssetManager;

import com.dodola.rocoo.Hack;
import com.sensetime.stmobile.model.STMobile106;

public class STFaceDetectionNative {
    /**
     * A config value of 0 that can be passed to either createInstance method.
     */
    public static final int ST_MOBILE_DETECT_DEFAULT_CONFIG = 0;
    private long nativeFaceDetectionHandle;

    public STFaceDetectionNative() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public native int createInstance(int detectConfig, String modelPath);

    public native int createInstanceFromAssetFile(int detectConfig, String assetName, AssetManager assetManager);

    public native STMobile106[] detect(byte[] imageData, int imageWidth,
                                       int imageHeight, int imageStride,
                                       int imageFormat);
    public native int destroy();
}
