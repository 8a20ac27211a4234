package com.yy.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's density and size, read once from the application's display metrics (init, from
 * MainActivity), then used to turn dp into pixels.
 */
public class DensityUtils {
    private static final DensityUtils INSTANCE = new DensityUtils();
    private Context context;

    public static DensityUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public int dpToPx(float dp) {
        return dip2px(dp);
    }

    public float dpToPxF(float dp) {
        return dp * metrics().density;
    }

    public float dpToPxFloat(float dp) {
        return dpToPxF(dp);
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    /**
     * The status bar's height from the system dimension, 0 when the system has none.
     */
    public int getStatusBarHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
