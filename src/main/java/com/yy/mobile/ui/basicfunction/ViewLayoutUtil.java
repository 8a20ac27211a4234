/*
 * Adjusts a view's margins or size in place by editing its existing layout parameters and
 * assigning them back, so the view is laid out again.
 */
package com.yy.mobile.ui.basicfunction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewLayoutUtil {

    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Margins are set only for RelativeLayout, LinearLayout and FrameLayout parameters;
            // other parameter types are passed back unchanged.
            if (params != null && (params instanceof RelativeLayout.LayoutParams)) {
                ((RelativeLayout.LayoutParams) params).leftMargin = l;
                ((RelativeLayout.LayoutParams) params).topMargin = t;
                ((RelativeLayout.LayoutParams) params).rightMargin = r;
                ((RelativeLayout.LayoutParams) params).bottomMargin = b;
            } else if (params != null && (params instanceof LinearLayout.LayoutParams)) {
                ((LinearLayout.LayoutParams) params).leftMargin = l;
                ((LinearLayout.LayoutParams) params).topMargin = t;
                ((LinearLayout.LayoutParams) params).rightMargin = r;
                ((LinearLayout.LayoutParams) params).bottomMargin = b;
            }else if (params != null && (params instanceof FrameLayout.LayoutParams)) {
                ((FrameLayout.LayoutParams) params).leftMargin = l;
                ((FrameLayout.LayoutParams) params).topMargin = t;
                ((FrameLayout.LayoutParams) params).rightMargin = r;
                ((FrameLayout.LayoutParams) params).bottomMargin = b;
            }
            v.setLayoutParams(params);
        }
    }

    public static void setSize(View v, int w, int h) {
        if (v != null) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params != null) {
                // Negative values are skipped, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot
                // be set here: setSize(v, 100, -1) changes only the width and keeps the old
                // height.
                if (w >= 0) {
                    params.width = w;
                }
                if (h >= 0) {
                    params.height = h;
                }
                // This is done only when parameters exist; a view without them is left as it is.
                v.setLayoutParams(params);
            }
        }
    }
}
