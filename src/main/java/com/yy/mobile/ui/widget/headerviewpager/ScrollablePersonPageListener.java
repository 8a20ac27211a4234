package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/** A page of the personal page's pager, which also says whether its content is slid to the top. */
public interface ScrollablePersonPageListener<V extends View> extends ScrollableListener<V> {

    boolean isSlidingTop();
}
