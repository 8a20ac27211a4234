/*
 * Five dp-to-pixel entry points share one formula, since four of them only forward to dip2px, so a
 * change there changes all five. The sp conversions use scaledDensity instead of density, so they
 * also follow the user's font scale.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;

/**
 * Converts between dp, sp and pixels with the display metrics of the given context. Every
 * conversion rounds to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dipToPixels(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int toPixels(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int spToPx(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        // The inverse of spToPx: 28 px at scaledDensity 2.75 gives 10.18 + 0.5, cast to 10 sp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
