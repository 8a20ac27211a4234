/*
 * Hooks a mic list screen asks of its host: a header view built with the given inflater, a refresh
 * notification, and the MicListAdapter to display.
 */
package com.yy.mobile.ui.mic.uicore;

import android.view.LayoutInflater;
import android.view.View;

import com.yy.mobile.ui.mic.MicListAdapter;

public interface MicBehaviorCallback {
	public View getHeaderView(LayoutInflater inflater);
	public void onRefreshListener();
	public MicListAdapter getAdapter();
}
