package com.yy.mobile.util;

import java.io.Closeable;

/**
 * Closing streams without caring whether close fails.
 */
public class IoUtils {

    public static void close(Closeable c) {
        FileUtils.closeQuietly(c);
    }
}
