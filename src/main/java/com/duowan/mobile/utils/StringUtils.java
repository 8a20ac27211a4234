package com.duowan.mobile.utils;

/**
 * Null-safe string checks of the media/service SDK.
 */
public class StringUtils {

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
