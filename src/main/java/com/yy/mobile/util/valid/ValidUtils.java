/*
 * Static checks that treat null as empty or blank wherever they apply. isEmpty tests its
 * argument's runtime type in order: character sequence, collection, map, org.json JSONArray, then
 * any Java array. It reports false for every other non-null object, and isNullOrEmpty and
 * isEmptyArray forward to it.
 */
package com.yy.mobile.util.valid;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

/**
 * Null, blank and emptiness checks.
 */
public class ValidUtils {

    public static boolean isNull(Object o) {
        return o == null;
    }

    /** null or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            // Example: a string of only spaces and tabs is blank, and an empty string is blank too
            // because the loop never runs.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** null, an empty string, collection, map or array. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o instanceof JSONArray) {
            return ((JSONArray) o).length() == 0;
        }
        // Reflection also covers primitive arrays such as int[], which a cast to Object[] would
        // not.
        if (o.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(o) == 0;
        }
        // Any other object, a number included, counts as non-empty.
        return false;
    }

    public static boolean isNullOrEmpty(Object o) {
        return isEmpty(o);
    }

    public static boolean isEmptyArray(Object o) {
        return isEmpty(o);
    }

    public static boolean isEmptyList(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /** null, or a number equal to zero. */
    public static boolean isNullOrZero(Object o) {
        // Compares as double, so 0, 0L and 0.0 all match; -0.0 equals 0 here too, while NaN does
        // not.
        return o == null || (o instanceof Number && ((Number) o).doubleValue() == 0);
    }
}
