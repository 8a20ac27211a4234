package com.yy.mobile.util;

/**
 * StringUtils' lenient number parsing under the name some callers use.
 */
public class ParseUtils extends StringUtils {

    public static int parseIntSafe(String s) {
        return safeParseInt(s);
    }
}
