package com.yy.mobile.util;

import java.io.IOException;

/**
 * Which maker's system this is, as PhoneInfoUtil finds out.
 */
public class RomUtils {

    /** Throws when the system properties can't be read; the caller decides what that means. */
    public static boolean isMiui() throws IOException {
        return PhoneInfoUtil.isMiui();
    }

    public static boolean isSmartBar() {
        return PhoneInfoUtil.isSmartBarDevice();
    }
}
