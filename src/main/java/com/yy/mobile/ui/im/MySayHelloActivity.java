/*
 * Hosts MySayHelloFragment: onCreate sets the layout and places a new fragment instance in its
 * container, committing with state loss allowed and executing at once so the fragment exists when
 * onCreate returns.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;

public class MySayHelloActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sayhello_list);
		adj();
	}

	private void adj(){
		FragmentTransaction fragTrans = getSupportFragmentManager().beginTransaction();
		fragTrans.replace(R.id.im_say_hello_layout,MySayHelloFragment.newInstance(),"MY_SAY_HELLO_ACTIVITY_TAG");
		fragTrans.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}
}
