/*
 * Grows and fades a circle behind a relative layout's children in an endless loop. The constructor
 * adds the circle as a hidden view that fills the layout. startRippleAnimation shows it and runs
 * three endless animators on it together, and stopRippleAnimation cancels them and hides it again.
 * The animator field doubles as the running flag.
 */
package com.yy.mobile.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout that, while rippling, sends a soft circle out from its centre behind its content,
 * growing and fading, over and over (e.g. behind a waiting mic-link request).
 */
public class RippleBackground extends RelativeLayout {

    private static final long DURATION_MILLIS = 1500;

    private final View ripple;
    private AnimatorSet animator;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x66FFA726);
        ripple = new View(context);
        ripple.setBackground(circle);
        ripple.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 puts the circle below every child from the layout, so it draws behind the
        // content.
        addView(ripple, 0, params);
    }

    public void startRippleAnimation() {
        // A second start while running is ignored, so only one set of animators ever drives the
        // circle.
        if (isRippleAnimating()) {
            return;
        }
        ripple.setVisibility(VISIBLE);
        // Each 1500 ms cycle runs from 30% size and full opacity to full size and transparent.
        // Scaling happens about the view's centre, which is the default pivot.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ripple, "scaleX", 0.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ripple, "scaleY", 0.3f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f);
        for (ObjectAnimator each : new ObjectAnimator[]{scaleX, scaleY, alpha}) {
            each.setRepeatCount(ValueAnimator.INFINITE);
            each.setDuration(DURATION_MILLIS);
        }
        animator = new AnimatorSet();
        animator.playTogether(scaleX, scaleY, alpha);
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets a later start run again.
            animator = null;
        }
        ripple.setVisibility(INVISIBLE);
    }

    public boolean isRippleAnimating() {
        return animator != null;
    }
}
