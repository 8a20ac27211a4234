package com.melvirex.duowan.mobile.utils;

import android.util.Base64;

/**
 * Base64 without line breaks, as HTTP headers need it.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
