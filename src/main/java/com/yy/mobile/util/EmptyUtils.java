/*
 * Null-tolerant checks: a null reference counts as empty and as size 0, so callers skip a null
 * test before isEmpty, size or length. The overload is chosen by the argument's static type. The
 * length methods reuse size, and eq treats null as equal only to null. toList, toIntList and copy
 * build or refill lists. No state is kept.
 */
package com.yy.mobile.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe emptiness and size checks for strings, collections, maps and arrays.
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

    public static boolean empty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(android.util.SparseArray<?> a) {
        return a == null || a.size() == 0;
    }

    public static boolean empty(byte[] a) {
        return a == null || a.length == 0;
    }

    public static boolean empty(int[] a) {
        return a == null || a.length == 0;
    }

    /** A numeric id that was never set (0) counts as empty. */
    public static boolean empty(long id) {
        // Tests a value, not a container: 5L is non-empty and 0L is empty; an int argument widens
        // to long, so empty(0) picks this overload and is true.
        return id == 0L;
    }

    public static boolean empty(long[] a) {
        return a == null || a.length == 0;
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

    public static int size(long[] a) {
        return a == null ? 0 : a.length;
    }

    public static int size(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static int length(Collection<?> c) {
        return size(c);
    }

    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static int length(Object[] a) {
        return size(a);
    }

    public static boolean eq(Object a, Object b) {
        // Null equals only null; otherwise a's equals decides, including against a null b.
        return a == null ? b == null : a.equals(b);
    }

    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        // Arrays.asList is a fixed-size view over the array; copying it into an ArrayList gives a
        // list the caller can grow and shrink, and toList() with no items gives an empty one.
        return new ArrayList<T>(Arrays.asList(items));
    }

    /** Each number as an int; a null list gives an empty one. */
    public static List<Integer> toIntList(Collection<? extends Number> numbers) {
        List<Integer> out = new ArrayList<Integer>();
        if (numbers != null) {
            for (Number n : numbers) {
                // intValue narrows per Number: 2.9 gives 2, and a Long beyond int range keeps only
                // its low 32 bits; a null element throws.
                out.add(n.intValue());
            }
        }
        return out;
    }

    /** Replaces the contents of to with those of from. */
    public static <T> void copy(Collection<? extends T> from, Collection<T> to) {
        if (to == null) {
            return;
        }
        // Clearing before the null check means a null from leaves to empty, not unchanged.
        to.clear();
        if (from != null) {
            to.addAll(from);
        }
    }
}
