/*
 * A RelativeLayout that takes drag reports from DragLayout. Once one arrives, it lays out only its
 * first child at the reported box instead of using the relative rules, and other children are not
 * positioned in that mode. clearCustomLayout restores normal layout on the next pass but requests
 * no layout itself.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 在外层的RelativeLayout使用相应的拖动方法，同时将其中的View看做一个整体
 * */

public class DragParentLayout extends RelativeLayout implements DragLayout.DragChangedListener {

    private int customLeft;
    private int customTop;
    private int customRight;
    private int customBottom;
    private boolean useCustomLayout = false;

    public DragParentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragParentLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (useCustomLayout) {

            View child = getChildAt(0);
            if (child != null) {
                //把第一个子View摆放到拖动后的位置
                child.layout(customLeft, customTop, customRight, customBottom);
            }

        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void onDragChanged(int left, int top, int right, int bottom) {

        useCustomLayout = true;

        customLeft = left;
        customTop = top;
        customRight = right;
        customBottom = bottom;

        // Triggers onLayout, which places the first child at the stored box.
        requestLayout();
    }

    public void clearCustomLayout() {
        useCustomLayout = false;
    }
}
