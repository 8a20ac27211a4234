/*
 * True for null or zero-length text; whitespace still counts as content.
 */
package com.duowan.mobile.utils;

/**
 * Null-safe emptiness check.
 */
public class ValidateUtils {

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
