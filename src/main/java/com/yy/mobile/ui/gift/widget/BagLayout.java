/*
 * A grid view group. onMeasure gives every child the same cell width, split from the available
 * width, and a fixed cell height only when the height is exact; onLayout then places children row
 * by row. Only the first rows x columns children are placed; any further children are measured but
 * never laid out.
 */
package com.yy.mobile.ui.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the gift panel: its children laid out in a grid of rows x columns, with divider
 * pixels between cells.
 */
public class BagLayout extends ViewGroup {
    private int rows = 1;
    private int columns = 1;
    private int divider;

    public BagLayout(Context context) {
        super(context);
    }

    public BagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRow(int rows) {
        // Clamped to at least 1, as setColumns is, so the divisions in onMeasure never divide by
        // zero.
        this.rows = Math.max(1, rows);
        requestLayout();
    }

    public void setColumns(int columns) {
        this.columns = Math.max(1, columns);
        requestLayout();
    }

    public void setDivider(int divider) {
        this.divider = divider;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300, no padding, divider 10 and 3 columns give (300 - 20) / 3 = 93; the
        // integer remainder of 1 px is left at the right edge.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight() - divider * (columns - 1)) / columns;
        int cellHeight = 0;
        // Only an exact height is split into rows; otherwise each child measures to its own
        // natural height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            cellHeight = (height - getPaddingTop() - getPaddingBottom() - divider * (rows - 1)) / rows;
        }
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int heightSpec = cellHeight > 0 ? MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // When padding and dividers exceed the width the cell width goes negative, so it is
            // clamped to 0.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth), MeasureSpec.EXACTLY), heightSpec);
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        // A wrapped height stacks the tallest child in every row: tallest 80, 2 rows and divider
        // 10 give 170 plus padding.
        int height = cellHeight > 0 ? MeasureSpec.getSize(heightMeasureSpec)
                : tallest * rows + divider * (rows - 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < rows * columns; i++) {
            View child = getChildAt(i);
            int row = i / columns;
            int column = i % columns;
            // The step is this child's own measured size plus the divider, which matches the cell
            // size when the cells were measured exactly.
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + divider);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + divider);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
