package com.duowan.mobile.utils;

/**
 * Reads a 32-bit uid or sid as the unsigned value it carries.
 */
public class NumberUtils {

    public static long toLong(int value) {
        return value & 0xFFFFFFFFL;
    }
}
