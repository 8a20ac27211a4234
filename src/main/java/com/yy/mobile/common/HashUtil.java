/*
 * Computes lowercase MD5 hex digests of a byte array or of a file's contents. It also builds a
 * signature that does not depend on argument order, by sorting and joining the string forms of
 * several values before hashing. AndFixUpdater uses this to check a downloaded patch against a
 * token.
 */
package com.yy.mobile.common;

import com.yy.mobile.util.IoUtils;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HashUtil {
    /**
     * do signature: the string forms of all values are sorted, joined and hashed with MD5
     *
     * @param values request data
     * @return signature
     */
    public static String signParams(Object... values) {
        // Null or no values give "", not the hash of empty input.
        if (values == null || values.length < 1) {
            return "";
        }

        List<String> dataList = new ArrayList<String>();
        for (Object item : values) {
            // String.valueOf turns null items into "null", so they still take part in the
            // signature.
            dataList.add(String.valueOf(item));
        }
        // Sorting makes the result independent of argument order: ("b","a") and ("a","b") both
        // hash "ab".
        Collections.sort(dataList);
        return toMd5Hex(joinWithSeparator(dataList, "").getBytes());
    }

    public static String joinWithSeparator(List<String> list, String separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        int length = list.size();
        // A single element is returned as it is, and a null separator counts as empty.
        if (length == 1) {
            return list.get(0);
        }

        if (separator == null) {
            separator = "";
        }

        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (; i < length - 1; i++) {
            sb.append(list.get(i)).append(separator);
        }
        sb.append(list.get(i));
        return sb.toString();
    }

    public static String toMd5Hex(byte[] bytes) {
        final char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();
            char cbs[] = new char[32];
            int i = 0, j = 0;
            for (; i < 16; i++) {
                byte aByte = digest[i];
                // Each byte gives two hex characters, high nibble first; masking with 15 undoes
                // sign extension, so byte 0xA7 (-89) yields 'a' then '7'.
                cbs[j++] = hex[(aByte >>> 4) & 15];
                cbs[j++] = hex[aByte & 15];
            }
            return new String(cbs);
        } catch (NoSuchAlgorithmException e) {
            e.toString();
            // Returns null instead of throwing when MD5 is unavailable.
            return null;
        }
    }

    public static String md5OfFile(String fileName) {
        final char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        FileInputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Reads in 32 KB chunks so large files are never held whole; any read error gives
            // null.
            byte buffer[] = new byte[32 * 1024];
            in = new FileInputStream(fileName);
            for (; ; ) {
                int bytRead = in.read(buffer, 0, buffer.length);
                if (bytRead == -1)
                    break;
                md.update(buffer, 0, bytRead);
            }
            byte[] digest = md.digest();
            char cbs[] = new char[32];
            int i = 0, j = 0;
            for (; i < 16; i++) {
                byte aByte = digest[i];
                cbs[j++] = hex[(aByte >>> 4) & 15];
                cbs[j++] = hex[aByte & 15];
            }
            in.close();
            return new String(cbs);
        } catch (Exception e) {
            e.toString();
            return null;
        } finally {
            IoUtils.close(in);
        }
    }
}
