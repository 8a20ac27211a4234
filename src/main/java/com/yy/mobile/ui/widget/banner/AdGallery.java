/*
 * Advances a banner gallery by one item every interval while auto-scroll is on. The next runnable
 * selects the following position and then posts itself again, so it loops until its callbacks are
 * removed. Touches, stopAutoScroll and detaching remove those callbacks, and a lifted or cancelled
 * touch starts a fresh full interval.
 */
package com.yy.mobile.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A banner gallery that moves on to the next banner every few seconds while auto-scrolling, and
 * holds still while a finger is on it.
 */
public class AdGallery extends Gallery {

    private long intervalMillis = 5000;

    private boolean autoScroll;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one item or none there is nothing to move to, but the loop keeps posting, so
            // items added later start moving.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setSelection(getSelectedItemPosition() + 1, true);
            }
            postDelayed(this, intervalMillis);
        }
    };

    public AdGallery(Context context) {
        super(context);
    }

    public AdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The time each banner stays, in milliseconds. */
    public void setFlipInterval(int millis) {
        // Read when the next post is made; a post already pending keeps its old delay.
        intervalMillis = millis;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from running two loops at once.
        removeCallbacks(next);
        postDelayed(next, intervalMillis);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (autoScroll) {
            removeCallbacks(next);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                postDelayed(next, intervalMillis);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
