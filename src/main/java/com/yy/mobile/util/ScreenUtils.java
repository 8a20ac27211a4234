/*
 * Converts between dp and pixels and reads the screen size from the context's display metrics,
 * which are fetched anew on each call. Every dp-to-pixel alias goes through dpToPx, so results are
 * unrounded floats, unlike DisplayUtils' rounded ints.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/px conversion and screen size, from the context's display metrics.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Multiplies by density without rounding: 10dp at density 2.75 gives 27.5f, so callers needing
     * whole pixels must round themselves.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * metrics(context).density;
    }

    public static float dip2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float dipToPx(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float dp2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float convertDimenToPix(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float toScreenPixels(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float pxToDp(float px, Context context) {
        return px / metrics(context).density;
    }

    public static float px2dip(float px, Context context) {
        return pxToDp(px, context);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Width over height of the screen; with a null out array nothing else is written, else it
     * receives {width, height}.
     */
    public static float getScreenRatio(Context context, int[] out) {
        DisplayMetrics dm = metrics(context);
        // An array shorter than two is left untouched, as null is.
        if (out != null && out.length >= 2) {
            out[0] = dm.widthPixels;
            out[1] = dm.heightPixels;
        }
        // A zero height returns 0 instead of dividing by zero; 1080 by 1920 gives 0.5625.
        return dm.heightPixels == 0 ? 0f : (float) dm.widthPixels / dm.heightPixels;
    }
}
