package com.duowan.mobile;

/**
 * Loads the media and service SDKs' native libraries by name. A library that cannot be had
 * throws UnsatisfiedLinkError, which every caller catches and takes as the SDK's failed load.
 */
public class NativeLoader {

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
