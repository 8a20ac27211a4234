/*
 * Same three hooks as the mic list callback, but supplying a MicOnlineAdapter for the online list.
 */
package com.yy.mobile.ui.mic.uicore;

import android.view.LayoutInflater;
import android.view.View;

import com.yy.mobile.ui.mic.MicOnlineAdapter;

public interface OnlineBehaviorCallback {
	public View getHeaderView(LayoutInflater inflater);
	public void onRefreshListener();
	public MicOnlineAdapter getAdapter();
}
