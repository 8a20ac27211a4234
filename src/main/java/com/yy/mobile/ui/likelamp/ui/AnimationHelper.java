/*
 * Static factories that build, but never start, 300 ms property animations on a View: alpha fades,
 * a 1.0 to 1.2 scale pulse and a translation. The fade factories also manage the view's visibility
 * through their own listeners, while the scale factories attach the caller's listener instead.
 * pickNearerOverlap is a separate geometry helper that compares how much a frame overlaps two
 * rectangles.
 */
package com.yy.mobile.ui.likelamp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class AnimationHelper {
    public static AnimatorSet fadeIn(final View view) {
        AnimatorSet fadeInAnim = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view,
                "alpha",
                0.0f, 1.0f);
        fadeInAnim.playTogether(alpha);
        fadeInAnim.setDuration(300);
        // Visibility is set when the set starts, not when it is built, so the view appears at
        // alpha 0 only once the caller starts it.
        fadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });

        return fadeInAnim;
    }

    public static AnimatorSet fadeOut(final View view) {
        AnimatorSet fadeInAnim = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view,
                "alpha",
                1.0f, 0.0f);
        fadeInAnim.playTogether(alpha);
        fadeInAnim.setDuration(300);
        // GONE is applied only at the end, so the view stays visible while its alpha falls.
        fadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });

        return fadeInAnim;
    }

    public static AnimatorSet scaleUp(final View view,
                                      AnimatorListenerAdapter listenerAdapter) {
        AnimatorSet scaleUpAnim = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,
                "scaleX",
                1.0f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,
                "scaleY",
                1.0f, 1.2f);
        scaleUpAnim.playTogether(scaleX, scaleY);
        scaleUpAnim.setDuration(300);
        // The caller's listener sits on the whole set, so it fires once for both axes; scaleDown
        // is the mirror, 1.2 back to 1.0.
        scaleUpAnim.addListener(listenerAdapter);

        return scaleUpAnim;
    }

    public static AnimatorSet scaleDown(final View view,
                             AnimatorListenerAdapter listenerAdapter) {
        AnimatorSet scaleDownAnim = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,
                "scaleX",
                1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,
                "scaleY",
                1.2f, 1.0f);
        scaleDownAnim.playTogether(scaleX, scaleY);
        scaleDownAnim.setDuration(300);
        scaleDownAnim.addListener(listenerAdapter);

        return scaleDownAnim;
    }

    /**
     * Returns 1 when frm overlaps r2 at least as much as r1, otherwise 0; equal areas, including
     * both zero, give 1.
     */
    public static int pickNearerOverlap(Rect frm, Rect r1, Rect r2) {
        Rect overlap1, overlap2;
        int area1 = 0, area2 = 0;

        // The copy is taken before frm.intersect(r1), which shrinks frm in place, so overlap1
        // still holds the full frame for the r2 test and the caller's frm comes back changed
        // whenever it meets r1.
        overlap1 = new Rect(frm);
        if (frm.intersect(r1)) {
            area1 = frm.width() * frm.height();

        }

        if (overlap1.intersect(r2)) {
            area2 = overlap1.width() * overlap1.height();
        }


        // Example: frm (0,0,10,10) and r1 (0,0,5,10) give area1 50, r2 (0,0,10,6) gives area2 60,
        // so the result is 1.
        return area1 <= area2 ? 1 : 0;
    }

    public static AnimatorSet translate(View view, Point p1, Point p2) {
        AnimatorSet translateAnim = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofInt(view,
                "translationX",
                p1.x, p2.x);
        ObjectAnimator translationY = ObjectAnimator.ofInt(view,
                "translationY",
                p1.y, p2.y);

        translateAnim.setDuration(300);
        translateAnim.playTogether(translationX, translationY);

        return translateAnim;
    }
}
