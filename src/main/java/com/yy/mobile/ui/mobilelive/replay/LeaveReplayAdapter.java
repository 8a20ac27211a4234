/*
 * Shows replay cards in a clip-style pager and opens the tapped replay. setData, addItems and
 * clearItems change one owned list and ask the pager to redraw, and getCount and getView read from
 * that list. getView reuses a card view through a ViewHolder kept in its tag, fills the title,
 * viewer count and cover image, then attaches a click handler to the image area. A tap is ignored
 * while the pager reports it is switching pages. Otherwise the tap sends a statistic chosen by
 * sourceType, finishes the host activity and opens the replay screen, so the Context given to the
 * constructor must be a LiveBaseActivity.
 */
package com.yy.mobile.ui.mobilelive.replay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.mobilelive.clipviewpager.ClipViewPager;
import com.yy.mobile.ui.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveReplayList;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class LeaveReplayAdapter extends RecyclingPagerAdapter {
	/**
	 * The adapter's own list: callers' lists are copied into it, never kept, so later changes to a
	 * caller's list do not reach the pager.
	 */
	private final List<MobileLiveReplayList.ReplayInfo> items ;
	private final Context mContext;
	private String defaultTitle;
	private final ClipViewPager clipViewPager;
	/**
	 * Only used on click: 1 selects the "0003" statistic code, and any other value, including the
	 * default 0, selects "0009".
	 */
	private int sourceType;


	public LeaveReplayAdapter(Context context, ClipViewPager clipViewPager) {
		this.items = new ArrayList<MobileLiveReplayList.ReplayInfo>();
		this.mContext = context;
		this.clipViewPager = clipViewPager;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void setData(List<MobileLiveReplayList.ReplayInfo> items) {
		// A list EmptyUtils treats as empty keeps the current items and skips the refresh; use
		// clearItems to empty the pager.
		if (!EmptyUtils.empty(items)) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setDefaultTitle(String title) {
		this.defaultTitle = title;
	}

	public void clearItems() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Appends without the empty check setData uses, and always redraws; a null list makes
	 * ArrayList.addAll throw a NullPointerException.
	 */
	public void addItems(List<MobileLiveReplayList.ReplayInfo> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public class ViewHolder {
		RelativeLayout imageLayout;
		TextView tvTitle;
		RecycleImageView imageView;
		TextView viewerCountText;
		LinearLayout container;

		public ViewHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	/**
	 *把数字观众数显示成x万,最大为999W
	 */
	private String formatViewerCount(int viewerCount){
		String viewerCountString;
		// Zero and negative counts both show "0".
		if(viewerCount <= 0){
			viewerCountString = "0";
		}else if(viewerCount>9990000){
			viewerCountString = "999W+";
		}else if(viewerCount>=10000){
			// The count is divided by 10000 as a float, e.g. 123456 gives 12.3456, and the string
			// resource decides how that number is printed.
			viewerCountString = mContext.getResources().getString(R.string.mobile_live_leave_replay_audience_format,viewerCount/10000f);
		}else {
			// Below 10000 the raw number is shown, e.g. 9999 gives "9999".
			viewerCountString = String.valueOf(viewerCount);
		}
		return viewerCountString;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh view is inflated and searched with findViewById; a recycled view gets its
		// holder back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_leave_replay_adapter, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.leave_replay_container);
			holder.imageView = (RecycleImageView) convertView.findViewById(R.id.imgReplay);
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_replayTitle);
			holder.viewerCountText = (TextView) convertView.findViewById(R.id.tv_replayNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position must be below getCount.
		final MobileLiveReplayList.ReplayInfo item = items.get(position);
		// A null entry returns the view untouched, so a recycled view keeps the text, image and
		// click handler of the card it last showed.
		if (item != null) {
			// Titles are chosen in order: the item's own title, then defaultTitle with a fixed
			// suffix, then a fixed default text.
			if (item.title != null && item.title.length()>0) {
				holder.tvTitle.setText(item.title);
			} else {
				if (defaultTitle != null && defaultTitle.length()>0) {
					holder.tvTitle.setText(defaultTitle + "正在直播");
				} else {
					holder.tvTitle.setText("手机Nova新人正在直播");
				}
			}

			// Recorded viewers and guests are added before formatting, e.g. 8000 + 3000 = 11000
			// goes to the ten-thousand branch as 1.1.
			String viewerCount = formatViewerCount(item.record_viewer+item.guestCount);
			holder.viewerCountText.setText(viewerCount+"播放");

			ImageLoader.getInstance().loadImage(item.image_url,
					holder.imageView,
					DecodeOptions.getDefaultOptions(),
					R.drawable.default_mob_live_drawable);
			// A new listener is set on every bind so it replaces the one from the view's previous
			// item, and it captures the final item for this position.
			holder.imageLayout.setOnClickListener(new View.OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					// While the pager is mid-switch, a tap is dropped instead of navigating.
					if (!clipViewPager.getSwitching()) {
						if (sourceType == 1) {
							CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "50402", "0003");
						} else {
							CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "50402", "0009");
						}
						((LiveBaseActivity) mContext).finish();
						LiveActivityNavigator.toMobileLiveReplayWithTitle(mContext,item.live_id,item.anchorUid,item.video_url,item.image_url,item.title, MobileLiveConstants.LIVE_TYPE_ELEVEN);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

}
