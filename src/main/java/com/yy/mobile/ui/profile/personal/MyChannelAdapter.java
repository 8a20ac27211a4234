/*
 * Lists the user's channels mixed with section headings. Entries that are MyChannelTitltInfo
 * instances render as a title row, and all others as a channel row with logo, name, topAsid,
 * online count, living flag, a role badge and, in manager mode, a manage button. getItemViewType
 * and getViewTypeCount tell the list which rows may be recycled for which, so getView can trust
 * convertView to match the type. The role badge depends on the gender in userInfo, which is why
 * setUserInfo triggers a redraw, while setManagerMode only takes effect on the next bind.
 */
package com.yy.mobile.ui.profile.personal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.profile.MyChannelTitltInfo;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyChannelAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MyChannelInfo> channels = new ArrayList();
	private boolean managerMode = false;
	private UserInfo userInfo;
	/**
	 * View type ids must stay within 0..getViewTypeCount()-1, which is why they are 0 and 1 with a
	 * count of 2.
	 */
	protected final int TYPE_TITLE	= 0;
	protected final int TYPE_CHANNEL	=	1;

	public MyChannelAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		notifyDataSetChanged();
	}


	public void setManagerMode(boolean manager){
		this.managerMode = manager;
	}

	public int getCount() {
		return channels.size();
	}


	public Object getItem(int position) {
		return getChannel(position);
	}


	public MyChannelInfo getChannel(int position) {
		if (position >= 0 && position < channels.size()) {
			return channels.get(position);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		MyChannelInfo channel = getChannel(position);
		// An out-of-range position yields null, which is not a title, so it maps to TYPE_CHANNEL.
		return (channel instanceof MyChannelTitltInfo) ? TYPE_TITLE :TYPE_CHANNEL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MyChannelViewHolder holder;
		int type = getItemViewType(position);
		MyChannelInfo info = getChannel(position);

		switch (type){
			case TYPE_TITLE:
				if(convertView == null){
					// Inflated without a parent, so the layout params on the title layout's root
					// are not applied.
					convertView = mInflater.inflate(R.layout.layout_mychannel_item_title, null);
				}
				((TextView) convertView.findViewById(R.id.tx_channel_title)).setText(((MyChannelTitltInfo) info).getShowTitle());

				break;
			case TYPE_CHANNEL:
				if (convertView == null) {
					view = mInflater.inflate(R.layout.layout_mychannel_item,
							parent, false);

					holder = new MyChannelViewHolder();
					holder.channelIdView = (TextView) view
							.findViewById(R.id.TxChannelId);
					holder.title = (TextView) view.findViewById(R.id.TxChannelName);
					holder.channelCountView = (TextView) view
							.findViewById(R.id.TxChannelCount);

					holder.logoView = (RecycleImageView) view
							.findViewById(R.id.iv_logo);
					holder.livingIconView = (ImageView) view
							.findViewById(R.id.livingIcon);
					holder.roleIconView = (RecycleImageView) view
							.findViewById(R.id.role);
					holder.managerIconView = (ImageView) view
							.findViewById(R.id.more_manager);


					view.setTag(holder);
					convertView = view;
				} else {
					view = convertView;
					holder = (MyChannelViewHolder) view.getTag();
				}



				if (!StringUtils.isEmpty(info.getChannelLogo())) {
					ImageLoader.getInstance().loadImage(info.getChannelLogo(),
							holder.logoView, DecodeOptions.getDefaultOptions(),
							com.ixnofen.R.drawable.channel_icon_default);
				} else {
					holder.logoView
							.setImageResource(com.ixnofen.R.drawable.channel_icon_default);
				}

				// Role 255 alone is not enough: the button appears only when manager mode is also
				// on.
				if (info.getRole() == 255 && this.managerMode) {
					holder.managerIconView.setVisibility(View.VISIBLE);
					holder.managerIconView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The ids come from the channel controller's current channel
									// at tap time, not from this row's info. mContext must be an
									// Activity for the cast below to succeed.
									long topSid = CoreManager.getChannelController().getCurrentChannelInfo().topSid;
									long subSid = CoreManager.getChannelController().getCurrentChannelInfo().subSid;

									CoreApiManager
											.getInstance()
											.getApi(BasicFunctionApi.class)
											.navToLiveRoomManage(
													(Activity) mContext,
													topSid, subSid);
								}
							});
				} else {
					holder.managerIconView.setVisibility(View.GONE);
					// Clearing the listener keeps a recycled row from running the handler it got
					// when it last showed a manageable channel.
					holder.managerIconView.setOnClickListener(null);
				}


				holder.title.setText(info.getChannelName());
				holder.channelIdView.setText(String.valueOf(info.getTopAsid()));

				if (info.isLiving()) {
					holder.livingIconView.setVisibility(View.VISIBLE);
				} else {
					holder.livingIconView.setVisibility(View.INVISIBLE);
				}

				holder.channelCountView.setText(String.valueOf(info
						.getOnlineCount()));


				// Defaults to male when no user info has been set.
				boolean isMale = true;
				if(userInfo != null){
					isMale = userInfo.gender == UserInfo.Gender.Male;
				}

				int limitDrawable = 0;

				// getLimitedCount returns a drawable resource id based on role and gender. A
				// result of 0, which is also the value when the core is absent, hides the badge.
				if(CoreManager.getCore(IMobileLiveView.class) != null){
					limitDrawable = CoreManager.getCore(IMobileLiveView.class).getLimitedCount(info.getRole(),isMale);
				}
				if(limitDrawable!=0){
					holder.roleIconView.setVisibility(View.VISIBLE);
					holder.roleIconView.setImageResource(limitDrawable);
				}else{
					holder.roleIconView.setVisibility(View.GONE);
				}


				break;
		}





		// For channel rows, convertView was set to the newly inflated view above, so both branches
		// return the bound row.
		return convertView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void replaceChannels(List<MyChannelInfo> newChannelList) {
		// The identity check keeps a call with the current list from clearing that same list
		// before it is put back. Otherwise the previous list object is emptied, and callers that
		// hold it through getData will see that.
		if (this.channels != newChannelList) {
			this.channels.clear();
		}
		this.channels = newChannelList;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify; call notifyDataSetChanged after it.
	 */
	public void setData(List<MyChannelInfo> data) {
		this.channels = data;
	}

	public List<MyChannelInfo> getData() {
		return channels;
	}

	/**
	 * Updates living flags by topSid string key and refreshes, but unlike FavorChannelAdapter it
	 * keeps the existing order.
	 */
	public void updateLiveStatus(Map<String, Boolean> statusMap) {
		if (statusMap != null && !statusMap.isEmpty()) {
			for (MyChannelInfo channel : channels) {
				String channelKey = String.valueOf(channel.getTopSid());
				if (statusMap.containsKey(channelKey)) {
					channel.setLiving(statusMap.get(channelKey));
				}
			}
			this.notifyDataSetChanged();
		}
	}


	static class MyChannelViewHolder {
		TextView title;
		TextView channelIdView;
		TextView channelCountView;
		RecycleImageView logoView;
		ImageView livingIconView;
		RecycleImageView  roleIconView;
		ImageView managerIconView;
	}

}
