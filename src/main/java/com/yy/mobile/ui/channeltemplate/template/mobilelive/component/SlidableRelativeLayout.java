/*
 * Relative layout that watches touches passing through it and reports horizontal swipes longer
 * than 70 dp to a SlideListener. It never consumes events, so every event still goes through
 * normal dispatch. A down records the start x, and the matching up compares the distance and then
 * resets the start.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;

public class SlidableRelativeLayout extends RelativeLayout {
    private SlideListener slideListener = null;
    /**
     * -1 means no gesture is being tracked; it is reset only after an up that had a recorded
     * start.
     */
    private float touchStartX = -1;

    public SlidableRelativeLayout(Context context) {
        super(context);
    }

    public SlidableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public SlidableRelativeLayout(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setOnSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so only plain ACTION_DOWN and ACTION_UP match; moves,
        // cancels and extra-pointer events fall through.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (touchStartX != -1) {
                    MLogger.info(this,"liming distance:"+ (ev.getX() - touchStartX)+" values" +DisplayUtils.dip2px(getContext(), 20));
                    // The 70 dp threshold is converted to pixels. With a threshold of 210 px, a
                    // start at 100 and an up at 350 gives 250, which counts as a right swipe.
                    // Moves at or below the threshold in either direction report nothing.
                    if(ev.getX() - touchStartX> DisplayUtils.dip2px(getContext(), 70)){
                        // swipe right
                        if (slideListener != null) {
                            slideListener.onSwipeRight();
                        }
                    }else if(touchStartX - ev.getX()>DisplayUtils.dip2px(getContext(), 70)){
                        // swipe left
                        if (slideListener != null) {
                            slideListener.onSwipeLeft();
                        }
                    }
                    touchStartX = -1;
                }
                break;
        }
        // Dispatch always continues, so children still receive the whole gesture and the listener
        // is an addition.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Called from dispatchTouchEvent on ACTION_UP, before the children receive that up event.
     */
    public interface SlideListener {
        public void onSwipeLeft();

        public void onSwipeRight();
    }
}
