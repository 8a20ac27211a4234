/*
 * Sets a typeface on a TextView; tv must not be null.
 */
package com.yy.mobile.ui.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public class TypefaceUtils {
    public static void setTypeface(TextView tv, Typeface tf) {
        tv.setTypeface(tf);
    }
}
