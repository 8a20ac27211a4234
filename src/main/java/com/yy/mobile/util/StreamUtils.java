package com.yy.mobile.util;

import java.io.Closeable;

/**
 * Closing streams without caring whether close fails.
 */
public class StreamUtils {

    public static void closeSilently(Closeable c) {
        FileUtils.closeQuietly(c);
    }
}
