/*
 * Builds and starts property animations on Android views: alpha fades, paired scaleX/scaleY
 * scaling and paired translationX/translationY moves. The create* methods only construct an
 * ObjectAnimator. fadeAnimator, scaleAnimator and translateAnimator set the duration and an
 * optional listener, start the animation at once and return it so callers can cancel it or chain
 * on it. One lazily created instance is shared through getInstance.
 */
package com.yy.mobile.ui.startask;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.dodola.rocoo.Hack;

/**
 * 任务动画控制类
 */
public class TaskAnimator {

    private static TaskAnimator instance;

    public TaskAnimator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creates the shared instance on the first call only; later calls return that same object.
     */
    public static TaskAnimator getInstance() {
        if (instance == null) {
            instance = new TaskAnimator();
        }
        return instance;
    }

    /**改变view的透明度
     */
    public ObjectAnimator createAlphaAnimator(View target, float from, float to) {
        return ObjectAnimator.ofFloat(target, "alpha", from, to);
    }

    /**
     * Starts the fade immediately and returns the running animator; a null listener is simply not
     * attached.
     */
    public ObjectAnimator fadeAnimator(View target, Animator.AnimatorListener listener, int duration, float from, float to) {
        ObjectAnimator animator = createAlphaAnimator(target, from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    /**
     * create property animator
     */
    public ObjectAnimator createPropertyAnimator(View target, String property, float from, float to) {
        return ObjectAnimator.ofFloat(target, property, from, to);
    }

    public AnimatorSet scaleAnimator(View target, Animator.AnimatorListener listener, int duration, float from, float to) {
        ObjectAnimator objectAnimatorX = createPropertyAnimator(target, "scaleX", from, to);
        ObjectAnimator objectAnimatorY = createPropertyAnimator(target, "scaleY", from, to);
        AnimatorSet scaleAnimator = new AnimatorSet();
        // The duration set on the AnimatorSet applies to both child animators, so X and Y scale in
        // step.
        scaleAnimator.setDuration(duration);
        if (listener != null) {
            scaleAnimator.addListener(listener);
        }
        scaleAnimator.playTogether(objectAnimatorX, objectAnimatorY);
        scaleAnimator.start();
        return scaleAnimator;
    }

    /**
     * With a single value, ObjectAnimator reads the property's current value as the start and
     * animates to by, so by is an end value rather than an offset.
     */
    public ObjectAnimator createSingleAnimator(View target, String property, float by) {
        return ObjectAnimator.ofFloat(target, property, by);
    }

    public AnimatorSet translateAnimator(View view, Animator.AnimatorListener listener, int duration, float toX, float toY) {
        ObjectAnimator translateAnimatorX = createSingleAnimator(view, "translationX", toX);
        ObjectAnimator translateAnimatorY = createSingleAnimator(view, "translationY", toY);
        return playSequence(listener, duration, translateAnimatorX, translateAnimatorY);
    }

    /**
     * Each animator is registered through its own playTogether call, so all of them start at once
     * and share the set's duration; with toX 100 and toY 50 the view moves diagonally rather than
     * along X first and then Y.
     */
    public AnimatorSet playSequence(Animator.AnimatorListener listener, int duration, ObjectAnimator... list) {
        AnimatorSet animatorSet = new AnimatorSet();
        for (ObjectAnimator objectAnimator : list) {
            animatorSet.playTogether(objectAnimator);
        }
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
        return animatorSet;
    }
}
