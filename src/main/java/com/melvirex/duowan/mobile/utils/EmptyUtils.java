/*
 * Null-safe emptiness tests: each overload treats null the same as an empty value, so callers need
 * no separate null check.
 */
package com.melvirex.duowan.mobile.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks for text and collections.
 */
public class EmptyUtils {

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }
}
