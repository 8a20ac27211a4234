/*
 * A FrameLayout that lets outside code watch touches: one listener sees each event dispatched to
 * the layout, another sees each event offered for interception. Both only observe; their results
 * are ignored and normal dispatch and interception go on unchanged.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dodola.rocoo.Hack;

public class TouchFrameLayout extends FrameLayout {

    private OnTouchListener touchListener;
    private OnInterceptTouchListener interceptTouchListener;


    public TouchFrameLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // Runs before children handle the event, so it also sees events a child consumes.
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null) {
            // Called only when the framework asks this layout whether to intercept, which stops
            // for the rest of a gesture once a child forbids interception, so it can see fewer
            // events than touchListener.
            interceptTouchListener.onTouch(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener onInterceptTouchListener) {
        this.interceptTouchListener = onInterceptTouchListener;
    }

    public interface OnInterceptTouchListener extends OnTouchListener {
    }

    public void setOnTouchEvListener(OnTouchListener onTouchListener){
        this.touchListener = onTouchListener;
    }

}
