/*
 * Fills a fan ranking list from a list of string maps, one map per row, keyed "id", "photoUrl",
 * "nick", "qinmidu" and "lv". The list passed to the constructor is held by reference and returned
 * by getData, so edits through either reach the adapter and show after notifyDataSetChanged.
 * getView reuses rows through a ViewHolder and sets every view's content or visibility on each
 * bind, so recycled rows never show a previous fan's data.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.channel.sendheart.HeartLevelIcons;

import java.util.List;
import java.util.Map;

/**
 * 主播粉丝排行榜adapter
 */
public class FansRankAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held without copying; getCount and getView read it directly.
	 */
	private List<Map<String, String>> data;
	private long anchorUid = 0;

	public FansRankAdapter(Context c, List<Map<String, String>> d) {
		mContext = c;
		data = d;
	}

	public void setAnchorId(long anchorId) {
		this.anchorUid = anchorId;
	}
		
	public List<Map<String, String>> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return getDataItem(position);
	}

	public Map<String, String> getDataItem(int p) {
		return data.get(p);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, String> map = getDataItem(position);
		// A null map yields null instead of a row view.
		if (map == null) {
			return null;
		}

		ViewHolder holder;
		View view;
		if (convertView == null) {
			// Passing parent with false gives the row the parent's layout params without attaching
			// it; the list attaches it itself.
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_anchor_fans_item, parent, false);
			holder = new ViewHolder();
			
			holder.rankView = (TextView) view.findViewById(R.id.rank_id);
			holder.nickView = (TextView) view.findViewById(R.id.anchor_fans_nick);
			holder.intimacyView = (TextView) view.findViewById(R.id.qinmidu);
			holder.avatarView = (CircleImageView) view.findViewById(R.id.anchor_fans_logo);
			holder.intimacyLevelView = (RecycleImageView) view.findViewById(R.id.qinmidu_lv);
			holder.rankIconView = (RecycleImageView) view.findViewById(R.id.rank_icon);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// "id" holds the rank as a string and must be present. Ranks "1" to "3" get a medal
		// drawable in place of the number, and any other rank shows the number text.
		String index = map.get("id").toString();
		if (index.equals("1")){
			ImageLoader.getInstance().loadResource(R.drawable.fans_rank_1, holder.rankIconView, DecodeOptions.getDefaultOptions());
			holder.rankIconView.setVisibility(View.VISIBLE);
			holder.rankView.setVisibility(View.GONE);
		} else if (index.equals("2")){
			ImageLoader.getInstance().loadResource(R.drawable.fans_rank_2, holder.rankIconView, DecodeOptions.getDefaultOptions());
			holder.rankIconView.setVisibility(View.VISIBLE);
			holder.rankView.setVisibility(View.GONE);
		} else if (index.equals("3")){
			ImageLoader.getInstance().loadResource(R.drawable.fans_rank_3, holder.rankIconView, DecodeOptions.getDefaultOptions());
			holder.rankIconView.setVisibility(View.VISIBLE);
			holder.rankView.setVisibility(View.GONE);
		} else {
			holder.rankView.setVisibility(View.VISIBLE);
			holder.rankIconView.setVisibility(View.GONE);
		}
		
		// The number is written even for the top three, where rankView is GONE.
		if (index != null){
			holder.rankView.setText(index);
		}
		// With no photoUrl the default portrait is loaded explicitly, so a recycled row drops the
		// previous avatar; the same drawable is passed as the fallback when loading a URL.
		if (map.get("photoUrl") != null) {
			ImageLoader.getInstance().loadImage(map.get("photoUrl").toString(),
					holder.avatarView, DecodeOptions.getDefaultOptions(),
					com.ixnofen.R.drawable.default_portrait);
		} else {
			ImageLoader.getInstance().loadResource(com.ixnofen.R.drawable.default_portrait,
					holder.avatarView, DecodeOptions.getDefaultOptions());
		}
		// Missing values become empty text for the same recycling reason.
		if (map.get("nick") != null) {
			holder.nickView.setText(map.get("nick").toString());
		} else {
			holder.nickView.setText("");
		}
		if (map.get("qinmidu") != null) {
			holder.intimacyView.setText(map.get("qinmidu").toString());
		} else {
			holder.intimacyView.setText("");
		}
		// INVISIBLE rather than GONE keeps the level icon's space when "lv" is missing.
		holder.intimacyLevelView.setVisibility(map.get("lv") != null ? View.VISIBLE : View.INVISIBLE);
		if (map.get("lv") != null){
			// "lv" is parsed as a decimal int; for example "5" loads the icon returned by
			// getQinmiduIcon(5).
			int lv = Integer.parseInt(map.get("lv").toString());
			ImageLoader.getInstance().loadResource(HeartLevelIcons.getQinmiduIcon(lv), 
					holder.intimacyLevelView, DecodeOptions.getDefaultOptions());
		}

		return view;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	static class ViewHolder {
		TextView rankView;
		TextView nickView;
		TextView intimacyView;
		CircleImageView avatarView;
		RecycleImageView intimacyLevelView;
		RecycleImageView rankIconView;
	}
}
