package com.yy.mobile.util;

/**
 * EmptyUtils's emptiness checks under the name some callers use.
 */
public class StringChecker extends EmptyUtils {
}
