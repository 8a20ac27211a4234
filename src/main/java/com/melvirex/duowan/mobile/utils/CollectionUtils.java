package com.melvirex.duowan.mobile.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtils {

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean empty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean empty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int size(Map<?, ?> m) {
        return m == null ? 0 : m.size();
    }

    public static int size(Object[] a) {
        return a == null ? 0 : a.length;
    }

    /** Index of the last element, -1 for an empty or null list. */
    public static int lastIndex(Collection<?> c) {
        return size(c) - 1;
    }

    /** A new list holding the elements, so the caller may change it freely; null gives an empty list. */
    public static <T> List<T> toList(Collection<? extends T> c) {
        return c == null ? new ArrayList<T>() : new ArrayList<T>(c);
    }

    /** Elements that are in only one of the two collections. */
    public static <T> List<T> diff(Collection<? extends T> a, Collection<? extends T> b) {
        List<T> out = new ArrayList<T>();
        for (T t : a) {
            if (!b.contains(t)) out.add(t);
        }
        for (T t : b) {
            if (!a.contains(t)) out.add(t);
        }
        return out;
    }
}
