package com.yy.mobile.ui.widget.swipeloadingview;

import android.animation.AnimatorListenerAdapter;

/**
 * Told when a swipe's closing animation (finishSwipe, restorePosition) ends.
 */
public class SwipeAnimatorListener extends AnimatorListenerAdapter {
}
