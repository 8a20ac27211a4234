/*
 * A single shared instance finds the search fragment in an activity's support fragment manager by
 * a fixed tag, or creates it and places it in a fixed container. It can also push that container
 * down by a top margin. The activity passed in must be a FragmentActivity, because it is cast to
 * one.
 */
package com.yy.mobile.ui.im;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.util.valid.ValidUtils;

public class SearchFragmentManager {


	private static SearchFragmentManager instance;

	private static String fragmentTag = "SEARCH_LISTIM_FRAGMENT_TAG";

	private static int containerId = R.id.search_fragment_container_content;

	/**
	 * Created lazily on first call; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized SearchFragmentManager getInstance() {
		if (instance == null) {
			instance = new SearchFragmentManager();
		}
		return instance;
	}

    private SearchFragmentManager() {
	}

	public MySearchFragment findOrAddFragment(Activity activity) {
		FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
		MySearchFragment mySearchFragment;
		Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
		if (!ValidUtils.isNull(fragment)) {
			mySearchFragment = (MySearchFragment) fragment;
		} else {
			MySearchFragment friendFragment = MySearchFragment.getInstance();
			// Replaces whatever the container holds, then runs pending transactions so the
			// fragment is attached before returning and a later call finds it by tag.
			fragmentManager.beginTransaction().replace(containerId, friendFragment, fragmentTag).commit();
			fragmentManager.executePendingTransactions();
			mySearchFragment = friendFragment;
		}
		return mySearchFragment;
	}


	public MySearchFragment getSearchFragment(Activity activity) {
        MySearchFragment fragment = null;
        fragment = findOrAddFragment(activity);
		return fragment;
	}


	/**
	 * The value is in sp and is converted to pixels, for example 48 sp with a scaled density of
	 * 1.5 gives 72 px. Any failure, such as a null value or layout params that lack margins, is
	 * ignored, and the fragment is still returned.
	 */
	public MySearchFragment setTopMargin(Activity activity, Integer value) {
        MySearchFragment fragment = null;
        fragment = findOrAddFragment(activity);

		try {
			ViewGroup.MarginLayoutParams marginLayoutParams =(ViewGroup.MarginLayoutParams) activity.findViewById(containerId).getLayoutParams();
			marginLayoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,value.intValue(),activity.getResources().getDisplayMetrics()), 0, 0);
			activity.findViewById(containerId).setLayoutParams(marginLayoutParams);
		} catch (Exception e) {
		}

		return fragment;
	}
}
