package com.yy.mobile.util;

/**
 * Hex SHA-1 of a file's content, for upload checks.
 */
public class FileHashUtils {

    public static String computeSha1(String path) {
        return HashUtils.sha1(path);
    }
}
