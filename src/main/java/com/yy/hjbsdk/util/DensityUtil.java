package com.yy.hjbsdk.util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels, rounding to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
