/*
 * Draws a filled circle behind the text while setIndicatorShown(true) is in force, centred and as
 * wide as the view's shorter side.
 */
package com.yy.mobile.ui.widget.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A year row of the year picker: a circle is drawn behind the text while it is the selected year.
 */
public class TextViewWithCircularIndicator extends TextView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean indicatorShown;

    public TextViewWithCircularIndicator(Context context) {
        this(context, null);
    }

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#FF33B5E5"));
    }

    public void setIndicatorShown(boolean shown) {
        indicatorShown = shown;
        // Without this call the change would show only on the next redraw caused by something
        // else.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicatorShown) {
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
        // Drawn after the circle so the text stays on top of it.
        super.onDraw(canvas);
    }
}
