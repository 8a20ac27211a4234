package com.yy.mobile.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Holds one child and, while marqueeing, slides it sideways back and forth when it is wider than
 * the layout, so all of it can be read.
 */
public class MarqueeLayout extends FrameLayout {

    /** Milliseconds the slide takes per pixel of overflow. */
    private static final int MILLIS_PER_PIXEL = 10;

    private ObjectAnimator animator;

    public MarqueeLayout(Context context) {
        super(context);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startMarquee() {
        stopMarquee();
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        int overflow = child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
        if (overflow <= 0) {
            return;
        }
        animator = ObjectAnimator.ofFloat(child, "translationX", 0, -overflow);
        animator.setDuration((long) overflow * MILLIS_PER_PIXEL);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void stopMarquee() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationX(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMarquee();
        super.onDetachedFromWindow();
    }
}
