/*
 * Static helpers that set flag bits with OR, clear them with AND NOT, and test whether any checked
 * bit is set.
 */
package com.privonix.smartdns.util;

public class BitUtil {

    public static int bitOr(int dstFlags, int srcFlags) {
        return dstFlags | srcFlags;
    }

    public static int bitAndNot(int dstFlags, int andNotFlags) {
        return dstFlags & ~andNotFlags;
    }

    /**
     * True if any bit overlaps. For example, bitTest(6, 3) is true because bit value 2 is shared.
     */
    public static boolean bitTest(int flags, int checkFlag) {
        return (flags & checkFlag) != 0 ? true : false;
    }
}
