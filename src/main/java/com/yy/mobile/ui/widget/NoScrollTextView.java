/*
 * Makes a TextView that does not handle drags. It returns false for ACTION_MOVE so the move is not
 * handled here. On API 14 and above it also reports that it cannot scroll horizontally, so parents
 * that ask treat it as not scrollable.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 不会区域滑动的 textview
 * 
 */
public class NoScrollTextView extends TextView {

	public NoScrollTextView(Context context) {
		super(context);
	}

	public NoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			return false;
		}
		return super.onTouchEvent(event);
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}
}
