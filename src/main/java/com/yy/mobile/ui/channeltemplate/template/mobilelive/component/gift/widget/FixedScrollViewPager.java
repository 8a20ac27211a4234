/*
 * A ViewPager whose page animations run for a settable fixed duration and whose page turns come
 * from fling gestures seen during interception. At construction a custom Scroller is written into
 * ViewPager's private mScroller field through reflection. That scroller replaces any duration it
 * is given with scrollDuration. onInterceptTouchEvent feeds every event to a gesture detector but
 * never intercepts, so children keep receiving touches, and a fling calls arrowScroll. Exceptions
 * from the base touch handling are logged and swallowed.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.lang.reflect.Field;

public class FixedScrollViewPager extends ViewPager {

    /**
     * Read by the scroller at each startScroll, so a change applies from the next page animation
     * on; the default is 500 ms.
     */
    private int scrollDuration = 500;
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Only the horizontal distance from the fling's start to its end is used, and
                    // velocity is ignored. For example, down at x=300 and up at x=120 gives
                    // vx=180, which is above 5, so arrowScroll(FOCUS_RIGHT) runs; distances within
                    // 5 pixels either way do nothing.
                    float vx = e1.getX() - e2.getX();
                    if (vx > 5) {
                        // Swiping left
                        arrowScroll(View.FOCUS_RIGHT);
                    } else if (vx < -5) {
                        // Swiping right
                        arrowScroll(View.FOCUS_LEFT);
                    }
                    // onInterceptTouchEvent discards the detector's result, so this value has no
                    // effect.
                    return false;
                };
            });

    FixedScroller scroller;
    public FixedScrollViewPager(Context context) {
        super(context);
        // The scroller must exist before fixScrollSpeed writes it into the pager.
        scroller = new FixedScroller(getContext());
        fixScrollSpeed();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FixedScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FixedScroller(getContext());
        fixScrollSpeed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Throwable e) {
            MLogger.error(this, "widgetdev, onTouchEvent fix touch viewpager error happens, ev = " + ev);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        MLogger.debug(this, "onInterceptTouchEvent ev = " + ev);
        try {
            gestureDetector.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            MLogger.error(this, "onInterceptTouchEvent error! " + e);
        }
        // Always false, so the pager never takes events away from children here; the only paging
        // this path causes is through the fling callback.
        return false;
    }

    /**
     * 设置ViewPager的滑动时长，负数将被忽略
     * 
     * @param millis
     */
    public void setScrollDuration(int millis) {
        // Zero is accepted.
        if (millis >= 0) {
            scrollDuration = millis;
        }
    }

    private void fixScrollSpeed() {
        try {
            // If the field lookup or write fails, the error is logged and the pager keeps its own
            // scroller, so setScrollDuration then has no effect.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, scroller);
        } catch (Throwable e) {
            MLogger.error(this, "fixScrollSpeed error! " + e);
        }
    }

    private class FixedScroller extends Scroller {

        public FixedScroller(Context context) {
            super(context);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
