package com.yy.mobile.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe sizes and differences of collections.
 */
public class CollectionUtils {

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int size(Map<?, ?> m) {
        return m == null ? 0 : m.size();
    }

    /** The elements in only one of a and b (by equals): empty when both hold the same elements. */
    public static <T> List<T> diff(Collection<T> a, Collection<T> b) {
        List<T> out = new ArrayList<T>();
        for (T t : a) {
            if (!b.contains(t)) {
                out.add(t);
            }
        }
        for (T t : b) {
            if (!a.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }
}
