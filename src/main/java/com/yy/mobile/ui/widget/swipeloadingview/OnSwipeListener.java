package com.yy.mobile.ui.widget.swipeloadingview;

/**
 * Told of a SwipeDetectorView's swipes: a vertical swipe (direction 1 up to the next, -1 down to
 * the previous) starts, follows the finger, is let go, and then finishes or is cancelled; a
 * horizontal swipe moves the translated view to a landscape position.
 */
public interface OnSwipeListener {
    void onSwipeStart(int direction);

    void onSwipeDistance(float distance);

    void onPostSwipe(int direction);

    void onSwipeFinished(int direction);

    void onSwipeCanceled(int direction);

    void onSwipeLandScape(int position);

    /** Follows the finger during a swipe in the given direction. */
    default void onSwiping(float dx, int direction) {
    }

    /** Whether the view under the swipe layer should take touches itself. */
    default void setSwipeIntercetpTouch(boolean interceptTouch) {
    }
}
