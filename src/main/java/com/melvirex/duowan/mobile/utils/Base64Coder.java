package com.melvirex.duowan.mobile.utils;

import android.util.Base64;

/**
 * Decodes Base64 text given as bytes.
 */
public class Base64Coder {

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
