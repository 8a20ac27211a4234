/*
 * Orders FunctionAction items by their int index, ascending, for use where a raw Comparator is
 * expected.
 */
package com.yy.mobile.liveapi.basicfunction;

import com.yy.mobile.ui.basicfunction.FunctionAction;

import java.util.Comparator;

/**
 * {@link BasicFunctionComparator}
 * 左右功能图针对index的排序
 */
public class BasicFunctionComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        // Both arguments are cast, so any element that is not a FunctionAction throws
        // ClassCastException.
        return compareByIndex((FunctionAction)a, (FunctionAction)b);
    }

    public int compareByIndex(FunctionAction a, FunctionAction b) {
        if(a != null && b != null) {
            // For indexes 2 and 5 this returns -1, so the index-2 action sorts first. Comparing
            // with > and < instead of subtracting cannot overflow at extreme index values.
            int aIndex = a.index;
            int bIndex = b.index;
            // Sorts ascending by index; equal indexes return 0.
            return aIndex > bIndex ? 1 : (aIndex < bIndex ? -1 : 0);
        } else {
            // A null on either side makes the pair compare as equal.
            return 0;
        }
    }
}
