/*
 * Feeds a list of ranking rows built from maps keyed icon, nick and multiple. setItems replaces
 * the adapter's own list with the given entries and refreshes. getView reuses rows through a
 * holder stored as the view tag and binds each map to head, name and multiplier text.
 */
package com.yy.mobile.ui.swivelChair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * @描述:小玩法排行适配器
 */
public class SwivelChairRankAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();

	public SwivelChairRankAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Null or empty input leaves the list empty; the caller's entries are copied into items, but
	 * the maps themselves are shared.
	 */
	public void setItems(ArrayList<Map<String, String>> pageList) {
		items.clear();
		if (pageList != null && pageList.size() > 0) {
			items.addAll(pageList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Positions past the end give null, which getView skips, so a reused row keeps its
		// previous contents.
		return arg0 < items.size() ? items.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new RankViewHolder();
			convertView = inflater.inflate(R.layout.swivelchair_record_item_layout, null);
			viewHolder.headView = (CircleImageView) convertView
					.findViewById(R.id.record_head);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.record_name);
			viewHolder.multipleText = (TextView) convertView
					.findViewById(R.id.record_multiple);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RankViewHolder) convertView.getTag();
		}

		Map<String, String> item = (Map<String, String>) getItem(position);
		if (item != null) {
			if (viewHolder.headView != null) {
				// Missing keys fall back to an empty icon URL with default_portrait passed to the
				// loader, an empty name, and "0" as the multiplier; for example {nick=A,
				// multiple=3} shows A and 3倍.
				ImageLoader.getInstance().loadImage(item.containsKey("icon") ? item.get("icon") : "",
						viewHolder.headView, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait);
			}

			if (viewHolder.nameText != null) {
				viewHolder.nameText.setText(item.containsKey("nick") ? item.get("nick") : "");
			}

			if (viewHolder.multipleText != null) {
				viewHolder.multipleText.setText(String.format("%s倍", item.containsKey("multiple") ? item.get("multiple") : "0"));
			}
		}
		return convertView;
	}

	public static class RankViewHolder {
		public CircleImageView headView;
		public TextView nameText;
		public TextView multipleText;
		public RankViewHolder() {
		}
	}
}
