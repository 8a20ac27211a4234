package com.yy.mobile.hardwareencoder.util;

/**
 * Java heap in use by this process, in bytes.
 */
public class MemoryUtils {

    public static long getUsedMemorySize() {
        Runtime rt = Runtime.getRuntime();
        return rt.totalMemory() - rt.freeMemory();
    }
}
