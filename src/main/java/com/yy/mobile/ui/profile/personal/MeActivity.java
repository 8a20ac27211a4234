/*
 * Fills the whole screen content with MeFragment.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;

import com.yy.mobile.ui.BaseActivity;

/**
 * 我的
 *
 */
public class MeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores MeFragment itself, so it is added only on
		// a first start.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment(), "MeFragment").commit();
		}
	}

}
