/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks, then hex-encoding
 * the 16-byte digest.
 */
package com.melvirex.duowan.mobile.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file's content as 32 lower-case hex digits.
 */
public class Md5Utils {

    /** null when the file cannot be read. */
    public static String fileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                // Only the n bytes read this time are fed in, since the rest of the buffer may
                // still hold an earlier chunk.
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Masking keeps negative bytes from sign-extending, so 0xAB gives "ab", and %02x
                // pads 0x05 to "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
