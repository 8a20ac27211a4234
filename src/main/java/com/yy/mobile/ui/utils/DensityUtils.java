/*
 * Converts between dp and px using the display density, rounding half up.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * 转换放法
 *  
 *
 */
public class DensityUtils {

	/**
	 * dip转换为px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive results: 10dp at density 1.5 gives (int) 15.5
		// = 15; a null context returns the input truncated.
		int result = 0;
		if (context == null) {
			return (int) dpValue;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		result = (int) (dpValue * scale + 0.5f);
		return result;
	}

	/**
	 * px转换为dip
	 */
	public static int pxToDip(Context context, float pxValue) {
		if (context == null) {
			return (int) pxValue;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
