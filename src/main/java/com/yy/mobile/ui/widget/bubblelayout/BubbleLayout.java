/*
 * Frames its children in a speech-bubble background with an arrow on one side, drawn by a
 * BubbleDrawable beneath the children. The constructor reads styled attributes with defaults and
 * records the padding given in XML as a base. It then enlarges the arrow's side of that padding by
 * the arrow size, and every side by a positive stroke width, so the children clear the arrow and
 * outline. Each layout pass rebuilds the drawable over the full view bounds from the current
 * fields.
 */
package com.yy.mobile.ui.widget.bubblelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.yy.mobile.framework.R;

public class BubbleLayout extends FrameLayout {
    /**
     * The -1 default marks an unset width; only a positive stroke width adds padding.
     */
    public static float DEFAULT_STROKE_WIDTH = -1;

    private float arrowWidth;
    private float arrowHeight;
    private float cornersRadius;
    private float arrowPosition;
    private int bubbleColor;
    private int strokeColor;

    private float mStrokeWidth;

    private int paddingLeftBase;
    private int paddingRightBase;
    private int paddingTopBase;
    private int paddingBottomBase;

    private ArrowDirection arrowDirection;
    private BubbleDrawable bubbleDrawable;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without attributes the arrow is 8 dp by 8 dp at a 12 dp position, with a white fill, a
        // gray stroke and square corners.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        arrowWidth = typedArray.getDimension(R.styleable.BubbleLayout_bl_arrowWidth, dpToPx(8, context));
        arrowHeight = typedArray.getDimension(R.styleable.BubbleLayout_bl_arrowHeight, dpToPx(8, context));
        cornersRadius = typedArray.getDimension(R.styleable.BubbleLayout_bl_cornersRadius, 0f);
        arrowPosition = typedArray.getDimension(R.styleable.BubbleLayout_bl_arrowPosition, dpToPx(12, context));
        bubbleColor = typedArray.getColor(R.styleable.BubbleLayout_bl_bubbleColor, 0xFFFFFFFF);
        mStrokeWidth = typedArray.getDimension(R.styleable.BubbleLayout_bl_strokeWidth,DEFAULT_STROKE_WIDTH);
        strokeColor = typedArray.getColor(R.styleable.BubbleLayout_bl_strokeColor, 0xFF888888);
        arrowDirection = ArrowDirection.fromInt(typedArray.getInt(R.styleable.BubbleLayout_bl_arrowDirection, ArrowDirection.LEFT.getValue()));
        typedArray.recycle();

        // Init bubble padding
        paddingLeftBase = getPaddingLeft();
        // Base padding is recorded once, so updatePadding always starts from it and repeated
        // direction changes never stack the arrow allowance.
        paddingRightBase = getPaddingRight();
        paddingTopBase = getPaddingTop();
        paddingBottomBase = getPaddingBottom();

        updatePadding();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilt on every layout so the drawable follows the current size and any field changed
        // since.
        updateBubble(0, getWidth(), 0, getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (bubbleDrawable != null) {
            // Drawn before super.dispatchDraw, so the bubble sits behind the children.
            bubbleDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public void setArrowPosition(float arrowPosition) {
        this.arrowPosition = arrowPosition;
        // Requests a layout so onLayout rebuilds the drawable with the new position.
        requestLayout();
    }

    public void setArrowDirection(int arrowDirection) {
        this.arrowDirection = ArrowDirection.fromInt(arrowDirection);
        // The code goes through fromInt, so an unknown value gives LEFT; the padding is then
        // recomputed for the new side.
        updatePadding();
    }

    public void setArrowSize(float arrowWidth, float arrowHeight) {
        // These values are stored only; they reach the drawable when the next layout rebuilds it.
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
    }

    public void setCornersRadius(float cornersRadius) {
        this.cornersRadius = cornersRadius;
    }

    public void setBubbleColor(int bubbleColor) {
        this.bubbleColor = bubbleColor;
    }

    private void updateBubble(int left, int right, int top, int bottom){
        // Inverted bounds are ignored and the previous drawable is kept.
        if(right < left || bottom < top){
            return;
        }

        RectF bubbleRect = new RectF(left, top, right, bottom);
        bubbleDrawable = new BubbleDrawable(bubbleRect, arrowWidth, cornersRadius, arrowHeight, arrowPosition, mStrokeWidth, strokeColor,bubbleColor, arrowDirection);
    }

    private void updatePadding() {
        int top = paddingTopBase;
        int left = paddingLeftBase;
        int bottom = paddingBottomBase;
        int right = paddingRightBase;
        // Horizontal arrows widen left or right padding by arrowWidth, vertical ones top or bottom
        // by arrowHeight; the float is truncated, so base 10 plus a 16.5 px arrow gives 26.
        switch (arrowDirection) {
            case LEFT:
                left += arrowWidth;
                break;
            case TOP:
                top += arrowHeight;
                break;
            case RIGHT:
                right += arrowWidth;
                break;
            case BOTTOM:
                bottom += arrowHeight;
                break;
        }

        // Adds the stroke on all four sides; with a 1.5 px stroke, a left padding of 26 becomes 27
        // after truncation.
        if (mStrokeWidth > 0) {
            left += mStrokeWidth;
            right += mStrokeWidth;
            top += mStrokeWidth;
            bottom += mStrokeWidth;
        }

        // setPadding triggers a new layout when the values change, which also rebuilds the bubble.
        this.setPadding(left, top, right, bottom);
    }

    static float dpToPx(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi / 160, so 8 dp at 480 dpi gives 24 px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }
}
