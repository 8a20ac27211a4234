/*
 * Shows an adapter's items in one horizontal LinearLayout inside the scroll view, followed by any
 * footers. Every change (new adapter, data change, divider, selector, footer) calls rebuild, which
 * clears the row and asks the adapter for each view again. It passes back the old view for a
 * position when the same adapter showed that position with the same view type. Each rebuild also
 * binds clicks with the item's position and recomputes the layout params. Scrolling reports the
 * item children that overlap the visible window, and touch moves or releases report the scroll
 * state.
 */
package com.yy.mobile.ui.widget.horizontallist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out left to right: one view per adapter item, a gap of the divider width between
 * them, then the footer views. It is rebuilt whenever the adapter's data changes. Taps and long
 * presses on an item go to the item listeners; scrolling goes to the scroll listener.
 */
public class HListView extends AbsHListView {

    /**
     * The scroll view's only child. It holds the item views in adapter order, then the footers.
     */
    private final LinearLayout row;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };
    private ListAdapter adapter;
    private int dividerWidth;
    private int selectorRes;
    private final java.util.List<View> footers = new java.util.ArrayList<>();
    /**
     * shownAdapter and shownTypes record what the last rebuild displayed, so the next rebuild can
     * decide which child views to hand back for reuse.
     */
    private ListAdapter shownAdapter;
    private int[] shownTypes = new int[0];

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // Moves the observer from the old adapter to the new one. With a null adapter the rebuild
        // leaves only the footers.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        rebuild();
    }

    /** The background of each item, which shows its pressed state. */
    public void setSelector(int resId) {
        selectorRes = resId;
        rebuild();
    }

    /** Items line up from the right edge when they do not fill the width. */
    public void setStackFromRight(boolean fromRight) {
        // Fill-viewport stretches the row to at least the viewport width, so the right gravity has
        // room to push short rows to the right edge.
        setFillViewport(fromRight);
        row.setGravity(fromRight ? Gravity.RIGHT : Gravity.LEFT);
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        rebuild();
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void rebuild() {
        // Indexed by adapter position. A slot stays null when no reusable view exists, so getView
        // gets null and inflates a new one.
        View[] old = new View[getItemCount()];
        // items the same adapter showed before are reused where their view type is unchanged;
        // the footers after them are no items
        for (int i = 0; i < old.length && i < row.getChildCount() && i < shownTypes.length
                && adapter == shownAdapter && !footers.contains(row.getChildAt(i)); i++) {
            // A negative recorded type is never reused, and neither is a position whose type
            // changed, e.g. from 0 to 1.
            if (shownTypes[i] >= 0 && shownTypes[i] == adapter.getItemViewType(i)) {
                old[i] = row.getChildAt(i);
            }
        }
        // The children are detached before getView, so reused views have no parent when addView
        // takes them again.
        row.removeAllViews();
        int[] types = new int[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            types[i] = adapter.getItemViewType(i);
            View item = adapter.getView(i, i < old.length ? old[i] : null, row);
            if (selectorRes != 0) {
                item.setBackgroundResource(selectorRes);
            }
            // Listeners are bound again on every rebuild because each one captures its position.
            bindClicks(item, i);
            row.addView(item, itemParams(item, i));
        }
        shownTypes = types;
        shownAdapter = adapter;
        for (View footer : footers) {
            // Detaches a footer that has a parent elsewhere, so adding it to the row does not
            // fail.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            // The index is the current child count, so a footer after items gets the divider
            // margin, while the first footer in an empty list gets none.
            row.addView(footer, itemParams(footer, row.getChildCount()));
        }
    }

    /**
     * Keeps the view's own width and height if it has layout params, otherwise wrap-content by
     * match-parent. With divider 8, the indices 0, 1 and 2 get left margins 0, 8 and 8.
     */
    private LinearLayout.LayoutParams itemParams(View item, int index) {
        ViewGroup.LayoutParams given = item.getLayoutParams();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                given != null ? given.width : LayoutParams.WRAP_CONTENT,
                given != null ? given.height : LayoutParams.MATCH_PARENT);
        params.leftMargin = index > 0 ? dividerWidth : 0;
        return params;
    }

    private void bindClicks(final View item, final int position) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    // The item id is read from the current adapter when the click happens, not
                    // when the listener is bound.
                    getOnItemClickListener().onItemClick(HListView.this, v, position, adapter.getItemId(position));
                }
            }
        });
        item.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return getOnItemLongClickListener() != null
                        && getOnItemLongClickListener().onItemLongClick(HListView.this, v, position, adapter.getItemId(position));
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getOnScrollListener() == null) {
            return;
        }
        // Counts the item children (never footers) overlapping the window from l to l plus the
        // width. With width 300, l 150 and items 100 wide, items 1 to 4 overlap, so first is 1 and
        // visible is 4.
        int first = -1;
        int visible = 0;
        for (int i = 0; i < getItemCount() && i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child.getRight() > l && child.getLeft() < l + getWidth()) {
                if (first < 0) {
                    first = i;
                }
                visible++;
            }
        }
        // When no item overlaps, first stays -1 and is reported as 0.
        getOnScrollListener().onScroll(this, Math.max(first, 0), visible, getItemCount());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroll view handles the event first; the listener only gets notified. Every move
        // event reports touch scroll again, and an up or cancel reports idle.
        boolean handled = super.onTouchEvent(ev);
        if (getOnScrollListener() != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                getOnScrollListener().onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                getOnScrollListener().onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        return handled;
    }
}
