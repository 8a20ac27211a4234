package com.yy.mobile.util;

import android.util.Base64;

import com.yy.mobile.guid.AesCodec;
import com.yy.mobile.guid.Codec;

/**
 * Values kept encrypted in preferences: Base64 of the app's AES encryption (the key the guid
 * uses). A value that can't be decrypted reads as "" (or the default number).
 */
public class EncryptUtils {
    private static final EncryptUtils INSTANCE = new EncryptUtils();
    private final Codec codec = new AesCodec();

    public static EncryptUtils getInstance() {
        return INSTANCE;
    }

    public String decrypt(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            byte[] out = codec.decode(Base64.decode(text, Base64.NO_WRAP));
            return out == null ? "" : new String(out);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public long decryptLong(String text, long defValue) {
        try {
            return Long.parseLong(decrypt(text));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
