package com.yy.mobile.util;

/**
 * StringUtils2's emptiness checks under the name some callers use.
 */
public class StringChecker extends StringUtils2 {
}
