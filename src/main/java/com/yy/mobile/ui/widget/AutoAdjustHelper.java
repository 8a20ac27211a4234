/*
 * Sizes a view from a chosen adjust mode, either keeping an image's aspect ratio or applying a
 * fixed ratio between the two sides. init reads the mode and ratio from XML attributes, and the
 * setters can override them. A view's onMeasure passes its specs to measure, then reads the sizes
 * and rewritten specs back through the getters. The image sizes must be set before measure, or the
 * fit modes leave the specs untouched.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.framework.R;

public class AutoAdjustHelper {
	// 不调节
	public static final int ADJUST_NONE = 0;

	// 调节宽度
	public static final int ADJUST_FIT_WIDTH = 1;

	// 调节高度
	public static final int ADJUST_FIT_HEIGHT = 2;

	// 宽度 = 高度 * 比例
	public static final int ADJUST_SCALE_WIDTH = 3;
	// 高度 = 宽度 / 比例
	public static final int ADJUST_SCALE_HEIGHT = 4;

	/**
	 * Default of 1 makes both scale modes produce a square until a rate is set.
	 */
	private float scaleRate = 1f;

	private int adjustType;
	private String adjustTypeName;
	private int imageWidth;
	private int imageHeight;

	private static final String ADJUST_WIDTH_KEY = "auto_adjust_width";
	private static final String ADJUST_HEIGHT_KEY = "auto_adjust_height";

	private static final String ADJUST_SCALE_WIDTH_KEY = "auto_adjust_scale_width";
	private static final String ADJUST_SCALE_HEIGHT_KEY = "auto_adjust_scale_height";

	private int mViewWidth;
	private int mViewHeight;
	private int widthSpec;
	private int heightSpec;

	/**
	 * A missing or unrecognised adjustType string falls back to ADJUST_NONE. With null attrs
	 * nothing changes, so type 0 and rate 1 stay in effect.
	 */
	public void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs,
					R.styleable.auto_adjust_imageview);
			adjustTypeName = arr
					.getString(R.styleable.auto_adjust_imageview_adjustType);
			if (ADJUST_WIDTH_KEY.equals(adjustTypeName)) {
				adjustType = ADJUST_FIT_WIDTH;
			} else if (ADJUST_HEIGHT_KEY.equals(adjustTypeName)) {
				adjustType = ADJUST_FIT_HEIGHT;
			} else if (ADJUST_SCALE_WIDTH_KEY.equals(adjustTypeName)) {
				adjustType = ADJUST_SCALE_WIDTH;
			} else if (ADJUST_SCALE_HEIGHT_KEY.equals(adjustTypeName)) {
				adjustType = ADJUST_SCALE_HEIGHT;
			} else {
				adjustType = ADJUST_NONE;
			}
			scaleRate = arr.getFloat(
					R.styleable.auto_adjust_imageview_scaleRate, 1);
			arr.recycle();
		}
	}

	public void setScale(float scale) {
		this.scaleRate = scale;
	}

	public void setAdjustType(int type) {
		adjustType = type;
	}

	public void setImageWidth(int width) {
		imageWidth = width;
	}

	public void setImageHeight(int height) {
		imageHeight = height;
	}

	public int getWidth() {
		return mViewWidth;
	}

	public int getHeight() {
		return mViewHeight;
	}

	public int getWidthSpec() {
		return widthSpec;
	}

	public int getHeightSpec() {
		return heightSpec;
	}

	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measureHeigth = View.MeasureSpec.getSize(heightMeasureSpec);
		switch (adjustType) {
		case ADJUST_FIT_WIDTH:
			// Skips until both image sizes are known; a zero would make the float ratio infinite
			// or NaN.
			if (imageWidth == 0 || imageHeight == 0) {
				break;
			}
			// Float division keeps fractional ratios. Example: image 400x200 and height 300 give
			// 400/200*300 = 600 as an exact width.
			measureWidth = (int) ((float) imageWidth / imageHeight * measureHeigth);
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureWidth,
					View.MeasureSpec.EXACTLY);
			break;
		case ADJUST_FIT_HEIGHT:
			if (imageWidth == 0 || imageHeight == 0) {
				break;
			}
			// Example: image 400x200 and width 600 give 600 / 2.0 = 300 as an exact height.
			measureHeigth = (int) (measureWidth / ((float) imageWidth / imageHeight));
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureHeigth,
					View.MeasureSpec.EXACTLY);
			break;
		case ADJUST_SCALE_WIDTH:
			// Example: height 300 and rate 1.5 give width 450.
			measureWidth = (int) (measureHeigth * scaleRate);
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureWidth,
					View.MeasureSpec.EXACTLY);
			break;
		case ADJUST_SCALE_HEIGHT:
			// Example: width 450 and rate 1.5 give height 300.
			measureHeigth = (int) (measureWidth / scaleRate);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measureHeigth,
					View.MeasureSpec.EXACTLY);
			break;
		default:
			break;
		}
		// In ADJUST_NONE, or while the image size is unknown, these are the raw spec sizes, and
		// the specs keep their original modes.
		mViewWidth = measureWidth;
		mViewHeight = measureHeigth;
		widthSpec = widthMeasureSpec;
		heightSpec = heightMeasureSpec;

	}

}
