/*
 * Passes straight to android.util.Base64 with the caller's flags. decode throws
 * IllegalArgumentException on malformed input rather than returning null.
 */
package com.yy.mobile.util;

import android.util.Base64;

/**
 * Base64 with android.util.Base64's flags (DEFAULT, NO_WRAP, ...).
 */
public class Base64Utils {

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static byte[] decode(byte[] text, int flags) {
        return Base64.decode(text, flags);
    }
}
