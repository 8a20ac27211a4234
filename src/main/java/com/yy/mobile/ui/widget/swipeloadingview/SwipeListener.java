package com.yy.mobile.ui.widget.swipeloadingview;

/**
 * A swipe listener that also lets the swipe stop the views below from taking touches.
 */
public interface SwipeListener extends OnSwipeListener {
    void setSwipeIntercetpTouch(boolean isInterceptTouch);
}
