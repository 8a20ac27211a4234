package com.yy.mobile.ui.widget.photoView;

import android.view.MotionEvent;

/**
 * Reads the pointer index that a pointer-up or pointer-down action carries.
 */
public class MotionEventHelper {

    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
