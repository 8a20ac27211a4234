package com.yy.mobile.ui.widget.headerviewpager;

import android.widget.ScrollView;

/** A scroll view is at its top when it is not scrolled. */
public class ScrollViewDelegate implements ScrollDelegate<ScrollView> {

    @Override
    public boolean isViewAtTop(ScrollView view) {
        return view == null || view.getScrollY() == 0;
    }
}
