/*
 * Backs a paged betting-record list of string maps with two row kinds: a placeholder row for an
 * entry marked isLastPage=1 and a record row showing head, time, bet, reward and multiplier.
 * setRecords appends or replaces pages. updateAnchorIcons caches anchor head URLs by user id, so
 * rows that carry only an anchorUid can resolve their head later. A resolved URL is written back
 * into the row's map, which is shared with the caller.
 */
package com.yy.mobile.ui.swivelChair;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwivelChairRecordAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
	/**
	 * Maps an anchor user id to a head URL; filled by updateAnchorIcons and read when a row has no
	 * url key.
	 */
	private LongSparseArray<String> anchorIconUrls = new LongSparseArray<String>();

	public SwivelChairRecordAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public void setRecords(ArrayList<Map<String, String>> pageList, boolean cleanData) {
		// cleanData=false appends the page so paged loads accumulate; true replaces everything.
		if (cleanData)
			items.clear();
		if (pageList != null && pageList.size() > 0) {
			items.addAll(pageList);
		}
		notifyDataSetChanged();
	}

	public void updateAnchorIcons(List<UserInfo> anchorInfos) {
		// Icons that arrive before any record are dropped, not cached; null entries are skipped,
		// and a repeated user id keeps the latest URL.
		if (anchorInfos != null && !anchorInfos.isEmpty() && !items.isEmpty()) {
			UserInfo userInfo;
			for (int i = 0, size = anchorInfos.size(); i < size; i++) {
				userInfo = anchorInfos.get(i);
				if (userInfo != null) {
					this.anchorIconUrls.put(userInfo.userId, userInfo.iconUrl);
				}
			}
			notifyDataSetChanged();
		}
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0 < items.size() ? items.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Map<String, String> data = (Map<String, String>) getItem(position);
		// Type 0 is the placeholder, used when isLastPage equals "1" and for positions past the
		// end; every other map is type 1, which is why getViewTypeCount returns 2.
		return data != null ? data.containsKey("isLastPage") && "1".equals(data.get("isLastPage") ) ? 0 : 1 : 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewItem = null;
		RecordViewHolder viewHolder;
		// Placeholder rows are inflated anew each time, and convertView is not reused for them.
		if (getItemViewType(position) == 0) {
			viewItem = inflater
					.inflate(R.layout.item_transparent_no_data, null);
		} else {
			if (convertView == null) {
				viewHolder = new RecordViewHolder();
				convertView = inflater.inflate(R.layout.swivelchair_myrecord_itme_layout, null);
				viewHolder.headView = (CircleImageView) convertView
						.findViewById(R.id.record_head);
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.record_time);
				viewHolder.bettingText = (TextView) convertView
						.findViewById(R.id.record_betting);

				viewHolder.rewardText = (TextView) convertView
						.findViewById(R.id.record_reward);
				viewHolder.multipleText = (TextView) convertView
						.findViewById(R.id.record_multiple);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RecordViewHolder) convertView.getTag();
			}

			Map<String, String> item = (Map<String, String>) getItem(position);
			if (item != null) {
				if (viewHolder.headView != null) {
					// The head URL comes from the map's own url, else from the cached icon for
					// anchorUid, which is then stored as url so later binds skip the lookup. With
					// neither, an empty URL is passed with default_portrait. An unresolved
					// anchorUid is not stored, so a later updateAnchorIcons can still fill it.
					String url = "";
					if (item.containsKey("url")) {
						url = item.get("url");
					} else if (item.containsKey("anchorUid") && anchorIconUrls.indexOfKey(StringUtils.safeParseLong(item.get("anchorUid"))) >= 0) {
						url = anchorIconUrls.get(StringUtils.safeParseLong(item.get("anchorUid")));
						item.put("url", url);
					}
					ImageLoader.getInstance().loadImage(url,
							viewHolder.headView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
				}

				if (viewHolder.timeText != null) {
					viewHolder.timeText
							.setText(item.containsKey("time") && item.get("time") != null ? item.get("time") : "");
				}
				if (viewHolder.bettingText != null) {
					viewHolder.bettingText
							.setText(item.containsKey("betNum") && item.get("betNum") != null ? item.get("betNum") : "");
				}

				if (viewHolder.rewardText != null) {
					viewHolder.rewardText
							.setText(item.containsKey("resNum") && item.get("resNum") != null ? item.get("resNum") : "");
				}
				if (viewHolder.multipleText != null) {
					// A missing multiple shows just 倍.
					viewHolder.multipleText.setText((item.containsKey("multiple") ? item.get("multiple") : "") + "倍");
				}
			}
			viewItem = convertView;
		}
		return viewItem;
	}

	public static class RecordViewHolder {
		public CircleImageView headView;
		public TextView timeText;
		public TextView bettingText;
		public TextView rewardText;
		public TextView multipleText;
		public RecordViewHolder() {
		}
	}

}
