/*
 * Draws the progress as a ring: a full circle in the unreach color as the track, then an arc in
 * the reach color running clockwise from the top. It reuses the parent's attributes and paint,
 * switching the paint to an anti-aliased stroke with round caps. It replaces the parent's
 * measuring and drawing, and radius is recomputed on every measure to fit the square it gets.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dodola.rocoo.Hack;

public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {

    public RoundProgressbarWithProgress(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int radius = dp2px(9);
    private int maxStrokeWidth;
    private RectF rectF;

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        rectF = new RectF(0, 0, radius * 2, radius * 2);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxStrokeWidth = Math.max(reachHeight, unreachHeight);
        // Wanted size is the diameter plus one stroke plus horizontal padding, so radius 27 px and
        // a 6 px stroke with no padding ask for 60; the smaller resolved side becomes the width,
        // and radius is refit as (60 - 6) / 2 = 27.
        int expect = radius * 2 + maxStrokeWidth
                + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        int realWidth = Math.min(width, height);
        radius = (realWidth - getPaddingLeft() - getPaddingRight()
                - maxStrokeWidth) / 2;
        setMeasuredDimension(realWidth, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        float textWidth = mPaint.measureText(text);
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
        canvas.save();
        // Shifting by half the stroke keeps the outer edge of the stroke from being clipped at the
        // left and top.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop()
                + maxStrokeWidth / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(unreachColor);
        mPaint.setStrokeWidth(reachHeight);
        canvas.drawCircle(radius, radius, radius, mPaint);
        //draw reach bar
        mPaint.setColor(reachColor);
        mPaint.setStrokeWidth(reachHeight);
        // Degrees measured from -90, the top of the circle: progress 25 of 100 sweeps 90 degrees.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        rectF.set(0, 0, radius * 2, radius * 2);
        canvas.drawArc(rectF, -90, sweepAngle, false, mPaint);

        mPaint.setColor(mTextColor);
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.restore();
    }
}
