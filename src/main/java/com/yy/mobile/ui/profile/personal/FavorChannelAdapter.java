/*
 * Backs a list of channel rows: the caller hands in a list of MyChannelInfo, and getView binds
 * each entry's logo, name, topAsid, online count and living flag to a recycled row. A tap on a row
 * opens that channel. The public mode field controls both taps and sorting: a tap navigates only
 * when mode is FAVOR or LATEST, each passing its own fixed source string, and updateLiveStatus
 * moves living channels first only in FAVOR mode. The list reference is shared with callers
 * through setData and getData, so changes made on either side show up here.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavorChannelAdapter extends BaseAdapter {
	public static final String LATEST = "latest";
	public static final String FAVOR = "favor";
	private Context mContext;
	private List<MyChannelInfo> channels = new ArrayList();
	/**
	 * Empty by default, so taps do nothing and no reordering happens until a caller sets FAVOR or
	 * LATEST.
	 */
	public String mode = "";

	public FavorChannelAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return channels.size();
	}

	public Object getItem(int position) {
		return getChannel(position);
	}

	/**
	 * Returns null for any position outside 0..size-1 instead of throwing.
	 */
	public MyChannelInfo getChannel(int position) {
		if (position >= 0 && position < channels.size()) {
			return channels.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		FavorChannelViewHolder holder;

		final MyChannelInfo info = getChannel(position);

		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_favor_channel_item, parent, false);

			holder = new FavorChannelViewHolder();
			holder.channelIdView = (TextView) view
					.findViewById(R.id.TxChannelId);
			holder.title = (TextView) view.findViewById(R.id.TxChannelName);
			holder.channelCountView = (TextView) view
					.findViewById(R.id.TxChannelCount);

			holder.logoView = (RecycleImageView) view.findViewById(R.id.iv_logo);
			holder.livingIconView = (ImageView) view.findViewById(R.id.livingIcon);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FavorChannelViewHolder) view.getTag();
		}

		// The listener is replaced on every bind because it captures this position's info;
		// otherwise a recycled row would open the channel it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
					return;
				}

				if(mode.equals(FAVOR)) {
					if(info != null) {
						MLogger.info("FavorChannelAdapter", "toChannel FAVOR getTopSid = " + info.getTopSid()
										+ " info.getSubSid() = " + info.getSubSid() );
						NavigationUtils.toChannel(mContext, info.getTopSid(), info.getSubSid(), "12006");
					}
				} else if(mode.equals(LATEST)) {
					if(info != null) {
						MLogger.info("FavorChannelAdapter", "toChannel LATEST getTopSid = " + info.getTopSid()
										+ " info.getSubSid() = " + info.getSubSid());
						NavigationUtils.toChannel(mContext, info.getTopSid(), info.getSubSid(), "12007");
					}
				}
			}
		});

		if(!StringUtils.isEmpty(info.getChannelLogo())){
			ImageLoader.getInstance().loadImage(info.getChannelLogo(), holder.logoView, DecodeOptions.getDefaultOptions(),
					com.ixnofen.R.drawable.channel_icon_default);
		}else{
			holder.logoView.setImageResource(
					com.ixnofen.R.drawable.channel_icon_default);
		}

		holder.title.setText(info.getChannelName());
		holder.channelIdView.setText(String.valueOf(info.getTopAsid()));

		if(info.isLiving()) {
			holder.livingIconView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
			// when the living state changes.
			holder.livingIconView.setVisibility(View.INVISIBLE);
		}

		holder.channelCountView.setText(String.valueOf(info.getOnlineCount()));

		return view;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void replaceChannels(List<MyChannelInfo> newChannelList) {
		this.channels.clear();
		this.channels = newChannelList;
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike replaceChannels, this does not notify; the caller must call notifyDataSetChanged for
	 * the list to redraw.
	 */
	public void setData(List<MyChannelInfo> data) {
		this.channels = data;
	}

	public List<MyChannelInfo> getData() {
		return channels;
	}

	/**
	 * Keys are topSids written as decimal strings, and channels with no key keep their living
	 * flag. A null or empty map changes nothing and does not refresh.
	 */
	public void updateLiveStatus(Map<String, Boolean> statusMap){
		if(statusMap != null && !statusMap.isEmpty()){
			for(MyChannelInfo channel : channels){
				String channelKey = String.valueOf(channel.getTopSid());
				if(statusMap.containsKey(channelKey)){
					channel.setLiving(statusMap.get(channelKey));
				}
			}
			if(mode.equals(FAVOR)) {
				// move living channels ahead of the others
				for(int i = 0 ; i < channels.size() - 1 ; ++i ) {
					for ( int j = 1 ; j < channels.size() - i ; ++j ) {
						if( channels.get(j).isLiving() && !channels.get(j-1).isLiving()) {
							MyChannelInfo temp = channels.get(j-1);
							channels.set(j - 1, channels.get(j));
							channels.set(j, temp);
						}
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}


	static class FavorChannelViewHolder {
		TextView	title;
		TextView	channelIdView;
		TextView	channelCountView;
		RecycleImageView logoView;
		ImageView livingIconView;
	}
}
