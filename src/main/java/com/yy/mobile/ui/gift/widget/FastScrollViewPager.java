package com.yy.mobile.ui.gift.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The gift panel's pager; paging by swipe can be switched off while a gift is being chosen.
 */
public class FastScrollViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public FastScrollViewPager(Context context) {
        super(context);
    }

    public FastScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
