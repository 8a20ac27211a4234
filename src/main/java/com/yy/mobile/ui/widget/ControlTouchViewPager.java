/*
 * A ViewPager whose paging can be switched off with setCanScroll. When paging is off, both touch
 * callbacks return false without calling super, so the pager neither intercepts nor consumes
 * events. An exception thrown by the superclass is logged and treated as not handled.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.mobile.util.log.MLogger;

public class ControlTouchViewPager extends ViewPager {

	private boolean scrollEnabled = true;

	public ControlTouchViewPager(Context context) {
		super(context);
	}

	public ControlTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean bRet = false;
		try {
			if (scrollEnabled) {
				bRet = super.onTouchEvent(ev);
			}
		} catch (Throwable e) {
			MLogger.error(
					this,
					"asmith, onTouchEvent fix touch viewpager error happens, ev = "
							+ ev);
		}
		return bRet;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean bRet = false;
		try {
			if (scrollEnabled) {
				bRet = super.onInterceptTouchEvent(ev);
			}
		} catch (Exception e) {
			MLogger.error(
					this,
					"asmith, onInterceptTouchEvent fix touch viewpager error happens, ev= "
							+ ev);
		}
		return bRet;
	}

	public void setCanScroll(boolean bCan) {
		this.scrollEnabled = bCan;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
}
