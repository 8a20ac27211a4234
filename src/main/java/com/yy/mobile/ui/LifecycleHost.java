package com.yy.mobile.ui;

import android.view.View;

/**
 * A screen (activity, fragment or popup component) that shows the status pages in its
 * R.id.status_layout container: loading, reload, no data, network error, no mobile live, and the
 * load-more states of its R.id.loading_more footer. The listeners it hands out are what the
 * status pages' taps call.
 */
public interface LifecycleHost {

    View.OnClickListener getLoadListener();

    View.OnClickListener getLoadMoreListener();

    View.OnClickListener getNoMobileLiveDataListener();

    void showLoading();

    void showLoading(View view);

    void showLoading(int topMargin, int bottomMargin);

    void showLoading(View view, int topMargin, int bottomMargin);

    void showReload();

    void showReload(int topMargin, int bottomMargin);

    void showReload(View view, int topMargin, int bottomMargin);

    void showNoData();

    void showNoData(int iconRes, int textRes);

    void showNoData(int iconRes, CharSequence text);

    void showNoData(View view, int iconRes, int textRes);

    void showNoData(View view, int iconRes, CharSequence text);

    void showNoDataWithBtn(int iconRes, String text, String buttonText, View.OnClickListener listener);

    void showNetworkErr();

    void showNoMobileLiveData();

    void hideStatus();

    void showPageError(int textRes);

    void showPageError(View view, int textRes);

    void showPageLoading();
}
