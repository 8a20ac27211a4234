package com.duowan.mobile.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Narrows a list of 32-bit ids kept as Long to the Integer list the IM requests send.
 */
public class ListUtils {

    public static List<Integer> convert(Collection<Long> ids) {
        List<Integer> out = new ArrayList<Integer>();
        if (ids != null) {
            for (Long id : ids) {
                out.add(id == null ? 0 : id.intValue());
            }
        }
        return out;
    }
}
