package com.yy.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.yy.mobile.GarvaToApp;

/**
 * The screen's density and size, read from the application's display metrics, then used to turn
 * dp into pixels. The application's context serves on every path; init (from MainActivity) may
 * name it first.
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

    private Context context() {
        return context != null ? context : GarvaToApp.getContext();
    }

    private DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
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
        int id = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context().getResources().getDimensionPixelSize(id) : 0;
    }
}
