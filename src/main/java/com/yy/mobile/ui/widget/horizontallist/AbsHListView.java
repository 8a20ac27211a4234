package com.yy.mobile.ui.widget.horizontallist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The horizontal list's scrolling side: tells a listener which items are in view as it scrolls,
 * and when the scrolling stops.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private OnScrollListener onScrollListener;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    protected OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }
}
