// Stand-in for the pull-to-refresh library com.handmark.pulltorefresh (not served by any registry): a ScrollView
// that refreshes on a downward pull from its top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    /** Children given in a layout file go into the scroll view, as the library places them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getRefreshableView() != null && child != getRefreshableView()) {
            getRefreshableView().addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }
}
