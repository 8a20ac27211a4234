/*
 * A FrameLayout that can be switched to take every touch from its children. While interceptTouch
 * is true each event is intercepted, so a child that owned the gesture receives a cancel and later
 * events go to this layout's own onTouchEvent.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dodola.rocoo.Hack;

public class TouchInterceptRelativeLayout extends FrameLayout {

    private boolean interceptTouch;

    public TouchInterceptRelativeLayout(Context context) {
        super(context);
        interceptTouch = false;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        interceptTouch = false;
    }

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        interceptTouch = false;
    }

    @TargetApi(21)
    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        interceptTouch = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is never reset here; it stays in force until setInterceptTouch(false).
        if (interceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Takes effect from the next event offered for interception; every constructor starts it at
     * false.
     */
    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

}
