/*
 * Screen contract for the live home presenter: showing pages, empty and loading states, follow
 * changes and timeouts, and reporting the current page number and selected index.
 */
package com.yy.mobile.ui.home.LiveHomeMVP.view;

import android.view.View;

import com.garvato.core.live.livedata.LineData;

import java.util.List;

public interface LiveHomeView {
    void showHomePage(List<LineData> data, int hasMore);

    void updateContentView(boolean isMobileNetWork, View view);

    void setLoadingState(boolean isLoading);

    void showEmptyData();

    void notifyFollowChanged();

    int getPageNo();

    int getSelectedIndex();

    void onRequestTimeout() ;
}
