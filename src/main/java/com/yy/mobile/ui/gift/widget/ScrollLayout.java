/*
 * A horizontal pager view group. Children are laid side by side, each at its measured width, and
 * the view scrolls by whole screens of its own width. Touches that move past the slop are
 * intercepted, a drag scrolls directly, and on release a fling or the nearest half picks the
 * target screen, animated by a Scroller through computeScroll. Every screen change goes through
 * selected, which reports the index to the attached adapter.
 */
package com.yy.mobile.ui.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.yy.mobile.ui.gift.packages.BagGiftAdapter;

/**
 * Horizontally paged screens (the pages of the gift bag): a swipe or fling moves one screen, and
 * the adapter is told which screen is shown.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * Drives the snap animation; computeScroll reads its offset on each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Obtained on the first touch event of a gesture, then recycled and cleared on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private BagGiftAdapter adapter;
    /**
     * Clamped to the child range by both setters, and onLayout scrolls to it again on every
     * layout.
     */
    private int curScreen;
    private float lastX;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BagGiftAdapter adapter) {
        this.adapter = adapter;
        // The adapter gets a reference back to this layout.
        adapter.setScrollLayout(this);
    }

    public int getCurScreen() {
        return curScreen;
    }

    /** Shows the screen at once, without scrolling to it. */
    public void setToScreen(int screen) {
        // With 3 children, 5 becomes 2 and -1 becomes 0; with no children the result is 0.
        curScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        scrollTo(curScreen * getWidth(), 0);
        selected();
    }

    public void snapToScreen(int screen) {
        curScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int delta = curScreen * getWidth() - getScrollX();
        // The duration equals the distance in pixels, so a 720 px move takes 720 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
        // The adapter is told at once, before the animation ends.
        selected();
    }

    private void selected() {
        // Skipped when there are no children, so an empty layout reports no screen.
        if (adapter != null && getChildCount() > 0) {
            adapter.onPageSelected(curScreen);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets this view's own specs, so each screen is measured against the full
            // width of the pager.
            child.measure(widthMeasureSpec, heightMeasureSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(tallest, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Scrolling again after each layout keeps the current screen in view when the size
        // changes.
        scrollTo(curScreen * (r - l), 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Asking for another draw keeps computeScroll running until the scroller finishes.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left scrolls the content forward; the drag is not bounded, and
                // release snaps back into range through the clamp in snapToScreen.
                scrollBy((int) (lastX - event.getX()), 0);
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; a positive value means the finger moved right,
                // so above 600 goes to the previous screen.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                if (velocity > 600 && curScreen > 0) {
                    snapToScreen(curScreen - 1);
                } else if (velocity < -600 && curScreen < getChildCount() - 1) {
                    snapToScreen(curScreen + 1);
                } else {
                    // Otherwise the screen nearest the halfway point is chosen: width 720 and
                    // scrollX 1100 give (1100 + 360) / 720 = 2. A zero width keeps the current
                    // screen and avoids dividing by zero.
                    snapToScreen(getWidth() == 0 ? curScreen : (getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Returning true keeps the rest of the gesture in this view once it has been taken.
        return true;
    }
}
