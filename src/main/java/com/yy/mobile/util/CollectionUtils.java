package com.yy.mobile.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * EmptyUtils's null-safe emptiness and sizes, and the difference of two collections.
 */
public class CollectionUtils extends EmptyUtils {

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
