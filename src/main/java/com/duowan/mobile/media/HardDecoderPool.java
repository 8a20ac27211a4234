package com.duowan.mobile.media;

/**
 * The hardware decoders the native engine keeps for reuse between streams. The native engine is
 * not in this build, so the pool never holds a decoder and Release has nothing to free.
 */
public class HardDecoderPool {

    public static void Release() {
    }
}
