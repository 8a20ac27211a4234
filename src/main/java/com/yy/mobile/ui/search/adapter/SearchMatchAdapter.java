/*
 * Lists search matches in a single row layout. Each row shows the title with every
 * case-insensitive occurrence of the keyword coloured, plus the topAsid number and an icon, and a
 * tap opens the channel. Data arrives through updateData, which clears the old list and refreshes,
 * or through storeDataSilently, which swaps the list in without any refresh. getData returns the
 * held list itself, so callers share it with the adapter.
 */
package com.yy.mobile.ui.search.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.NavigationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchMatchAdapter extends BaseAdapter{
	private Context mContext;

	private List<SearchMatchResult> results = new ArrayList<SearchMatchResult>();
	private String keyword;
	
	public SearchMatchAdapter(Context context){
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return results.size();
	}

	/**
	 * Returns null for an out-of-range position. getView, by contrast, indexes the list directly.
	 */
	public SearchMatchResult getResultAt(int position) {
		if (position >= 0 && position < results.size()) {
			return results.get(position);
		}
		return null;
	}
	
	@Override
	public Object getItem(int position) {
		return getResultAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position , View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
			viewHolder.title = (TextView) convertView.findViewById(R.id.serach_item_title);
			viewHolder.channelIdText = (TextView)convertView.findViewById(R.id.serach_item_channel_num);
			viewHolder.channelIcon = (RecycleImageView) convertView.findViewById(R.id.channel_icon);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String title = results.get(position).title;
		if (keyword  != null && keyword.length() > 0) {
			SpannableString s = new SpannableString(title);
			// Highlight every case-insensitive occurrence of the keyword
			for (int i = 0; i <= title.length() - keyword.length(); i++) {
				// Scans each start index where the keyword could still fit. Example: title
				// "abcab", keyword "ab". At i=0 "ab" matches and is coloured over 0 to 2. At i=2
				// "ca" does not match. At i=3 endIndex is 5, so substring(3) gives "ab", which is
				// coloured over 3 to 5.
				int endIndex = i + keyword.length();
				String sub = "";
				if (endIndex <= title.length() - 1) {
					sub = title.substring(i, endIndex);
				} else {
					sub = title.substring(i);
				}
				if (sub.equalsIgnoreCase(keyword)) {
					s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.ixnofen.R.color.top_bar_line_color)),
							i, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Jumps past the match so that matches don't overlap. For title "aaa" and
					// keyword "aa", only 0 to 2 is coloured.
					i += keyword.length() - 1;
				}
			}
			
			// Colours the whole title when it equals the keyword, ignoring case.
			if (title.length() == keyword.length() && title.equalsIgnoreCase(keyword)) {
				s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.ixnofen.R.color.top_bar_line_color)),
						0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.title.setText(s);
		} else {
			viewHolder.title.setText(title);
		}
		viewHolder.channelIdText.setText(String.valueOf(this.results.get(position).topAsid));
		  ImageLoader.getInstance().loadImage(this.results.get(position).icon, viewHolder.channelIcon  , DecodeOptions.getDefaultOptions() , com.ixnofen.R.drawable.icon_default_live , com.ixnofen.R.drawable.icon_default_live);
		// The ids are copied into finals so the listener keeps this row's values even after the
		// row is recycled.
		final long topCid = this.results.get(position).topCid;
		final long subCid = this.results.get(position).subCid;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtils.toChannel(mContext, topCid, subCid, "13002");
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView title;
		TextView channelIdText;
		RecycleImageView channelIcon;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	/**
	 * Clears the list held until now before replacing it. A list obtained earlier from getData, or
	 * passed in earlier, ends up empty, unless that same list is the one passed in now.
	 */
	public void updateData(String keyword, List<SearchMatchResult> results){
		if (this.results != results) {
			this.results.clear();
		}
		this.results = results;
		this.keyword = keyword;
		notifyDataSetChanged();
	}
	/**
	 * Does not notify the list view. The caller should call notifyDataSetChanged before the list
	 * next reads its count, or the list view and the adapter disagree on the data.
	 */
	public void storeDataSilently(String keyword , List<SearchMatchResult> results){
		this.results = results;
		this.keyword = keyword;
	}
	
	public List<SearchMatchResult> getData(){
		return results;
	}
	
	/**
	 * Serializable, so a list of results can be stored in a Bundle or Intent.
	 */
	public static class SearchMatchResult implements Serializable{
		public long topCid;
		public long topAsid;
		public long subCid;
		public String title;
		public String icon;
		public boolean isLiving;
		public int onlineCount;
		
	}
}
