/*
 * Computes pixel sizes and bottom ratios for a dual-camera mask from the screen size once, then
 * caches them in a static instance for all later callers.
 */
package com.garvato.core.media;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;

public class DualCameraMaskInfo{
    public final static float MASK_RATIO = 0.66f;
    public float bottomRatio1;
    public float bottomRatio2;
    public int widthPx;
    public int heightPx;
    /**
     * Built once and reused; later calls ignore their context, so the values reflect the display
     * at the first call.
     */
    private static DualCameraMaskInfo instance = null;

    public static DualCameraMaskInfo getInstance(Context context) {
        // The context is cast to Activity, so the first call must pass an Activity or a
        // ClassCastException is thrown.
        if (instance == null) {
            instance = new DualCameraMaskInfo();
            //Get Screen Size
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

            float exchange;
            float minWidth;
            // exchange takes the longer screen side and minWidth the shorter, so the results do
            // not depend on orientation. Example for 1080x1920: heightPx = 1920 × 0.66 / 2 =
            // 633.6, stored as 633; widthPx = 356.
            if (dm.widthPixels < dm.heightPixels) {
                exchange = dm.heightPixels;
                minWidth = dm.widthPixels;
            } else {
                exchange = dm.widthPixels;
                minWidth = dm.heightPixels;
            }

            instance.heightPx = (int) (exchange * MASK_RATIO / 2);
            instance.widthPx = (int) (minWidth * MASK_RATIO / 2);
            float ratio1 = (float) DisplayUtils.dip2px(context, 60) / exchange * 2;
            // Rounded to two decimals: if dip2px returned 180, ratio1 = 180 / 1920 × 2 = 0.1875,
            // stored as 0.19.
            instance.bottomRatio1 = (float) Math.round(ratio1 * 100) / 100;

            float ratio2 = (float) DisplayUtils.dip2px(context, 60) / minWidth * 2;
            // Same rounding against the shorter side: 180 / 1080 × 2 ≈ 0.333 is stored as 0.33.
            instance.bottomRatio2 = (float) Math.round(ratio2 * 100) / 100;
            MLogger.info("DualMaskInfo", instance.toString());
        }
        return instance;
    }

    @Override
    public String toString() {
        return "DualCameraMaskInfo{" +
                "bottomRatio1=" + bottomRatio1 +
                ", bottomRatio2=" + bottomRatio2 +
                ", widthPx=" + widthPx +
                ", heightPx=" + heightPx +
                '}';
    }
}
