package com.yy.mobile.util.valid;

/**
 * ValidUtils under the name some callers use.
 */
public class BlankUtil extends ValidUtils {
}
