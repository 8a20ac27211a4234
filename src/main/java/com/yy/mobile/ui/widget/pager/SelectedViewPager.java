/*
 * Wraps ViewPager so its IPagerFragment pages hear when they become selected, when they are
 * replaced, and when a swipe settles. A page change listener routes selection to select, which
 * calls onUnSelected on the previous page and then onSelected on the new one. selectedPosition
 * holds the last selected index, and -1 means none. Pages are looked up only through the two fixed
 * adapter types. With any other adapter, or a page that is not an IPagerFragment, nothing is
 * notified.
 */
package com.yy.mobile.ui.widget.pager;

import android.content.Context;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A view pager that tells its {@link IPagerFragment} pages when they are selected and unselected,
 * and when a swipe has settled. Pages come from a {@link FixedPageFragmentAdapter} or a
 * {@link FixedFragmentStatePagerAdapter}.
 */
public class SelectedViewPager extends ViewPager {

    /**
     * -1 means no page has been told it is selected yet, which also keeps select from unselecting
     * anything.
     */
    private int selectedPosition = -1;

    public SelectedViewPager(Context context) {
        this(context, null);
    }

    public SelectedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle means the swipe or settle animation has ended, so the page now at the
                // current item is told it is complete.
                if (state == SCROLL_STATE_IDLE) {
                    IPagerFragment page = pageAt(getCurrentItem());
                    if (page != null) {
                        page.onPageScrollComplete(getCurrentItem());
                    }
                }
            }
        });
    }

    /** Tells the current page again that it is the selected one, e.g. after its data changed. */
    public void notifySelectedPage() {
        // Resetting to -1 skips the equality check in select, and pageAt(-1) is null, so the
        // current page gets onSelected again without an onUnSelected first.
        selectedPosition = -1;
        select(getCurrentItem());
    }

    private void select(int position) {
        // Selecting the already selected position does nothing, so no page is notified twice in a
        // row.
        if (position == selectedPosition) {
            return;
        }
        IPagerFragment old = pageAt(selectedPosition);
        if (old != null) {
            old.onUnSelected(selectedPosition);
        }
        selectedPosition = position;
        IPagerFragment page = pageAt(position);
        if (page != null) {
            page.onSelected(position);
        }
    }

    /**
     * Returns null for a negative position, when there is no adapter, for another adapter type, or
     * when the page is not an IPagerFragment.
     */
    private IPagerFragment pageAt(int position) {
        PagerAdapter adapter = getAdapter();
        Object page = null;
        if (position < 0 || adapter == null) {
            return null;
        } else if (adapter instanceof FixedPageFragmentAdapter) {
            page = ((FixedPageFragmentAdapter) adapter).getPage(position);
        } else if (adapter instanceof FixedFragmentStatePagerAdapter) {
            page = ((FixedFragmentStatePagerAdapter) adapter).getPage(position);
        }
        return page instanceof IPagerFragment ? (IPagerFragment) page : null;
    }
}
