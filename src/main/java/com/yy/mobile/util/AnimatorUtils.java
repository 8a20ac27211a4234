/*
 * Builds property animations that show and hide views: slides, fades, scaling, spinning, looping
 * alpha and layout-height changes, plus start and stop for frame-by-frame drawables. The entering
 * animations make the view VISIBLE when they start, and the leaving ones set it GONE when they
 * end. Cancelling leaves the visibility as it is. Most builders return an unstarted set for the
 * caller to start, but the two right-slide methods start theirs themselves.
 */
package com.yy.mobile.util;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.yy.mobile.util.log.MLogger;

public class AnimatorUtils {

    public static AnimatorSet slideInFromTop(final View view) {

        AnimatorSet set = new AnimatorSet();
        // -80 is an absolute y in pixels, not an offset. The view starts 80 pixels above its
        // parent's top and ends at y 0, not at its laid-out position.
        float height = -80;

        set.playTogether(ObjectAnimator.ofFloat(view, "y", height, 0));
        set.setDuration(300);

        set.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A GONE or INVISIBLE view would animate unseen, so it is shown as the slide
                // starts.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        return set;
    }

    public static AnimatorSet slideOutToTop(final View view) {

        AnimatorSet set = new AnimatorSet();
        float height = -80;

        // Mirrors slideInFromTop: the view moves from y 0 up to -80 and is set GONE at the end.
        set.playTogether(ObjectAnimator.ofFloat(view, "y", 0, height));
        set.setDuration(300);

        set.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a completed run hides the view. If the set is cancelled, the view stays
                // VISIBLE wherever it stopped.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        return set;
    }

    public static AnimatorSet slideInFromRight(final View view) {

        AnimatorSet set = new AnimatorSet();
        // With no context the screen width can't be read, so an empty set comes back and the view
        // is left untouched.
        if (view.getContext() == null) {
            return set;
        }
        float distance = ScreenUtils.getScreenWidth(view.getContext());

        // translationX is relative to the laid-out position. The view therefore starts one screen
        // width to the right, off screen, and comes to rest in its place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", distance, 0);
        set.playTogether(animator);
        set.setDuration(300);

        set.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // Started here, unlike most builders, so the returned set is already running.
        set.start();

        return set;
    }

    public static AnimatorSet slideOutToRight(final View view) {

        AnimatorSet set = new AnimatorSet();
        if (view.getContext() == null) {
            return set;
        }
        float distance = ScreenUtils.getScreenWidth(view.getContext());

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, distance);
        set.playTogether(animator);
        set.setDuration(300);

        set.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // As in slideOutToTop, the view becomes GONE only after a full run.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        set.start();

        return set;
    }
    public static ObjectAnimator spin(Object target) {
        LinearInterpolator lin = new LinearInterpolator();

        // The rotation goes from 0 to 359 rather than 360, because with RESTART the 360 frame
        // would equal the 0 frame and show the same angle twice per turn. One turn takes 5000 ms
        // at constant speed and repeats until the caller cancels.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", 0f, 359f);
        animator.setDuration(5000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(lin);
        return animator;
    }

    public static AnimatorSet scaleFadeIn(final View view) {

        AnimatorSet set = new AnimatorSet();
        // All three run at once over 400 ms, so the view grows from a tenth of its size as it
        // turns opaque. The scaling pivots on the view's pivot point, which is its centre by
        // default.
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1));
        set.setDuration(400);

        set.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        });
        return set;
    }

    public static AnimatorSet fadeIn(final View view) {

        AnimatorSet set = new AnimatorSet();
        // Alpha starts from 0 whatever the view's current alpha, so a half-faded view first jumps
        // to transparent.
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        set.setDuration(300);

        set.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        return set;
    }

    public static AnimatorSet fadeOut(final View view) {

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        set.setDuration(300);

        set.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        return set;
    }

    public static ObjectAnimator alphaLoop(Object target) {

        // Keyframe fractions of the 6000 ms cycle: fade in over 0-600 ms, stay fully shown until
        // 3000 ms, fade out by 3600 ms, then stay hidden for the last 2400 ms before the cycle
        // restarts.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.1f, 1),
                Keyframe.ofFloat(0.5f, 1),
                Keyframe.ofFloat(0.6f, 0),
                Keyframe.ofFloat(1, 0));

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, pvhAlpha);
        animator.setDuration(3000 * 2);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    public static ObjectAnimator alphaPulse(Object target) {

        // Runs once over 5600 ms: fully in by 336 ms (6%), held until 5264 ms (94%), then out over
        // the last 336 ms. There is no listener, so visibility is not changed.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.06f, 1),
                Keyframe.ofFloat(0.94f, 1),
                Keyframe.ofFloat(1, 0));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, pvhAlpha);
        animator.setDuration(5600);

        return animator;
    }

    /* frame animation */
    public static void startFrameAnimation(ImageView iv) {

        // Anything other than an AnimationDrawable, including no drawable at all, is left alone.
        if (iv.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
            drawable.start();
        }
    }

    public static void stopFrameAnimation(ImageView iv) {

        if (iv.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
            drawable.stop();
        }
    }

    public static AnimatorSet expandHeight(final View view) {
        AnimatorSet set = new AnimatorSet();

        // The view must have a ViewGroup parent. The target is the parent's current height, so
        // call this after layout, or the target is 0.
        ViewGroup parent = (ViewGroup) view.getParent();
        set.playTogether(buildHeightAnimator(view, 0, parent.getHeight()));

        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200);
        return set;
    }

    public static AnimatorSet collapseHeight(final View view) {
        AnimatorSet set = new AnimatorSet();

        ViewGroup parent = (ViewGroup) view.getParent();

        // Starts from the room below the view's top inside the parent and shrinks to 0. For
        // example, a parent 800 high with the view's top at 200 gives 600.
        set.playTogether(buildHeightAnimator(view, parent.getHeight() - view.getTop(), 0));

        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200);
        return set;
    }

    private static ValueAnimator buildHeightAnimator(final View view, final int fromHeight, final int toHeight) {
        ValueAnimator animator = null;
        try {
            // Drives whole percents from 1 to 100, so the first frame is 1%, not 0%. For example,
            // 0 to 400 gives 4 pixels on the first frame, 200 at value 50 and 400 at the end.
            animator = ValueAnimator.ofInt(1, 100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private IntEvaluator evaluator = new IntEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (Integer) animation.getAnimatedValue() / 100f;
                    // The view must already have layout params to set a height on. requestLayout
                    // makes the new height take effect on the next layout pass.
                    view.getLayoutParams().height = evaluator.evaluate(fraction, fromHeight, toHeight);
                    view.requestLayout();
                }

            });
        } catch (Throwable e) {
            // On any throw the error is logged and the returned animator stays null.
            MLogger.error("buildHeightPropAnim", "[buildHeightPropAnim] error!");
        }
        return animator;
    }
}
