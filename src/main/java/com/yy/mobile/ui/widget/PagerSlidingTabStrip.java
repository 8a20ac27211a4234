package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tab strip above a view pager: the same widget as {@link PagerSlidingTabStrips}, under the
 * name the layouts and screens use, with the callback names those screens implement.
 */
public class PagerSlidingTabStrip extends PagerSlidingTabStrips {

    /** The length of the indicator line under the tab at a position, in pixels. */
    public interface IndicatorLengthFetcher {
        float getIndicatorLength(int position);
    }

    public interface OnTabClickCallBack extends TabClickListener {
    }

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndicatotLengthFetcher(final IndicatorLengthFetcher fetcher) {
        setIndicatotLengthFetcher(new TabWidthFetcher() {
            @Override
            public float getTabWidth(int position) {
                return fetcher.getIndicatorLength(position);
            }
        });
    }

    /** Leaves this much room after the last tab, e.g. for a button laid over the strip's end. */
    public void setTabsRightPadding(int rightPadding) {
        View tabs = getChildAt(0);
        tabs.setPadding(tabs.getPaddingLeft(), tabs.getPaddingTop(), rightPadding, tabs.getPaddingBottom());
    }
}
