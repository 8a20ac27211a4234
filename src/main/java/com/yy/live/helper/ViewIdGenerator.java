package com.yy.live.helper;

import android.view.View;

/**
 * Ids for views that the live room creates in code.
 */
public class ViewIdGenerator {

    /** An id no other generated or aapt-made view id takes. */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
