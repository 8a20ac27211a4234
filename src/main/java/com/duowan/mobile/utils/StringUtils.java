package com.duowan.mobile.utils;

/**
 * Null-safe string check of the media/service SDK.
 */
public class StringUtils {

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
