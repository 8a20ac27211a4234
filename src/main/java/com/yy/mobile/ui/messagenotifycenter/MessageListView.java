package com.yy.mobile.ui.messagenotifycenter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The message center's presenter as its screen calls it.
 */
public interface MessageListView {
    void bindListView(PullToRefreshListView listView);

    void onCreate();

    void onResume();

    /** Asks, then marks every message read. */
    void startRefresh();

    /** Shows loading and loads again. */
    void stopRefresh();
}
