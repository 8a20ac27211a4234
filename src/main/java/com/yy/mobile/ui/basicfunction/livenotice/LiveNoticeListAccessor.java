/*
 * Lets a caller trigger a list refresh and reach its adapter.
 */
package com.yy.mobile.ui.basicfunction.livenotice;

public interface LiveNoticeListAccessor {

    void onRefreshListener();

    LiveNoticeAdapter getAdapter();
}
