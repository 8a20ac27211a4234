package com.yy.mobile.util;

/**
 * Log formatting helpers.
 */
public class Logger2 {

    /** "0a1b..." for the bytes; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
