/*
 * Clips a relative layout's children to a rounded rectangle of the layout's own size. The path is
 * rebuilt on each size change and applied around the drawing of the children.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout whose content is clipped to rounded corners (8dp), e.g. a web page in a card.
 */
public class RoundedRelativeLayout extends RelativeLayout {

    private final float radius;
    private final Path clip = new Path();

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 8dp in pixels: at density 2 the radius is 16 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only the children are clipped here; the layout's own background is drawn before
        // dispatchDraw and keeps square corners. restoreToCount removes the clip afterwards.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
