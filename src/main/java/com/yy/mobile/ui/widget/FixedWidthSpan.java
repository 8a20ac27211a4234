package com.yy.mobile.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Replaces its text with empty space of a fixed width, in pixels: room kept in a line of text,
 * e.g. for a seat icon drawn over it.
 */
public class FixedWidthSpan extends ReplacementSpan {

    private final float width;

    public FixedWidthSpan(float width) {
        this.width = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(width);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
    }
}
