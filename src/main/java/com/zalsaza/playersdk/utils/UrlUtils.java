package com.zalsaza.playersdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The video cache's key for a play URL: the URL's MD5 in lower-case hex, which is both the cache
 * file's name and its preference key.
 */
public class UrlUtils {

    public static String toCacheKey(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
