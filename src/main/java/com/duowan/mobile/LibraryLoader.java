package com.duowan.mobile;

/**
 * Loads the protocol SDK's native libraries by name; a failed load throws UnsatisfiedLinkError
 * to the caller, which retries and then reports the SDK as not loaded.
 */
public class LibraryLoader {

    public static void loadLibrary(String name) {
        NativeLoader.loadLibrary(name);
    }
}
