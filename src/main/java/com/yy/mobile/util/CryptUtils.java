package com.yy.mobile.util;

/**
 * Encrypts the small values the app keeps in its own preferences (such as a saved channel
 * password) with {@link CipherUtils} under the app's key; decrypt reverses it. Both give null for
 * an empty value.
 */
public class CryptUtils {

    private static final String KEY = "com.ixnofen.prefs";

    public static String encrypt(String src) {
        return CipherUtils.encrypt(src, KEY);
    }

    public static String decrypt(String dataBase64) {
        return CipherUtils.decrypt(dataBase64, KEY);
    }
}
