/*
 * Places its children evenly on a circle inside the layout, for turntable-style arrangements.
 * onMeasure gives each child an exact size taken from its layout params, then takes its own size
 * from the superclass and sets the radius to half its measured width. onLayout spaces the children
 * by 360 / childCount degrees clockwise from the top, on a circle of factor × radius about the
 * point (radius, radius). setFactor changes how far from the centre the children sit and asks for
 * a new layout.
 */
package com.yy.mobile.ui.turntable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class CirclePlaceLayout extends ViewGroup {

    /**
     * Fraction of the layout radius at which child centres sit; 2/3 of a 150 px radius puts them
     * 100 px from the centre.
     */
    private float factor = 2 / 3f;
    private float radius;
    private int layoutWidth;

    public CirclePlaceLayout(Context context) {
        super(context);
    }

    public CirclePlaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePlaceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("lgw", "invoke onMeasure");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            ViewGroup.LayoutParams params = child.getLayoutParams();
            // The layout params' width and height are taken as exact pixel sizes, so children
            // should declare fixed dimensions rather than match_parent or wrap_content.
            int childMeasuredWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(params.width),
                    MeasureSpec.EXACTLY);
            int childMeasuredHeight = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(params.height),
                    MeasureSpec.EXACTLY);

            child.measure(childMeasuredWidth, childMeasuredHeight);
        }

        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        layoutWidth = getMeasuredWidth();
        // Half of the width, so the circle's centre is (radius, radius) and the layout is expected
        // to be square or taller than it is wide.
        radius = layoutWidth * 0.5f;
    }

    @Override
    protected void onLayout(boolean isFullscreen, int l, int t, int r, int b) {
        // With no children this divides by zero, but the loop below then does not run, so nothing
        // is laid out.
        float angle = 360f / getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // centre of the child on a circle of radius factor * radius
            float centerX = (float) (radius + factor * radius * Math.sin(i * angle * Math.PI / 180));
            float centerY = (float) (radius - factor * radius * Math.cos(i * angle * Math.PI / 180));

            // Each child is centred on its computed point using its measured size, so odd sizes
            // lose the half pixel when cast to int.
            child.layout((int) (centerX - childWidth * 0.5f), (int) (centerY - childHeight * 0.5f),
                    (int) (centerX + childWidth * 0.5f), (int) (centerY + childHeight * 0.5f));

        }

    }

    public void setFactor(float tempFactor) {
        this.factor = tempFactor;
        requestLayout();
    }
}
