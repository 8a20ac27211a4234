package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/** A page under a scrolling header: hands out its scrollable view and the delegate that reads it. */
public interface ScrollableListener<V extends View> {

    ScrollDelegate<V> getViewDelegate();

    V getDelegateView();
}
