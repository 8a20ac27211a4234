package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;
import android.widget.AbsListView;

/** A list is at its top when its first item is shown whole (or it shows nothing). */
public class AbsListViewDelegate implements ScrollDelegate<AbsListView> {

    @Override
    public boolean isViewAtTop(AbsListView view) {
        if (view == null || view.getChildCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop();
    }
}
