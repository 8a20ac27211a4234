package com.garvato.core.utils;

/**
 * Another name of StringUtils, used by some callers.
 */
public class CoreStringUtils extends StringUtils {
}
