package com.yy.mobile.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hex SHA-1 of a file's content, for upload checks.
 */
public class FileHashUtils {

    /** Throws when the file is missing, so the caller can tell that from a digest. */
    public static String computeSha1(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        return HashUtils.sha1(path);
    }
}
