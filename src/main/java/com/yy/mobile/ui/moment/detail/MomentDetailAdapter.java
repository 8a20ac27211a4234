/*
 * Adapter for a list with a single row. The row inflates item_moment_detail and, through the
 * supplied fragment manager, puts a MomentDetailFragmentContainer built from the stored MomentInfo
 * into fl_moment_detail.
 */
package com.yy.mobile.ui.moment.detail;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.duowan.mobile.R;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailFragmentContainer;
import com.garvato.core.moment.MomentInfo;

public class MomentDetailAdapter extends BaseAdapter {

	Context mContext;
	MomentInfo momentInfo;
	FragmentManager mFragmentManager;

	private LayoutInflater mInflater;


	public MomentDetailAdapter(Context context, FragmentManager fragmentManager, MomentInfo info) {
		mContext = context;
		mFragmentManager = fragmentManager;
		momentInfo = info;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Exactly one row; getItem and getItemId return placeholders because that row's content
		// comes from a fragment, not from an item.
		return 1;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// The recycled view is ignored: each getView call inflates a new row and commits a new
		// replace transaction.
		View rootView = mInflater.inflate(R.layout.item_moment_detail, viewGroup, false);
		// commitAllowingStateLoss means a commit made during layout after state has been saved
		// does not throw.
		mFragmentManager.beginTransaction()
				.replace(R.id.fl_moment_detail, MomentDetailFragmentContainer.newInstance(momentInfo), "MomentDetailFragmentContainer")
				.commitAllowingStateLoss();
		return rootView;
	}
}
