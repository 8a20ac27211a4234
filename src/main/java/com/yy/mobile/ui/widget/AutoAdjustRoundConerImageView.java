/*
 * Clips the image view's drawing to a rounded rectangle the size of the view when a positive
 * radius is set, while its sizing still comes from AutoAdjustImageView.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An AutoAdjustImageView whose picture is clipped to rounded corners of the radius that the
 * photo grids set.
 */
public class AutoAdjustRoundConerImageView extends AutoAdjustImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float roundConerRadius = 0;

    public AutoAdjustRoundConerImageView(Context context) {
        super(context);
    }

    public AutoAdjustRoundConerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundConerRadius(float radius) {
        roundConerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or below, the default, skips clipping. The path is rebuilt from the
        // current size on every draw, so it follows size changes. The background is drawn before
        // onDraw, so it keeps square corners.
        if (roundConerRadius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, roundConerRadius, roundConerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
