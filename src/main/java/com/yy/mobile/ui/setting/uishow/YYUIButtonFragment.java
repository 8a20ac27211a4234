/*
 * Shows a static layout. The fragment only inflates it and adds no listeners or state, so what
 * appears comes from the layout alone.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;

public class YYUIButtonFragment extends BaseFragment {

	public static YYUIButtonFragment newInstance() {
		YYUIButtonFragment fragment = new YYUIButtonFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.yyuibutton_fragment, null);
		return v;
	}

}
