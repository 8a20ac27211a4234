/*
 * RadioButton that paints a filled bar centered along its bottom edge, but only while it is
 * checked and showLine is on. Bar colour, thickness, width and width fraction come from
 * LineRadioButton attributes or from setters, and each setter invalidates the view. A width of 0
 * or less is derived from the measured width in onMeasure.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ixnofen.R;

public class LineRadioButton extends RadioButton {

    private Rect lineRect;
    private Paint mPaint;
    private int lineColor;
    private boolean showLine;
    private int lineWidth;
    private int lineHeight;
    private float lineWidthPercent;

    /**
     * Default bar colour when the line_color attribute is missing.
     */
    static final int color = 0xfffac200;

    public LineRadioButton(Context context) {
        this(context, null);
    }

    public LineRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LineRadioButton);
            lineColor = a.getColor(R.styleable.LineRadioButton_line_color, color);
            showLine = a.getBoolean(R.styleable.LineRadioButton_isShowLine, false);
            // A width of 0 leaves the bar width to lineWidthPercent, which is applied in
            // onMeasure.
            lineWidth = (int) a.getDimension(R.styleable.LineRadioButton_line_width, 0);
            lineHeight = (int) a.getDimension(R.styleable.LineRadioButton_line_height, 5);
            lineWidthPercent = a.getFloat(R.styleable.LineRadioButton_line_width_percent, 0.75f);
            a.recycle();
        }

        init();
    }

    private void init() {
        lineRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;

        if (mPaint != null) {
            mPaint.setColor(lineColor);
        }
        invalidate();
    }

    /**
     * Overrides TextView.setLineHeight without calling super, so it sets the bar thickness and
     * leaves the text line spacing alone.
     */
    @Override
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineWidthPercent(float lineWidthPercent) {
        this.lineWidthPercent = lineWidthPercent;
        // Uses the current measured width. Before the first measure this is 0, giving a width of
        // 0, which onMeasure then recomputes because it is not positive.
        this.lineWidth = (int) (this.getMeasuredWidth() * lineWidthPercent);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // An explicit positive width wins; otherwise a measured width of 200 with 0.75 gives 150.
        if (this.lineWidth <= 0) {
            this.lineWidth = (int) (this.getMeasuredWidth() * lineWidthPercent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showLine && isChecked()) {
            int cl = canvas.save();
            // Centers the bar: a width of 200 with a bar of 150 gives startX 25 and endX 175, and
            // the bar covers the bottom lineHeight pixels.
            int startX = (getMeasuredWidth() - lineWidth) / 2;
            int endX = getMeasuredWidth() - startX;
            lineRect.left = startX;
            lineRect.top = getHeight() - lineHeight;
            lineRect.right = endX;
            lineRect.bottom = getHeight();
            canvas.drawRect(lineRect, mPaint);
            canvas.restoreToCount(cl);
        }
    }
}
