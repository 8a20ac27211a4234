/*
 * ViewPager that refuses drag gestures: every ACTION_MOVE is neither handled nor intercepted, so
 * pages change only through setCurrentItem calls. Other events go to normal ViewPager handling,
 * and a failure there is logged with the event, which is then reported as not handled.
 */
package com.yy.mobile.ui.report;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

/**
 * disable fling behaviors
 */
public class ReportViewPager extends ViewPager {
    public ReportViewPager(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ReportViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                return false;
            }
            return super.onTouchEvent(ev);
        } catch (Throwable e) {
            MLogger.error(this, "onTouchEvent error = " + ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            MLogger.error(this, "onInterceptTouchEvent error = " + ev);
        }
        return false;
    }
}
