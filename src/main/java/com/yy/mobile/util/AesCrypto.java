/*
 * Turns UTF-8 text into Base64 ciphertext and back with AES, using the UTF-8 bytes of a text key
 * as the key. The shared cipher helper serves the ECB pair, while the three-argument decrypt
 * builds its own CBC cipher. Every method catches any exception and returns null.
 */
package com.yy.mobile.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of UTF-8 text with a text key, carried as Base64. Failures give null.
 */
public class AesCrypto {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes must be 16, 24 or 32 long, the AES key sizes. Any other length
        // makes init throw, and the calling method then returns null.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher;
    }

    public static String encrypt(String data, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** AES/CBC/PKCS5Padding with the text IV, Base64 in. */
    public static String decrypt(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(iv.getBytes("UTF-8")));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String data, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
