package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout sized by AutoAdjustHelper from the same attributes as AutoAdjustImageView, so an
 * item's description strip keeps the cover's proportions.
 */
public class AutoAdjustLinearlayout extends LinearLayout {
    private final AutoAdjustHelper helper = new AutoAdjustHelper();

    public AutoAdjustLinearlayout(Context context) {
        this(context, null);
    }

    public AutoAdjustLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper.init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        helper.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(helper.getWidthSpec(), helper.getHeightSpec());
    }
}
