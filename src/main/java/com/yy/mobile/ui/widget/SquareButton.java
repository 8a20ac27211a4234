/*
 * A Button that can force itself square, taking the side from its height or its width spec and
 * capping it at an optional maxSide in pixels. The flags and the cap are read from XML attributes
 * once at construction, and setting both flags throws.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.yy.mobile.framework.R;

public class SquareButton extends Button {

	/**
	 * Only the attribute constructors set these; the one-argument constructor leaves both false,
	 * so that button measures normally.
	 */
	private boolean squareForWidth = false;
	private boolean squareForHeight = false;
	private int maxSide;
	/**
	 * A cap of 0 means none: maxSide is applied only when it is above this value.
	 */
	private static final int MAX_SIDE_DEF = 0;

	public SquareButton(Context context) {
		super(context);
	}

	public SquareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public SquareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, android.util.AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareButton);

		squareForWidth = a.getBoolean(R.styleable.SquareButton_squareForWidth, false);
		squareForHeight = a.getBoolean(R.styleable.SquareButton_squareForHeight, false);
		maxSide = a.getDimensionPixelSize(R.styleable.SquareButton_maxSide, MAX_SIDE_DEF);

		if (squareForHeight && squareForWidth) {
			// Recycled before the throw so the TypedArray is released on the error path too.
			a.recycle();
			throw new IllegalArgumentException("squareForWidth and " +
					"SquareButton_squareForHeight cannot be true at the sme widget!");
		}
		a.recycle();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Sizes come from the specs, not from super's result, and the spec mode is not checked:
		// with squareForHeight, a 120px height spec and maxSide 80px the button measures 80 by 80,
		// and with maxSide 0 it measures 120 by 120.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (squareForHeight) {
			int preferSize = heightSize;
			if (preferSize > maxSide){
				if (maxSide > MAX_SIDE_DEF){
					preferSize = maxSide;
				}
			}
			setMeasuredDimension(preferSize, preferSize);
		} else {
			if (squareForWidth) {
				int preferSize = widthSize;
				if (preferSize > maxSide){
					if (maxSide > MAX_SIDE_DEF){
						preferSize = maxSide;
					}
				}
				setMeasuredDimension(preferSize, preferSize);
			} else
				setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
		}
	}
}
