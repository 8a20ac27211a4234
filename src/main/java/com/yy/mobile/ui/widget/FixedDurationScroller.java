/*
 * A Scroller that replaces the duration passed to startScroll with a fixed duration it holds. It
 * stops doing so after setUseCallerDuration(true). setCustomDuration changes the fixed value for
 * later scrolls.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.dodola.rocoo.Hack;

/**
 * 可自定义滑动时长的Scroller.
 */
public class FixedDurationScroller extends Scroller {
    /**
     * Milliseconds used for every scroll while useCallerDuration is false.
     */
    private int mDuration;
    private boolean useCallerDuration = false; // 是否使用caller的滑动时长，disabled by
											   // default。

    public FixedDurationScroller(Context context, Interpolator interpolator, int fixedDuration) {
        super(context, interpolator);
        mDuration = fixedDuration;
    }

    public FixedDurationScroller(Context context, int fixedDuration) {
    	super(context);
    	mDuration = fixedDuration;
    	if (Boolean.FALSE) {
    		System.out.println(Hack.class);
    	}
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    	// By default the caller's duration is ignored and mDuration is used instead.
    	if (!useCallerDuration) {
    		super.startScroll(startX, startY, dx, dy, mDuration);
    	} else {
    		super.startScroll(startX, startY, dx, dy, duration);
    	}
    }

	public void setCustomDuration(int duration) {
		this.mDuration = duration;
	}
	
	public int getCustomDuration() {
		return mDuration;
	}

	/**
	 * When true, scrolls run for the duration each caller passes.
	 */
	public void setUseCallerDuration(boolean useCallerDuration) {
		this.useCallerDuration = useCallerDuration;
	}
}
