package com.yy.mobile.util;

import java.io.IOException;

/**
 * Which maker's system this is, as PhoneInfoUtil finds out.
 */
public class RomUtils {

    /** False also when the system properties can't be read. */
    public static boolean isMiui() {
        try {
            return PhoneInfoUtil.isMiui();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isSmartBar() {
        return PhoneInfoUtil.isSmartBarDevice();
    }
}
