/*
 * Binds a list of SubscribeInfo rows to recycled item views showing portrait, auth badge, name,
 * fan count, a "more" button and a live icon. Taps and removals are reported through an
 * ActionCallback<Integer>. Code 2 carries the tapped row's info, code 1 follows a removal by
 * removeByUid, and code 0 follows a removal that leaves the list empty. setData only swaps the
 * list reference, so the caller must call notifyDataSetChanged after it. removeByUid notifies by
 * itself.
 */
package com.yy.mobile.ui.profile.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.subscribe.SubscribeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubscribeListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before setData is called.
	 */
	private List<SubscribeInfo> data = new ArrayList<SubscribeInfo>();
	private boolean editMode = false;
	private long ownerUid;
	/**
	 * Fixed at construction; decides whether the "more" button is shown on each row.
	 */
	private boolean isSelf;
	/**
	 * Receives codes 0, 1 and 2. The "more" click calls it without a null check, so it must be set
	 * before rows can be tapped.
	 */
	private ActionCallback<Integer> actionListener;
	private OnUnfollowListener unfollowListener;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	public SubscribeListAdapter(Context context, long ownerUid) {
		mContext = context;
		this.ownerUid = ownerUid;
		this.isSelf = ownerUid == CoreManager.getAuthCore().getUserId() ? true : false;
	}

	public void setActionListener(ActionCallback<Integer> actionListener) {
		this.actionListener = actionListener;
	}

	public void setUnfollowListener(OnUnfollowListener unfollowListener) {
		this.unfollowListener = unfollowListener;
	}

	/**
	 * Keeps the caller's list itself, not a copy. removeByUid therefore also removes entries from
	 * the caller's list.
	 */
	public void setData(List<SubscribeInfo> newData) {
		data = newData;
	}

	public List<SubscribeInfo> getData() {
		return data;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Delegates to List.get, so a position outside 0..getCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public SubscribeInfo getItemAt(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated once and its child views are cached in a ViewHolder stored as the tag.
		// Because views are reused, every field below is rebound on each call, and each visibility
		// branch must set its state explicitly.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_subscribe_item, parent, false);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.headIcon = (CircleImageView) convertView.findViewById(R.id.iv_portrait_headIcon);
			holder.authIcon = (CircleImageView) convertView.findViewById(R.id.iv_portrait_authVIcon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.fansCountView = (TextView) convertView.findViewById(R.id.tv_fans_count);
			holder.liveIcon = (ImageView) convertView.findViewById(R.id.iv_on_live);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.iv_more);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SubscribeInfo info = getItemAt(position);

		IconResourceHelper.loadFace(info.portraitUrl, info.portraitIndex, FaceHelperFactory.FaceType.FriendFace, holder.headIcon,
			DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait);

		// For example, anchorAuthV 1 shows the VIP icon, 2 shows the auth-V icon, and 0 or any
		// other value hides the badge. Hiding it explicitly clears a badge left over from a
		// recycled row.
		if (info.anchorAuthV == 0) {
			holder.authIcon.setVisibility(View.GONE);
		} else if (info.anchorAuthV == 1) {
			holder.authIcon.setBackgroundResource(R.drawable.me_icon_vip);
			holder.authIcon.setVisibility(View.VISIBLE);
		} else if (info.anchorAuthV == 2) {
			holder.authIcon.setBackgroundResource(com.ixnofen.R.drawable.common_portrait_auth_v_10);
			holder.authIcon.setVisibility(View.VISIBLE);
		} else {
			holder.authIcon.setVisibility(View.GONE);
		}
		holder.nameView.setText(info.name);
		// Appending "" turns the count into a String, so setText shows it as plain text.
		holder.fansCountView.setText(info.fansCount + "");
		holder.moreButton.setVisibility(isSelf ? View.VISIBLE : View.INVISIBLE);
		// The listener is replaced on every bind so that a recycled view reports its current
		// position. The row is read from data at click time and sent with code 2.
		holder.moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubscribeInfo info = data.get(position);
				actionListener.onAction(2, info);
			}
		});

		// Only live rows get a click listener. Offline, a toast is shown instead. The source tag
		// passed to toChannel depends on whether the list owner is the signed-in user, checked
		// again at click time.
		if (info.isLiving) {
			holder.liveIcon.setVisibility(View.VISIBLE);
			holder.liveIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkUtils.isNetworkAvailable(mContext)) {
						if (ownerUid == CoreManager.getAuthCore().getUserId()) {
							NavigationUtils.toChannel(mContext, info.topCid, info.subCid, "12008");
						} else {
							NavigationUtils.toChannel(mContext, info.topCid, info.subCid, "13010");
						}
					} else {
						Toast.makeText(mContext, com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			// INVISIBLE keeps the icon's layout space, so row layout stays the same whether or not
			// the anchor is live.
			holder.liveIcon.setVisibility(View.INVISIBLE);
		}


		return convertView;
	}

	/**
	 * Removes the row with the given uid, then always notifies the list. For example, with a
	 * single row of uid 5, removeByUid(5) sends code 1, refreshes the list, and then sends code 0
	 * because the count is 0. An unknown uid still triggers the notify, and it triggers code 0 if
	 * the list was already empty.
	 */
	public void removeByUid(long uid) {
		Iterator<SubscribeInfo> iterator = data.iterator();
		while (iterator.hasNext()) {
			SubscribeInfo current = iterator.next();
			if (current.uid == uid) {
				iterator.remove();
				if (actionListener != null) {
					actionListener.onAction(1, null);
				}
				// Stops after the first match, so duplicate entries with the same uid remain.
				break;
			}
		}

		notifyDataSetChanged();

		if (getCount() == 0 && actionListener != null) {
			actionListener.onAction(0, null);
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView deleteButton;
		CircleImageView headIcon;
		CircleImageView authIcon;
		TextView nameView;
		TextView fansCountView;
		ImageView liveIcon;
		ImageView moreButton;
	}

	public interface OnUnfollowListener {
		void onUnfollow(long uid);
	}

}
