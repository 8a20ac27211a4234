/*
 * A custom View that fills one path in a single colour, running vertically when setLandscape(true)
 * was called and horizontally otherwise. The path is rebuilt from the current width and height on
 * every draw, so it follows size changes without extra bookkeeping.
 */
package com.yy.mobile.ui.gift.guid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TrackView extends View {
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int mColor;
    boolean landscape;

    Path trackPath = new Path();
    RectF topArcRect = new RectF();
    RectF bottomArcRect = new RectF();

    int radius;

    public TrackView(Context context) {
        this(context, null);
    }

    public TrackView(Context context, AttributeSet attribute){
        this(context, attribute, 0);
    }

    public TrackView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x33ffdd00);
        // The paint starts with a fixed colour while mColor stays 0, so getColor reports 0 until
        // setColor runs.
        landscape = false;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        invalidate();
    }

    // Draws a track with rounded ends: vertical in landscape, horizontal otherwise
    @Override
    protected void onDraw(Canvas canvas) {
        trackPath.reset();
        trackPath.moveTo(0, 0);
        if (landscape) {
            // Each arcTo begins where the path already is, so no connecting segment is added, and
            // the semicircles bend into the view. For example, a width of 40 gives radius 20, and
            // the top arc runs from (0,0) through (20,20) to (40,0).
            radius = getWidth() / 2;
            topArcRect.left = 0;
            topArcRect.top = -radius;
            topArcRect.right = getWidth();
            topArcRect.bottom = radius;
            trackPath.arcTo(topArcRect, 180, -180);
            trackPath.lineTo(getWidth(), getHeight());
            bottomArcRect.left = 0;
            bottomArcRect.right = getWidth();
            bottomArcRect.top = getHeight() - radius;
            bottomArcRect.bottom = getHeight() + radius;
            trackPath.arcTo(bottomArcRect, 0, -180);
            trackPath.lineTo(0, 0);
        } else {
            trackPath.lineTo(getWidth(), 0);
            // Portrait example: a 200 by 40 view gives radius 20. The right arc goes from (200,0)
            // through (180,20) to (200,40), and the left arc from (0,40) through (20,20) back to
            // (0,0).
            radius = getHeight() / 2;
            topArcRect.left = getWidth() - radius;
            topArcRect.top = 0;
            topArcRect.right = getWidth() + radius;
            topArcRect.bottom = getHeight();
            trackPath.arcTo(topArcRect, 270, -180);
            trackPath.lineTo(0, getHeight());
            bottomArcRect.left = -radius;
            bottomArcRect.right = radius;
            bottomArcRect.top = 0;
            bottomArcRect.bottom = getHeight();
            trackPath.arcTo(bottomArcRect, 90, -180);
        }
        canvas.drawPath(trackPath, mPaint);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
        invalidate();
    }
}
