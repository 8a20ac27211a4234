package com.prinoto;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, which the scanner's framing rectangle is laid out against.
 */
public class ScreenMetrics {

    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
