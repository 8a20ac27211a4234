package com.yy.mobile.util;

/**
 * StringUtils under the name some callers use.
 */
public class StringHelper extends StringUtils {
}
