/*
 * Draws LinearLayout dividers itself in onDraw from its own divider fields. The XML constructors
 * read attributes that set the drawable, the show-dividers flags and the padding.
 * setDividerDrawable caches the drawable's intrinsic size and turns drawing on only when a
 * drawable exists. onDraw picks a pass by orientation; each pass asks hasDividerAt about every
 * visible child and about the position after the last child, then stretches one drawable across
 * the layout's width or height.
 */
package com.yy.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yy.mobile.framework.R;

/** A LinearLayout that draws the dividers between its children itself.
 */
public class IcsLinearLayout extends LinearLayout {
    private Drawable mDivider;

    /**
     * The width of the dividers in pixels
     * of any vertical dividers.
     */
    private int mDividerWidth;
    /**
     * Intrinsic height of the divider, used as the thickness of horizontal dividers in a vertical
     * layout; zero when no divider is set.
     */
    private int mDividerHeight;

    /**
     * Bit flags for beginning, middle and end, matching LinearLayout's SHOW_DIVIDER constants;
     * zero shows none.
     */
    private int mShowDividers;
    /**
     * Inset in pixels applied at both ends of each divider, on top of the layout padding.
     */
    private int mDividerPadding;

    @SuppressLint("NewApi")
    public IcsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readStyledAttributes(attrs);
    }

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(attrs);
    }
    /**
     * Reads no attributes, so the divider stays null and onDraw returns at once until
     * setDividerDrawable is called.
     */
    public IcsLinearLayout(Context context) {
        super(context);
    }

    /** Read XML parameters */
    private void readStyledAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.IcsLinearLayout);

        // Goes through setDividerDrawable so the intrinsic size and the will-not-draw flag are
        // updated together with the drawable.
        setDividerDrawable(array.getDrawable(R.styleable.IcsLinearLayout_divider));

        mShowDividers = array.getInt(R.styleable.IcsLinearLayout_showDividers, SHOW_DIVIDER_NONE);
        mDividerPadding = array.getDimensionPixelSize(R.styleable.IcsLinearLayout_dividerPadding, 0);

        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDivider == null) {
            return;
        }

        if (getOrientation() == VERTICAL) {
            drawVerticalDividers(canvas);
        } else {
            drawHorizontalDividers(canvas);
        }
    }

    void drawVerticalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerAt(i)) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // The divider sits just above the child's top margin. Example: child top 100,
                    // top margin 10 and divider height 2 give a divider from 88 to 90.
                    final int top = child.getTop() - lp.topMargin - mDividerHeight;
                    drawHorizontalDivider(canvas, top);
                }
            }
        }

        // Position count means after the last child. With no children, getChildAt(-1) gives null,
        // so the end divider is placed against the bottom padding instead.
        if (hasDividerAt(count)) {
            final View child = getChildAt(count - 1);
            final int bottom;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - mDividerHeight;
            } else {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                bottom = child.getBottom() + lp.bottomMargin;
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    void drawHorizontalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerAt(i)) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // Mirrors the vertical case along x: the divider ends where the child's left
                    // margin begins.
                    final int left = child.getLeft() - lp.leftMargin - mDividerWidth;
                    drawVerticalDivider(canvas, left);
                }
            }
        }

        if (hasDividerAt(count)) {
            final View child = getChildAt(count - 1);
            final int right;
            if (child == null) {
                right = getWidth() - getPaddingRight() - mDividerWidth;
            } else {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                right = child.getRight() + lp.rightMargin;
            }
            drawVerticalDivider(canvas, right);
        }
    }

    /**
     * Spans the full width inside the padding, shortened by the divider padding on each side.
     */
    void drawHorizontalDivider(Canvas canvas, int top) {
        mDivider.setBounds(getPaddingLeft() + mDividerPadding, top,
                getWidth() - getPaddingRight() - mDividerPadding, top + mDividerHeight);
        mDivider.draw(canvas);
    }

    void drawVerticalDivider(Canvas canvas, int left) {
        mDivider.setBounds(left, getPaddingTop() + mDividerPadding,
                left + mDividerWidth, getHeight() - getPaddingBottom() - mDividerPadding);
        mDivider.draw(canvas);
    }

    /**
     * Determines whether a divider should be drawn at the specified position.
     *
     * @param position The position to test for the presence of a divider
     *
     * @return True if a divider should be drawn at the specified position
     */
    protected boolean hasDividerAt(int position) {
        final int count = getChildCount();
        // Position 0 and position count test only the beginning and end flags. Any other position
        // needs the middle flag and at least one earlier child that is not GONE, so no middle
        // divider appears before the first visible child. Example: with children GONE, VISIBLE,
        // VISIBLE and the middle flag set, position 1 returns false and position 2 returns true.
        if (position == 0) {
            return (mShowDividers & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (position == count) {
            return (mShowDividers & SHOW_DIVIDER_END) != 0;
        } else if ((mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            boolean isPreviousFiltered = false;
            for (int i = position - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    isPreviousFiltered = true;
                    break;
                }
            }
            if (isPreviousFiltered) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // The same instance returns early, so a repeated call does not request another layout.
        if (divider == mDivider) {
            return;
        }

        mDivider = divider;
        if (divider != null) {
            mDividerWidth = divider.getIntrinsicWidth();
            mDividerHeight = divider.getIntrinsicHeight();
        } else {
            mDividerWidth = 0;
            mDividerHeight = 0;
        }
        // Drawing is enabled only when a divider exists, so onDraw is skipped otherwise;
        // requestLayout follows because the divider size changed.
        setWillNotDraw(divider == null);
        requestLayout();
    }

    @Override
    public void setDividerPadding(int padding) {
        mDividerPadding = padding;
    }
}
