package com.yy.mobile.ui.messagenotifycenter;

import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.widget.EndlessListScrollListener;

/**
 * The history list of one message classify as its screen calls it.
 */
public interface MessageCenterPage {
    void handleIntent(Bundle savedInstanceState, Intent intent);

    String getTitle();

    void setupList(PullToRefreshListView listView, EndlessListScrollListener listener);

    void onBackPress();

    void onSaveInstanceState(Bundle outState);

    void startRefresh();

    void stopRefresh();
}
