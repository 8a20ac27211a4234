/*
 * Hosts pages in a ViewPager whose height is forced to the activity content area's height minus an
 * offset built from dimension resources, and whose paging can be switched off. The offset is set
 * at construction and can be rebuilt by updateHeightOffset, which also clears the cached height
 * and requests a layout so onMeasure recomputes it. The shared canScroll flag, set through
 * setCanScroll, gates onTouchEvent, onInterceptTouchEvent and scrollTo together.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dodola.rocoo.Hack;
import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLogger;

public class CustomHeightViewPager extends ViewPager {

    /**
     * When false, touches are neither handled nor intercepted and scrollTo is ignored, so the
     * pager stays on its current page.
     */
    private boolean canScroll = true;
    private int heightOffset;
    /**
     * Cached pager height in pixels used by onMeasure; zero or less means it must be recomputed.
     */
    private int height;

    public CustomHeightViewPager(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomHeightViewPager(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        heightOffset = getContext().getResources().getDimensionPixelSize(R.dimen.navigation_bar1_height)
                + getContext().getResources().getDimensionPixelSize(R.dimen.person_page_tab_strip1_height)
                + getContext().getResources().getDimensionPixelSize(R.dimen.person_page_bottom1_height);
    }

    /**
     * Without the tab head view the bottom dimension is left out of the offset. Resetting height
     * to zero makes the next onMeasure recompute it with the new offset.
     */
    public void updateHeightOffset(boolean hasTabHeadView) {
        if (hasTabHeadView) {
            heightOffset = getContext().getResources().getDimensionPixelSize(R.dimen.navigation_bar1_height)
                    + getContext().getResources().getDimensionPixelSize(R.dimen.person_page_tab_strip1_height)
                    + getContext().getResources().getDimensionPixelSize(R.dimen.person_page_bottom1_height);
        } else {
            heightOffset = getContext().getResources().getDimensionPixelSize(R.dimen.navigation_bar1_height)
                    + getContext().getResources().getDimensionPixelSize(R.dimen.person_page_tab_strip1_height);
        }

        height = 0;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLogger.debug(this, "dispatchTouchEvent action = " + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MLogger.debug(this, "onTouchEvent action = " + ev.getAction());
        try {
            if (canScroll) {
                return ((super.onTouchEvent(ev)));
            }
        } catch (Throwable th) {
            // Any error thrown by ViewPager's touch handling is logged, and the event is reported
            // as not handled.
            MLogger.error(this, "xuwakao, onTouchEvent fix touch viewpager error happens, ev = " + ev);
        }
        return (false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        MLogger.debug(this, "onInterceptTouchEvent action = " + ev.getAction());
        try {
            if (canScroll) {
                return ((super.onInterceptTouchEvent(ev)));
            }
        } catch (Exception e) {
            // Only Exceptions are caught here, while onTouchEvent also catches Errors.
            MLogger.error(this, "xuwakao, onInterceptTouchEvent fix touch viewpager error happens, ev= " + ev);
        }
        return (false);
    }

    public void setCanScroll(boolean b) {
        canScroll = b;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured once and then reused; for example a content height of 1800 px minus an offset
        // of 300 px gives a fixed exact height of 1500 px.
        if (height <= 0) {
            height = getRootView().findViewById(android.R.id.content).getHeight() - heightOffset;
            MLogger.debug(this, "CustomListView-- height = " + height);
        }
        super.onMeasure(widthMeasureSpec, height != 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
