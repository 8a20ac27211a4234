package com.yy.mobile.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for callers that only act when the animation ends.
 */
public abstract class AnimatorEndAdapter extends AnimatorListenerAdapter {

    @Override
    public abstract void onAnimationEnd(Animator animation);
}
