package com.yy.mobile.ui.widget.photoView.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.dodola.rocoo.Hack;

/**
 * Wrapper class for the {@link android.widget.OverScroller} class on
 * Ice Cream Sandwich(14) and later. Provides the methods as its parent class,
 * without the pending-finish step when computing the scroll offset.
 * 
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScrollerProxy extends GingerbreadScrollerProxy {
	public IcsScrollerProxy(Context context) {
		super(context);

        if (Boolean.FALSE) System.out.println(Hack.class);
    }

	/**
	 * Calls the scroller directly, with no pending-finish step, so each call advances the scroller
	 * exactly once.
	 */
	@Override
	public boolean computeScrollOffset() {
		return scroller.computeScrollOffset();
	}
}
