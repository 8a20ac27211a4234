/*
 * Shows search results in a list with four row layouts, chosen by each item's viewType: keyword
 * matches, channel entries, tag links and separators. The fragment passes a keyword and a list to
 * setItems; the list view then calls getCount, getItemViewType and getView. getView reuses the
 * holder stored in a recycled row's tag, fills the row with text highlighted against the stored
 * keyword, and attaches click handlers that search again, open a channel or a label page, and
 * report statistics. The adapter keeps the list object it was given, so clearItems empties the
 * caller's list too.
 */
package com.yy.mobile.ui.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.search.SearchActivity;
import com.yy.mobile.ui.search.fragment.SearchFragment;
import com.yy.mobile.ui.search.model.SearchChannelData;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.search.SearchView;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.CoreStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索适配器
 */
public class SearchListAdapter extends BaseAdapter{
	private Context mContext;
	SearchFragment searchFragment;
	/**
	 * Starts as an empty list and is then replaced by whatever list setItems receives. That list
	 * is held by reference, not copied.
	 */
	List<SearchChannelData> items = new ArrayList<SearchChannelData>();
	/**
	 * The keyword used to highlight titles and ids. It is null until setItems is first called.
	 */
	String key;
	/**
	 * Overwritten at the start of every getView call, so it only describes the row being bound at
	 * that moment.
	 */
	private int currentViewType;

	public SearchListAdapter(SearchFragment searchFragment) {
		this.searchFragment = searchFragment;
		// The context is read once at construction, so the fragment should already have one when
		// the adapter is built.
		this.mContext = searchFragment.getContext();
	}
	
	public void setItems(String key, List<SearchChannelData> items) {
		this.items = items;
		this.key = key;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list object passed to setItems, not a private copy.
	 */
	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * getItemViewType returns item.viewType unchanged, so every item's viewType must lie between 0
	 * and 3. The list view requires view types to fall in the range from 0 up to this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		return items.get(position).viewType;
	}

