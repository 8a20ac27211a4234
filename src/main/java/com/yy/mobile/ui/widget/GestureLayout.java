/*
 * Watches single-finger horizontal drags and uses a flag to decide whether the layout intercepts
 * touches meant for its children. While the flag is set, onInterceptTouchEvent routes the event
 * into this view's own onTouchEvent and claims it. A horizontal move of 20 up to 1000 pixels from
 * the down point clears the flag, so later events go through RelativeLayout's normal interception.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.yy.mobile.util.log.MLogger;

/**
 * Function:自定义布局，用于处理手势
 */
public class GestureLayout extends RelativeLayout {

    private final String TAG = "GestureLayout";

    private float downX = 0,
            downY = 0;
    /**
     * Starts true, so the very first event is intercepted; onTouchEvent sets and clears it as the
     * gesture proceeds.
     */
    private boolean gestureFlag = true;

    public GestureLayout(Context context) {
        super(context);
        init();
    }

    public GestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public GestureLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        MLogger.info(TAG, "zy onTouchEvent onInterceptTouchEvent gestureFlag == " + gestureFlag);
        boolean result = false;
        // Calling onTouchEvent here updates the flag from the same event before a child would
        // receive it.
        if (gestureFlag) {
            onTouchEvent(ev);
            result = true;
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLogger.info(TAG, "zy onTouchEvent onTouchEvent gestureFlag == " + gestureFlag);
        boolean result = true;
        // Events with more than one pointer skip all tracking and are reported as handled with
        // true.
        if (event.getPointerCount() <= 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX(0);
                    gestureFlag = true;
                    MLogger.debug(TAG, "zy MotionEvent.ACTION_DOWN == " + downX);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: a down at x=100 and a move to 125 give 25, inside the 20 to 1000
                    // range, so the flag clears; a move to 110 gives 10 and keeps the flag set.
                    if (Math.abs(event.getX(0) - downX) >= 20.0f
                            && Math.abs(event.getX(0) - downX) < 1000f) {
                        if (event.getX(0) > downX) {
                            MLogger.info(TAG, "zy onTouchEvent slide to left" + (event.getX(0)));
                        }
                        if (event.getX(0) <= downX) {
                            MLogger.info(TAG, "zy onTouchEvent slide to right" + (event.getX(0)));
                        }
                        gestureFlag = false;
                    } else {
                        gestureFlag = true;
                    }
                    break;
                // Up, cancel and any other action reset the down point and clear the flag, so the
                // next intercept call defers to RelativeLayout.
                default:
                    downX = 0;
                    downY = 0;
                    gestureFlag = false;
                    MLogger.info(TAG, "zy onTouchEvent default gestureFlag == " + gestureFlag);
                    break;
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
