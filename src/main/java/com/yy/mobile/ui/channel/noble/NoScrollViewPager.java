/*
 * A ViewPager whose touch paging can be switched off at runtime. While it is off, the pager
 * neither intercepts nor consumes touch events, so they pass to its children or its parents.
 */
package com.yy.mobile.ui.channel.noble;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

public class NoScrollViewPager extends ViewPager {
	public NoScrollViewPager(Context context) {
        super(context);
        // Boolean.FALSE unboxes to false, so this print never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

	public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to true, so the pager pages normally until setCanScroll(false) is called.
     */
    boolean canScroll = true;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return canScroll ? super.onInterceptTouchEvent(ev) : false;
        } catch (IllegalArgumentException e) {
            MLogger.error(this, "devuser, onTouchEvent fix touch viewpager error happens, ev = " + ev);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return canScroll ? super.onTouchEvent(event) : false;
        } catch (Exception e) {
            MLogger.error(this, "devuser, onInterceptTouchEvent fix touch viewpager error happens, ev= " + event);
            return false;
        }
    }

}
