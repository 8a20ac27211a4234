/*
 * Shows a list of group records as rows, each with a round group icon and a name. Rows reuse
 * recycled views through a holder kept in the view's tag. setData swaps in the caller's list, and
 * every lookup reads that list by position.
 */
package com.yy.mobile.ui.im;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.garvato.core.im.ImGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private List<ImGroupInfo> groups = null;

	public GroupListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groups = new ArrayList<ImGroupInfo>();
	}

	/**
	 * Keeps the caller's list itself, not a copy; passing null makes getCount report 0.
	 */
	public void setData(List<ImGroupInfo> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	public ImGroupInfo getGroup(int position) {
		// A null entry yields a fresh empty record, so callers never receive null here.
		return groups.get(position) == null ? new ImGroupInfo() : groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		// A new row is inflated only when there is no recycled view, and its holder is stored as
		// the tag so reused rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.im_group_item, null);
			convertView.setTag(holder);
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.img_bg);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// A null entry still sets a blank name and the default icon, so a recycled row never keeps
		// the previous group's text or image.
		if (groups.get(position) != null) {
			holder.nameView.setTextColor(Color.parseColor("#242424"));
			IconResourceHelper.loadFace(groups.get(position).logoUrl,groups.get(position).logoIndex, FaceHelperFactory.FaceType.GroupFace, holder.icon, DecodeOptions.getDefaultOptions(),com.ixnofen.R.drawable.quntouxiang);
			// Folder entries show folderName, while ordinary groups show groupName.
			if (groups.get(position).isFolder()) {
				holder.nameView.setText(groups.get(position).folderName);
			} else {
				holder.nameView.setText(groups.get(position).groupName);
			}

		} else {
			holder.nameView.setText("");
			holder.icon.setImageResource(com.ixnofen.R.drawable.quntouxiang);
		}
		return convertView;
	}

	class GroupViewHolder {
		CircleImageView icon;
		TextView nameView;
	}

}
