/*
 * Reports taps on the left or right compound drawable of a TextView to listeners held only weakly.
 * onTouchEvent checks each ACTION_UP against the right drawable first, then the left, using the
 * drawable's bounds width as the hit zone from that edge, and then passes the event on to TextView
 * unless the right listener took it.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dodola.rocoo.Hack;

import java.lang.ref.WeakReference;

/**
 *         此类为自定义TextView，主要用于监听左右的drawable点击事件
 */
public class DrawableTextView extends TextView {

    public interface RightDrawableListener{
        void onRightDrawableClick(View v);
    }

    public interface LeftDrawableListener{
        void onLeftDrawableClick(View v);
    }

    /**
     * Weak references mean a listener is dropped once nothing else holds it, so callers must keep
     * their own reference or callbacks stop silently.
     */
    private WeakReference<RightDrawableListener> rightListener;
    private WeakReference<LeftDrawableListener> leftListener;

    /**
     * Indexes into getCompoundDrawables(), which orders drawables left, top, right, bottom.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    public DrawableTextView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableLeftListener(LeftDrawableListener l) {
        if (l == null) {
            leftListener = null;
        } else {
            leftListener = new WeakReference<>(l);
        }
    }

    public void setDrawableRightListener(RightDrawableListener l) {
        if (l == null) {
            rightListener = null;
        } else {
            rightListener = new WeakReference<>(l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                if (rightListener != null && rightListener.get() != null) {
                    Drawable rightDrawable = getCompoundDrawables()[DRAWABLE_RIGHT];
                    if (rightDrawable != null) {
                        float rawX = event.getX() + getLeft();
                        // Compares the touch X, shifted into parent coordinates, with getRight(),
                        // the view's edge in its parent's coordinates. The hit zone is the
                        // drawable's bounds width from that edge.
                        if (rawX >= getRight() - rightDrawable.getBounds().width()) {
                            rightListener.get().onRightDrawableClick(this);
                            // A right-drawable hit consumes the event, so TextView's own click
                            // handling does not run for it.
                            return true;
                        }
                    }
                }

                if (leftListener != null && leftListener.get() != null) {
                    Drawable leftDrawable = getCompoundDrawables()[DRAWABLE_LEFT];
                    if (leftDrawable != null) {
                        float rawX = event.getX() + getLeft();
                        int left = getLeft();
                        // Subtracting getLeft() from both sides reduces this to x <= drawable
                        // width; for a 48 px wide drawable a tap at x 30 hits.
                        if (rawX <= left + leftDrawable.getBounds().width()) {
                            // No return here, so after a left hit the event still reaches TextView
                            // and can trigger a normal click too.
                            leftListener.get().onLeftDrawableClick(this);
                        }
                    }
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

}
