/*
 * Draws a ring arc from the top, clockwise, covering the progress as a percentage of the circle;
 * setProgress clamps the value and redraws.
 */
package com.yy.mobile.ui.gift.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A free gift's countdown: a ring whose arc shows the progress, 0 to 100.
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor("#ffff8a00"));
    }

    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the 4 px stroke, which is centred on the oval's edge, so it is not clipped
        // at the view bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top; a progress of 25 sweeps 360 * 25 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
