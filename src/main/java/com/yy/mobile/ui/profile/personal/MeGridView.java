package com.yy.mobile.ui.profile.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MeGridView extends GridView {
	public MeGridView(Context context) {
		super(context);
	}

	public MeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, whose top two bits hold the mode.
	 * With AT_MOST the grid can take the height of all its rows.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure at full height so the grid is not scrollable inside a parent scroll container
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
