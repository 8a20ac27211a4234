package com.yy.certify.utils;

import android.util.Base64;

/**
 * Base64 text of a photo, with android.util.Base64's flags (2 is NO_WRAP).
 */
public class Base64Utils {

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
