/*
 * Binds AttentionFriendInfo rows (portrait and name) to recycled item views, each with an optional
 * "more" button. The adapter owns its backing list: setData clears it and copies the new items in,
 * addData appends, and both notify the list. Tapping "more" sends code 1 with that row's item to
 * the ActionCallback. removeByUid sends code 0 once the list is empty. setShowMoreButton must be
 * called before rows are inflated, because the button's visibility is only applied at inflation.
 */
package com.yy.mobile.ui.profile.subscribe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.subscribe.AttentionFriendInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscribeYFriendAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Never replaced, so the reference returned by getData stays valid across setData calls.
	 */
	private List<AttentionFriendInfo> data = new ArrayList<>();
	private long uid;
	private boolean editable;
	/**
	 * Read only when a row view is first inflated; recycled views keep the visibility they were
	 * given then.
	 */
	private boolean showMoreButton = false;
	private ActionCallback<Integer> actionListener;

	public SubscribeYFriendAdapter(Activity activity, long uid) {
		this.activity = activity;
		this.uid = uid;
	}

	public void setActionListener(ActionCallback<Integer> actionListener) {
		this.actionListener = actionListener;
	}

	public void setShowMoreButton(boolean show) {
		this.showMoreButton = show;
	}

	/**
	 * Copies the items, so later changes to newData do not affect the adapter. A null or empty
	 * list just clears the rows.
	 */
	public void setData(List<AttentionFriendInfo> newData) {
		data.clear();
		if(newData != null && newData.size() > 0) {
			data.addAll(newData);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends without de-duplicating; the fragment checks containsAll before calling this.
	 */
	public void addData(List<AttentionFriendInfo> newData) {
		if(newData != null && newData.size() > 0) {
			data.addAll(newData);
		}
		notifyDataSetChanged();
	}

	public List<AttentionFriendInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing, so getView and click handlers can skip
		// missing rows.
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		YFriendViewHolder holder;
		if (null == convertView) {
			holder = new YFriendViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_subscribe_yfriend_item,
				parent, false);
			holder.headIcon = (CircleImageView) convertView.findViewById(R.id.iv_portrait);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.iv_more);
			// Applied once per inflated view. Changing showMoreButton later only affects rows
			// inflated afterwards.
			if (showMoreButton) {
				holder.moreButton.setVisibility(View.VISIBLE);
			} else {
				holder.moreButton.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (YFriendViewHolder) convertView.getTag();
		}
		// Rebound on every call so that a recycled view reports its current position. It requires
		// actionListener to be set.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionFriendInfo info = data.get(position);
				actionListener.onAction(1, info);
			}
		});
		// A binding error is logged rather than thrown. The row is still returned, and a recycled
		// view keeps its previous portrait and name.
		try {
			final AttentionFriendInfo info = (AttentionFriendInfo) getItem(position);
			if (info != null) {
				IconResourceHelper.loadFace(info.portraitUrl, info.portraitIndex, FaceHelperFactory.FaceType.FriendFace, holder.headIcon,
					DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);
				holder.nameView.setText(info.name);
			}
		} catch (Throwable e) {
			MLogger.error(this, e);
		}

		return convertView;
	}

	/**
	 * Removes only the first row with this uid and sends no removal code, unlike
	 * SubscribeListAdapter. Code 0 is sent whenever the list ends up empty, even if the uid was
	 * not found. actionListener must be set.
	 */
	public void removeByUid(long uid) {
		Iterator<AttentionFriendInfo> iterator = data.iterator();
		while (iterator.hasNext()) {
			AttentionFriendInfo current = iterator.next();
			if (current.uid == uid) {
				iterator.remove();
				break;
			}
		}

		notifyDataSetChanged();

		if (getCount() == 0) {
			actionListener.onAction(0, null);
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class YFriendViewHolder {
		CircleImageView headIcon;
		TextView nameView;
		ImageView moreButton;
	}

	public interface OnUnfollowListener {
		void onUnfollow(long uid);
	}
}
