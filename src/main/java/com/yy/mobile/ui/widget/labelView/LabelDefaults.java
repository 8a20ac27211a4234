/*
 * Shared fallback values for labels: LabelItem's constructor copies the colours, weight, deletable
 * flag, text sizes and delete text into each new item, and LabelView uses the line margin, label
 * margin and top and bottom text padding when the layout's XML attributes leave them out.
 */
package com.yy.mobile.ui.widget.labelView;

import android.graphics.Color;

import com.dodola.rocoo.Hack;

// 记录所有的默认值
public class LabelDefaults {
    /**
     * The margin and padding values are dp counts; LabelView converts the ones it reads to pixels
     * through DensityUtil.dpToPx.
     */
    public static final int defaultLineMargin = 5;
    public static final int defaultLabelMargin = 5;
    public static final int defaultTextPaddingLeft = 8;
    public static final int defaultTextPaddingTop = 5;
    public static final int defaultTextPaddingRight = 8;
    public static final int defaultTextPaddingBottom = 5;
    public static final int defaultScreenMargin = 20;
    public static final int defaultWeight = 6;
    public static final int defaultDeleteTextSize = 7;
    public static final int defaultTextSize = 16;
    public static final String defaultDeleteText = "";
    public static final boolean defaultDeletable = false;
    public static final int defaultBackgroundNormal = Color.parseColor("");
    public static final int defaultBackgroundPressed = Color.parseColor("");
    public static final int defaultTextColor = Color.parseColor("");
    public static final int defaultDeleteTextColor = Color.parseColor("");

    public LabelDefaults() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
