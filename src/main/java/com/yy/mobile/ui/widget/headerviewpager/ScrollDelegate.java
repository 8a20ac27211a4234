package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/**
 * Tells a page header whether the scrollable content of a page sits at its top, so that a downward
 * drag belongs to the header rather than to the content.
 */
public interface ScrollDelegate<V extends View> {

    boolean isViewAtTop(V view);
}
