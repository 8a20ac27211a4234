package com.yy.mobile.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Hex digests: of a text (for file names) and of a file's content (to check a download).
 */
public class HashUtils {

    /** MD5 of the text, as hex (MD5Utils). */
    public static String hash(String text) {
        return MD5Utils.getStringMd5(text);
    }

    /** SHA-1 of the file's content, as lower-case hex; "" when it can't be read. */
    public static String sha1(String filePath) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(filePath);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