	public SearchChannelData getItemAt(int position) {
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * Ids are positions, so they change whenever setItems replaces the data.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Works only when the list view hands back a recycled row built for the same view type,
	 * because each case casts the row's tag to its own holder class.
	 */
	@Override
	public View getView(final int position , View convertView, ViewGroup parent) {
		ChannelHolder holder = null;
		final SearchChannelData item = getItemAt(position);
		currentViewType = item.viewType;
		switch (currentViewType) {
		case 0:
			MatchHolder matchHolder;
			if (convertView == null) {
				matchHolder = new MatchHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_match, parent, false);
				matchHolder.matchText = (TextView) convertView.findViewById(R.id.tv_item_search_match);
				
				convertView.setTag(matchHolder);
			} else {
				matchHolder = (MatchHolder) convertView.getTag();
			}
			
			// 匹配项点击查看详情
			convertView.findViewById(R.id.layout_click).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When both ids are 0 the row is a keyword suggestion: its title goes into the
					// search box and the search reruns on the current tab. Otherwise the row opens
					// that channel. The statistic below is reported in both cases.
					if (item.topCid == 0 && item.subCid == 0) {
						searchFragment.setEditText(item.title);
						searchFragment.goSearch(item.title, SearchActivity.currentTab);
					}
					else
						NavigationUtils.toChannel(searchFragment.getActivity(), item.topCid, item.subCid, null);
					
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0602",
							"0003");
				}
			});
			// The matching text in the title is coloured with the highlight colour.
			matchHolder.matchText.setText(StringUtils.highlightKeyword(getItemAt(position).title, key, Color.parseColor("#fac200")));
			break;
		case 1:
			if (convertView == null) {
				holder = new ChannelHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favor_channel_item, parent, false);
				holder.channelIdText = (TextView) convertView.findViewById(R.id.TxChannelId);
				holder.title = (TextView) convertView.findViewById(R.id.TxChannelName);
				holder.countText = (TextView) convertView.findViewById(R.id.TxChannelCount);
				holder.logoImage = (RecycleImageView) convertView.findViewById(R.id.iv_logo);
				holder.livingIcon = (ImageView) convertView.findViewById(R.id.livingIcon);
				convertView.setTag(holder);
			} else {
				holder = (ChannelHolder) convertView.getTag();
			}
			
			// The listener is set again on every bind so that it refers to this position's item
			// and not to the item the recycled row showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The statistic is reported before the network check, so it is sent even when
					// no navigation follows.
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50301",
							"0010");
					if (!NetworkUtils.isNetworkAvailable(mContext)) {
						Toast.makeText(mContext, com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
					} else {
						if (item != null) {
							NavigationUtils.toChannel(mContext, item.topCid, item.subCid, "12007");
						}
					}
				}
			});
			
			// An empty logo URL shows the default icon directly. Otherwise that same icon is the
			// loader's fallback.
			if (!CoreStringUtils.isEmpty(item.channelLogo)) {
				ImageLoader.getInstance().load(item.channelLogo, holder.logoImage, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.channel_icon_default);
			} else {
				holder.logoImage.setImageResource(com.ixnofen.R.drawable.channel_icon_default);
			}
			holder.title.setText(StringUtils.highlightKeyword(item.title, this.key,Color.parseColor("#fac200")));
			// The displayed channel number is topAsid, so a keyword typed as digits is highlighted
			// here.
			holder.channelIdText.setText(StringUtils.highlightKeyword(String.valueOf(item.topAsid), this.key,Color.parseColor("#fac200")));
			if (item.isLiving) {
				holder.livingIcon.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so the row layout doesn't
				// shift.
				holder.livingIcon.setVisibility(View.INVISIBLE);
			}
			
			holder.countText.setText(String.valueOf(item.onlineCount));
			break;
		case 2:
			TagHolder tagHolder;
			if (convertView == null) {
				tagHolder = new TagHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tag_match, parent, false);
				tagHolder.tagText = (TextView) convertView.findViewById(R.id.tv_item_search_tag_match);
				
				convertView.setTag(tagHolder);
			} else {
				tagHolder = (TagHolder) convertView.getTag();
			}
			
			// 标签点击查看详情
			convertView.findViewById(R.id.tag_layout_click).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 1 navigates in-app with the title and saves it as a keyword. Type 2
					// opens a label list whose URL carries the URL-encoded title. For any other
					// type nothing navigates. showRelatedWord runs for every type.
					if (item.type == 1) {
						NavigationUtils.navigateTo(searchFragment.getActivity(), -23, item.title);
						CoreManager.getCore(SearchView.class).saveKeyword(item.title);
					}
					else if (item.type == 2)
						RestRouter.getInstance().navigate(searchFragment.getActivity(), "garvato://YY5LiveIndex/labelList/"+Uri.encode(item.title)+"/4");
					CoreManager.getCore(SearchView.class).showRelatedWord(item.title);
				}
			});
			String text = "查看全部“" + item.title + "”直播";
			// The filter word is highlighted only when it is not empty. Otherwise the plain
			// sentence is shown.
			if (!EmptyUtils.empty(item.filterWord)) {
				tagHolder.tagText.setText(StringUtils.highlightFilterWord(text, item.filterWord));
			} else {
				tagHolder.tagText.setText(text);
			}
			MLogger.info("filterWord", "filterWord = " + item.filterWord);
			
			// The exposure is reported each time a type-2 row is bound, so scrolling it back into
			// view reports it again.
			if (item.type == 2) {
				// 标签曝光
				Property property = new Property();
				property.putString("key1", Uri.encode(item.title));
				CoreManager.getCore(StatisticApi.class).reportObjectStat(
						CoreManager.getCore(IAuthCore.class).getUserId(), "50309",
						"0002", property);
			}
			
			break;
		case 3: // 这一段用作分割线
			// The holder stays empty, because the separator row has nothing to bind.
			SeparatorHolder separatorHolder;
			if (convertView == null) {
				separatorHolder = new SeparatorHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_title_seperator, parent, false);
				convertView.setTag(separatorHolder);
			} else {
				separatorHolder = (SeparatorHolder) convertView.getTag();
			}
			break;
		default:
			// A blank view is created for any unknown type and is never stored for reuse.
			convertView = new View(mContext);
			break;
		}
		return convertView;
	}

	public class MatchHolder {
		TextView matchText; // 匹配
	}
	
	public class TagHolder {
		TextView tagText; // 标签
	}
	
	static class ChannelHolder {
		TextView title;
		TextView channelIdText;
		RecycleImageView logoImage;
		TextView countText;
		ImageView livingIcon;
	}

	public class SeparatorHolder {
		TextView separatorText; // 分割线
	}
}
