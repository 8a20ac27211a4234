/*
 * A list adapter showing the user's subscribed anchors: portrait, verified mark, name, fan count
 * and a shortened live description. Rows reuse inflated views through a ViewHolder stored as the
 * view tag. Tapping a row reports a statistic, switches channel and opens the anchor's live room.
 * The selector button opens a confirm flow that unsubscribes, removes the row and reports the new
 * count to the listener. setData replaces the whole list, while unsubscribing removes a single
 * row.
 */
package com.yy.mobile.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.basicfunction.livenotice.util.DecimalUtil;
import com.yy.mobile.ui.utils.GifDrawableDecoder;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendCore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The rows backing getCount, getItem and getView, changed only by setData and by a confirmed
	 * unsubscribe.
	 */
	protected List<SubscriptionInfo> subscriptions = new ArrayList<SubscriptionInfo>();
	
	public SubscriptionListener listener = null;
	
	public SubscriptionAdapter(Context context, SubscriptionListener sl){
		mContext = context;
		listener = sl;
	}

	/**
	 * Finds a row's child views once at inflation, so recycled rows skip findViewById.
	 */
	public static final class ViewHolder {
		public ViewHolder(View view) {
			portraitIcon = (CircleImageView) view
					.findViewById(R.id.iv_portrait_headIcon);
			authIcon = (CircleImageView) view
					.findViewById(R.id.iv_portrait_authVIcon);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			fansCountView = (TextView) view
					.findViewById(R.id.tv_fans_count);
			descView = (TextView) view.findViewById(R.id.tv_desclive_name);
			managerSelector = view.findViewById(R.id.iv_manager_selector);
		}


		public CircleImageView portraitIcon; // 主播头像
		public CircleImageView authIcon; // 主播加V标记
		public TextView nameView; // 主播昵称
		public TextView fansCountView;// 粉丝数
		public TextView descView; // 直播描述
		public View managerSelector; //编辑框
	}

	@Override
	public int getCount() {
		return subscriptions.size();
	}

	@Override
	public SubscriptionInfo getItem(int pos) {
		// 越界时取最后一项
		if(pos >= subscriptions.size())
		{
			pos = subscriptions.size() - 1;
		}
		return subscriptions.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// 越界时取最后一项
		if(pos >= subscriptions.size())
		{
			pos = subscriptions.size() - 1;
		}
		return subscriptions.get(pos).liveId;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// Inflates only when the list gives no view to recycle. A recycled view already carries
		// its ViewHolder tag.
		if (null == view) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_live_notice_item, arg2, false);
			view.setTag(new ViewHolder(view));
		}

		final SubscriptionInfo SubscriptionInfo = getItem(position);
		final ViewHolder viewHolder = (ViewHolder) view.getTag();

		// GIF thumbnails get a GIF decoder so they animate. Both paths use default_portrait while
		// loading and when loading fails.
		if (ImageLoader.isGifUrl(SubscriptionInfo.thumb)) {
			ImageLoader.getInstance().loadImage(
					SubscriptionInfo.thumb,
					viewHolder.portraitIcon,
					DecodeOptions.getFullSizeRgb565Options(),
					com.ixnofen.R.drawable.default_portrait,
					com.ixnofen.R.drawable.default_portrait,
					new GifDrawableDecoder(true));
		} else {
			ImageLoader.getInstance().loadImage(
					SubscriptionInfo.thumb,
					viewHolder.portraitIcon,
					DecodeOptions.getFullSizeRgb565Options(),
					com.ixnofen.R.drawable.default_portrait);
		}

		// 粉丝数
		viewHolder.fansCountView.setText(formatFansCount(SubscriptionInfo.users));

		// 主播加V标志
		if (SubscriptionInfo.anchorAuthV == null
				|| SubscriptionInfo.anchorAuthV.isEmpty()) {
			viewHolder.authIcon.setVisibility(View.GONE);
		} else if (SubscriptionInfo.anchorAuthV.equals("0")) {
			viewHolder.authIcon.setVisibility(View.GONE);
		} else if (SubscriptionInfo.anchorAuthV.equals("1")) {
			viewHolder.authIcon
					.setBackgroundResource(com.ixnofen.R.drawable.common_portrait_auth_v_1);
			viewHolder.authIcon.setVisibility(View.VISIBLE);
		} else if (SubscriptionInfo.anchorAuthV.equals("2")) {
			viewHolder.authIcon
					.setBackgroundResource(com.ixnofen.R.drawable.common_portrait_auth_v_10);
			viewHolder.authIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.authIcon.setVisibility(View.GONE);
		}
		
		// 昵称
		viewHolder.nameView.setText(SubscriptionInfo.stageName);

		// 直播描述
		if (!EmptyUtils.empty(SubscriptionInfo.liveDesc)) {
			viewHolder.descView.setVisibility(View.VISIBLE);
			String show = "";
			// Descriptions over 15 chars show the first 15 plus "...": a 20-char text shows 15
			// chars then the dots.
			if (SubscriptionInfo.liveDesc.length() > 15) {
				show = SubscriptionInfo.liveDesc.substring(0, 15) + "...";
			} else {
				show = SubscriptionInfo.liveDesc;
			}

			viewHolder.descView.setText(show);
		} else {
			viewHolder.descView.setText("我在Nova直播等你...");
			viewHolder.descView.setVisibility(View.VISIBLE);
		}

		viewHolder.managerSelector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured when this row was bound, not the row's position when
				// clicked.
				showUnsubscribeDialog(SubscriptionInfo, position);
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The listener is told before the statistic is reported and the channel switches.
                if (listener != null) {
                    listener.onSubscriptionClicked();
                }
				
				Property property = new Property();
				property.putString("key1", String.valueOf(SubscriptionInfo.sid));
				property.putString("key2", String.valueOf(SubscriptionInfo.liveId));
				CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(),
						"50010", "0002",property);

				CoreManager.getCore(SlipChannelService.class).switchChannel(16,new SlipChannelGroup());
				
				// Opening the live room is skipped when no IMobileLiveView core is registered.
				if (CoreManager.getCore(IMobileLiveView.class) != null) {
					CoreManager.getCore(IMobileLiveView.class).getTemplateSelectorInstance().universalToChannel(mContext,
							SubscriptionInfo.sid, SubscriptionInfo.ssid, SubscriptionInfo.liveId, "HomeLiveNoticePush", SubscriptionInfo.templateId, null);
				}
			}
		});

		return view;
	}

	/**
	 * Counts under 100000 print as-is, so 99999 gives "99999人". Larger counts are shown in units
	 * of ten thousand with one decimal.
	 */
	private String formatFansCount(int fansCount) {
		if (fansCount < 100000) {
			return String.valueOf(fansCount) + "人";
		}

		// For example, 123456 gives "12.3456", which half-up rounding turns into "12.3", so the
		// result is "12.3万人".
		String str = String.valueOf(fansCount/10000.0);
		try {
			str = DecimalUtil.roundDecimal(str, 1, BigDecimal.ROUND_HALF_UP);
		}catch (Exception e) {
			// If rounding throws, the unrounded text is kept, such as "12.3456万人".
			MLogger.error("LivePushAdapter","str " + e);
		}

		return str + "万人";
	}
	
	/**
	 * mContext must be a BaseActivity, because each step casts it to reach the dialog manager.
	 * This shows a popup list with one unsubscribe option, and choosing it opens a titled
	 * OK/Cancel confirmation.
	 */
	private void showUnsubscribeDialog(final SubscriptionInfo SubscriptionInfo, final int position) {

        DialogButton cDialogButton = new DialogButton("取消关注", new DialogButton.ClickAction() {
            @Override
            public void onClick() {
				((BaseActivity)mContext).getDialogManager().setCancelable(true);
				((BaseActivity)mContext).getDialogManager()
                        .setCanceledOnTouchOutside(true);
				((BaseActivity)mContext).getDialogManager()
                        .showOkCancelDialogTitled(
                                "确认不再关注吗？",
                                "确定", "取消", true,
                                new DialogHelper.OkCancelCallback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onOk() {
										// The core unsubscribe call is made even when the row
										// check below fails, such as when the list was replaced
										// while the dialog was open.
										CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(SubscriptionInfo.liveId);
										
										// Removes the row only while the captured position is
										// still in range, then reports the new size before the
										// list redraws.
										if (subscriptions.size() > position)
										{
											subscriptions.remove(position);
											if (listener != null) {
												listener.onSubscriptionCountChanged(subscriptions.size());
											}
											notifyDataSetChanged(); // 因为要删除一项，所以需要通知刷新
										}
                                    }
                                });
            }
        });

		List<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(cDialogButton);
        ((BaseActivity) mContext).getDialogManager().showPopupListWithTitle(buttons, "取消");
	}
	
	/**
	 * A list that EmptyUtils.empty reports as empty is ignored, so the existing rows stay.
	 */
	public void setData(List<SubscriptionInfo> list) {
		// When a list is accepted, its elements are copied into the adapter's own list.
		if (!EmptyUtils.empty(list)) {
			subscriptions.clear();
			subscriptions.addAll(list);
			this.notifyDataSetChanged();
		}
	}


	/**
	 * Row click and count change callbacks. The count is reported only after a confirmed
	 * unsubscribe removes a row.
	 */
	public interface SubscriptionListener {
		void onSubscriptionClicked();
		void onSubscriptionCountChanged(int num);
	}

}
