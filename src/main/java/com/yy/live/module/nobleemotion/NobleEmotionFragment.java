/*
 * Hosts the noble emotion panel: onCreateView builds a ViewPager backed by NobleEmotionAdapter,
 * fills it from the NobleChatEmotionManager singleton, and draws one indicator dot per page when
 * there is more than one page. The pageChangeListener tracks currentPage and redraws the dots each
 * time a page is selected. A tapped emotion acts only while NobleChatEmotionTipWindow.tipEnabled
 * is set and the current channel is Ent_Type or FRIEND. It then counts the '#'-separated pieces in
 * the current tip text, passes the emotion's shortcut on when that count allows, and reports
 * statistics.
 */
package com.yy.live.module.nobleemotion;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.emotion.ChatEmotion;
import com.garvato.core.noble.emotion.NobleChatEmotionManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class NobleEmotionFragment extends Component
{
	View view;
	ViewPager viewPager;
	NobleEmotionAdapter adapter;
	EditText inputText;
	protected LinearLayout cursorLayout;
	/**
	 * Rebuilt from scratch by updateCursorLayout, with one ImageView per page in page order.
	 */
	protected List<ImageView> cursorDots = new ArrayList<>();

	public NobleEmotionFragment()
	{
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static NobleEmotionFragment instance()
	{
		return new NobleEmotionFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_nobel_emotion, null);
		viewPager = (ViewPager) view.findViewById(R.id.chat_emotion_viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		cursorLayout = (LinearLayout) view.findViewById(R.id.chat_emotion_cursor_layout);
		// getActivity supplies the adapter's Context, so the fragment must already be attached
		// when its view is created.
		adapter = new NobleEmotionAdapter(getActivity(), new EmotionClickListener()
		{
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onEmotionClick(ChatEmotion emotion, int position)
			{
				MLogger.debug(NobleEmotionFragment.this, "onEmotionItemClickListener key=%s,uri=%s,id=%s,png=%s", emotion.getShortcut(), emotion.getUrl_gif_mob(),
						emotion.getId(), emotion.getUrl_png_mob());
				MLogger.debug(NobleEmotionFragment.this, "[onEmotionItemClickListener],isUse=" + NobleChatEmotionTipWindow.tipEnabled);
				// When tipEnabled is false, the tap is only logged.
				if (NobleChatEmotionTipWindow.tipEnabled) {
					ChannelInfo channelInfo = CoreManager.getChannelController().getCurrentChannelInfo();

					// A null channel also falls through to the toast branch.
					if (channelInfo != null
							&& (channelInfo.channelType == ChannelInfo.ChannelType.Ent_Type || channelInfo.channelType == ChannelInfo.ChannelType.FRIEND)) {
						String old = CoreManager.getCore(FairChatContract.class).getFairTipText();
						// Counts the emotions already in the text by its '#' separators; see
						// getNumNobleEmotion.
						int nobleNum = getNumNobleEmotion(old);
						long honourLevel = EntIdentity.myIdentity.honourLevel;
						MLogger.debug(NobleEmotionFragment.this, "[onEmotionItemClickListener],nobleNum==" + nobleNum + "=honourLevel==" + honourLevel);
						sendNobleEmotionNumTip(honourLevel, emotion, nobleNum);

						// Reported on every tap in a supported channel, even when
						// sendNobleEmotionNumTip refuses the shortcut.
						CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51007", "0037", LiveComponent.statisticTag);
						reportEmotionStat(emotion.getId());
					} else {
						Toast.makeText(getActivity(), "抱歉，该频道不支持发贵族表情", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		// When the manager has no list, the adapter stays empty with 0 pages and the empty-state
		// text is shown instead.
		if (NobleChatEmotionManager.getInstance().getEmotions() != null) {
			MLogger.debug(this, "setChatEmotion");
			adapter.setEmotions(NobleChatEmotionManager.getInstance().getEmotions());
		} else {
			((TextView) view.findViewById(R.id.show_noble_empty)).setVisibility(View.VISIBLE);
		}
		viewPager.setAdapter(adapter);
		// Needed because setEmotions itself does not notify the pager.
		adapter.notifyDataSetChanged();
		// A single page gets no dots, and neither does an empty panel.
		if (adapter.getCount() > 1) {
			updateCursorLayout();
		}
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		inputText = null;
	}

	/**
	 * Index of the page on screen; it starts at 0 so the dots drawn in onCreateView mark the first
	 * page.
	 */
	private int currentPage = 0;
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			currentPage = position;
			// Every dot is rebuilt on each selection instead of swapping two drawables.
			if (adapter.getCount() > 1) {
				updateCursorLayout();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
	};

	private void updateCursorLayout()
	{
		int count = adapter.getCount();
		MLogger.debug(this, "[updateCursorLayout],count:" + count + "mCurrentPage:" + currentPage);
		// Clearing both the layout and cursorDots first keeps them in step, one dot per page, with
		// nothing left over from earlier calls.
		cursorLayout.removeAllViews();
		cursorDots.clear();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getActivity());
			// The current page's dot gets one drawable and every other dot gets the other.
			if (i == currentPage) {
				imageView.setImageResource(R.drawable.dot_xuanzhong);
			} else {
				imageView.setImageResource(R.drawable.dot_weixuanzhong);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// These margins and the bottom padding are raw pixels, unlike the adapter's
			// dip-converted delete-icon margin.
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.gravity = Gravity.TOP;
			cursorLayout.addView(imageView, layoutParams);
			cursorDots.add(imageView);
		}
		cursorLayout.setPadding(0, 0, 0, 20);
		cursorLayout.setBackgroundColor(Color.WHITE);
	}

	private void reportEmotionStat(String emtionCode)
	{
		// Maps each of six known emotion ids to its own statistic code, and any other id reports
		// nothing; a null id throws NullPointerException, as any switch on a String does.
		switch (emtionCode) {
		case "garvaTo_01":
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "1602", "0004", LiveComponent.statisticTag);
			break;
		case "garvaTo_02":
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "1602", "0001", LiveComponent.statisticTag);
			break;
		case "garvaTo_03":
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "1602", "0005", LiveComponent.statisticTag);
			break;
		case "garvaTo_04":
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "1602", "0002", LiveComponent.statisticTag);
			break;
		case "garvaTo_05":
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "1602", "0006", LiveComponent.statisticTag);
			break;
		case "garvaTo_06":
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "1602", "0003", LiveComponent.statisticTag);
			break;
		default:
			break;
		}
	}

	public void sendNobleEmotionNumTip(long honourLevel, ChatEmotion emotion, int nobleNum)
	{
		// Three pieces or fewer lets the shortcut through: "a#b#c" splits into 3 and is sent,
		// while "a#b#c#d" splits into 4 and shows the limit toast instead.
		if (nobleNum > 3) {
			Toast.makeText(getActivity(), "只能同时发送3个哦~", Toast.LENGTH_SHORT).show();
		} else {
			// Hands the shortcut to FairChatContract.setSendText.
			CoreManager.getCore(FairChatContract.class).setSendText(emotion.getShortcut());
		}
	}

	public int getNumNobleEmotion(String str)
	{

		// Null input counts as 0; split drops trailing empty strings, so "a#b#" yields 2 and text
		// without '#' yields 1.
		int span = 0;
		if (str != null) {
			String[] strArray;
			strArray = str.split("#");
			span = strArray.length;
			MLogger.debug(this, "[getNumNobleEmotion],length==" + span);
		}
		return span;
	}

	/**
	 * Implemented inline in onCreateView; position is the cell index within the current page.
	 */
	public interface EmotionClickListener
	{

		void onEmotionClick(ChatEmotion emotion, int position);

	}

}
