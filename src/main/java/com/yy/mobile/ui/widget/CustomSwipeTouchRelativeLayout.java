/*
 * Mirrors every touch event reaching this layout to one registered view's onTouchEvent, unless
 * turned off with setInterceptTouch(true), before dispatching it to the children as usual.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;

public class CustomSwipeTouchRelativeLayout extends RelativeLayout {

    private static final String TAG = CustomSwipeTouchRelativeLayout.class.getSimpleName();
    private View view;
    private boolean interceptTouch;

    public CustomSwipeTouchRelativeLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomSwipeTouchRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSwipeTouchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!interceptTouch) {
            if (view != null) {
                // The view's return value is ignored, so it sees the gesture without taking it
                // from the children; with a null view nothing is forwarded.
                view.onTouchEvent(event);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public void setOnTouchView(View view) {
        this.view = view;
    }

    /**
     * True stops the forwarding; normal dispatch is unaffected.
     */
    public void setInterceptTouch(boolean intercept) {
        interceptTouch = intercept;
    }
}
