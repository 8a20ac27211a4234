/*
 * Fragment that exposes CommonTitleFragment through IWebViewTitleFragmentInterface. Each override
 * passes its call unchanged to the superclass, so title behaviour stays the same, and getInstance
 * returns a new fragment on every call.
 */
package com.yy.mobile.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ylink.bridge.coreapi.IWebViewTitleFragmentInterface;

public class WebviewCommonTitleFragment extends CommonTitleFragment implements IWebViewTitleFragmentInterface {

	/**
	 * A public no-argument constructor lets the platform recreate the fragment.
	 */
	public WebviewCommonTitleFragment() {}
	
	public static WebviewCommonTitleFragment getInstance() {
		return new WebviewCommonTitleFragment();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return super.onCreateView(inflater, container, savedInstanceState);
    }
	
	@Override
	public void setTitleText(String title) {
		super.setTitleText(title);
	}
	
	@Override
	public void setBackBtnEnableState(boolean enable) {
		super.setBackBtnEnableState(enable);
	}
	
	@Override
	public void setBackListener(android.view.View.OnClickListener listener) {
		super.setBackListener(listener);
	};
}
