/*
 * Shows text tags as rounded chips that flow left to right and wrap into new rows. addTag records
 * the item and creates a chip whose click reports that item and the index it had when added;
 * clearTags empties both the list and the children. onMeasure and onLayout walk the children with
 * the same wrapping rule, so the rows laid out match the measured height when the final width
 * equals the measured width.
 */
package com.yy.mobile.ui.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags as rounded text chips laid out in rows that wrap; a tapped tag is handed to the listener.
 */
public class TagView extends ViewGroup {

    /**
     * Kept in step with the child chips: addTag and clearTags change both together.
     */
    private final List<TagItem> tags = new ArrayList<TagItem>();
    private TagClickListener listener;
    /**
     * Gap in pixels between chips in a row and between rows, 8dp.
     */
    private final int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    /**
     * Converts dp to pixels, truncating; 8dp at density 2.0 gives 16.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(TagClickListener listener) {
        this.listener = listener;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public void clearTags() {
        tags.clear();
        removeAllViews();
    }

    public void addTag(final TagItem tag) {
        // Index the chip reports when tapped; taken before adding, so the first tag after a clear
        // reports 0.
        final int position = tags.size();
        tags.add(tag);
        TextView chip = new TextView(getContext());
        chip.setText(tag.text);
        chip.setTextColor(Color.rgb(0x42, 0x42, 0x42));
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        chip.setPadding(dp(10), dp(4), dp(10), dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        chip.setBackgroundDrawable(background);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(tag, position);
                }
            }
        });
        addView(chip);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every chip fits on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Chips are measured at their natural size, so one wider than the view is not shrunk.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // Wraps before a chip that would cross the right padding, but never before the first
            // chip of a row. Example: width 300, no padding, spacing 16, chips 120 wide: the first
            // two start at 0 and 136, the third would end at 392 and starts the next row.
            if (x > getPaddingLeft() && x + w + getPaddingRight() > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // x - spacing is the right edge of the chip just placed, left padding included.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingBottom();
        // An exact width is kept; otherwise the widest row plus right padding, which resolveSize
        // caps under AT_MOST. With no chips only the paddings remain.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth : usedWidth + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width, so wrapping follows the bounds actually given.
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w + getPaddingRight() > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
