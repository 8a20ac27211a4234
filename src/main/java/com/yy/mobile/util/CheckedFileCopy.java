package com.yy.mobile.util;

import java.io.File;

/**
 * A file copy that throws when it fails, so the caller can log why; FileUtils.copyFile(File, File)
 * returns false instead.
 */
public class CheckedFileCopy {

    /** Throws when the copy fails, so the caller can log why. */
    public static boolean copyFile(File from, File to) throws java.io.IOException {
        if (!FileUtils.copyFile(from, to)) {
            throw new java.io.IOException("copy failed: " + from + " -> " + to);
        }
        return true;
    }
}
