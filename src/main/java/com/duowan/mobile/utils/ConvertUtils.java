package com.duowan.mobile.utils;

/**
 * Reads a protocol's 32-bit field as the unsigned value it carries.
 */
public class ConvertUtils {

    public static long intToLong(int value) {
        return value & 0xFFFFFFFFL;
    }
}
