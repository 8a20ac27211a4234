/*
 * Lays out its children in a fixed grid of row × columns equal cells separated by divider pixels,
 * with the counts taken from the BagLayout attributes or the setters. onMeasure divides the
 * measured size into a cell size and measures each child to exactly that size. onLayout places
 * children row by row using the same cell size. Children beyond row × columns are neither measured
 * nor positioned.
 */
package com.yy.mobile.ui.plugincenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.log.MLogger;

public class PluginGridLayout extends ViewGroup {
    int columns = 3;
    int row = 1;
    /**
     * Gap in pixels between cells. Changing it does not request a new layout, so the new value
     * takes effect on the next measure pass.
     */
    int divider = 2;
    int cellWidth = 0;
    int cellHeight = 0;
    public PluginGridLayout(Context context) {
        this(context, null);
    }

    public PluginGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if(null != attrs){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BagLayout);
            row = a.getInteger(R.styleable.BagLayout_row, 1);
            columns = a.getInteger(R.styleable.BagLayout_column, 3);
            a.recycle();
        }

    }

    public void setColumns(int a){
        // Values below 1 are clamped to 1, which keeps the divisions in computeCellSize from
        // dividing by zero.
        columns = a <= 1 ? 1 : a;
        requestLayout();
    }

    public void setRow(int a){
        row = a <= 1 ? 1 : a;
        requestLayout();
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if(count > row * columns){
            count = row * columns;
        }

        // 给每个child布局
        for(int i = 0; i < row; i++){
            int top = i * (cellHeight + divider);
            for(int j = 0; j < columns; j++){
                // Row-major order: with 3 columns, row 1 and column 2 hold child index 5.
                int index = i * columns + j;
                if(index < count){
                    View child = getChildAt(index);
                    int left = (cellWidth + divider) * j;
                    child.layout(left, top, left + cellWidth, top + cellHeight);
                }
            }
        }

    }

    private void computeCellSize(){
        // Width 300 with 3 columns and divider 2 gives (300 - 4) / 3 = 98. Integer division can
        // leave a few pixels unused at the right or bottom edge.
        cellWidth =  (getMeasuredWidth() - (columns - 1) * divider)/ columns;
        cellHeight =  (getMeasuredHeight() - (row - 1) * divider) / row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        computeCellSize();

        int childHorizontalSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childVerticalSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        int count = getChildCount();
        if(count > row * columns){
            count = row * columns;
        }

        for(int i = 0; i < count; i++){
            View child = getChildAt(i);
            child.measure(childHorizontalSpec, childVerticalSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        MLogger.debug(this, "dispatchDraw");

        if(divider == 0){

            return;
        }

    }
}
