package com.duowan.mobile.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe emptiness and size checks, used across the app.
 */
public class CollectionUtils {

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int size(Map<?, ?> m) {
        return m == null ? 0 : m.size();
    }

    /** The index of the last element, -1 when there is none. */
    public static int lastIndex(List<?> list) {
        return size(list) - 1;
    }

    /** A new list holding the elements of c; an empty one for null. */
    public static <T> List<T> toList(Collection<? extends T> c) {
        return c == null ? new ArrayList<T>() : new ArrayList<T>(c);
    }
}
