/*
 * Hosts three channel tabs (own channels, favorites, recent visits) in a ViewPager with a sliding
 * tab strip. The uid and the starting tab come from intent extras; both default to 0 when extras
 * are absent. ChannelTabsAdapter maps each tab's MenuInfo id to its fragment, and the page-change
 * listener reports a statistic per selected tab.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;

/**
 * 我的频道 界面
 */
public class RecordActivity extends BaseActivity {

	/**
	 * With three pages, a limit of two keeps every page alive whichever tab is current: from tab
	 * 0, pages 1 and 2 are both within two of it.
	 */
	private static final int OFFSCREEN_PAGE_LIMIT = 2;
	public static final String ARG_NAV_ID = "enter_navid";

	public static final int TAB_MY_CHANNEL = 0;			//我的频道
	public static final int TAB_FAVOR 	   = 1;			//频道收藏
	public static final int TAB_RECENT     = 2;			//最近访问

	public static final String ARG_UID = "enter_uid";
	private long loginUid;
	private SelectedViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private ChannelTabsAdapter pagerAdapter;

	private int currentPosition = 0;
	private SimpleTitleBar titleBar;

	private ArrayList<MenuInfo> tabs = new ArrayList<MenuInfo>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorate);

		// The uid is forwarded to the own-channels tab; the nav id selects the starting tab.
		if(getIntent().getExtras() != null){
			loginUid = getIntent().getExtras().getLong(ARG_UID);
			currentPosition = getIntent().getExtras().getInt(ARG_NAV_ID);
		}

		initTitleBar();

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.favor_top_tabs);
		viewPager = (SelectedViewPager) findViewById(R.id.favorViewPager);

		MenuInfo myChannel = new MenuInfo();
		myChannel.tabName = "我的频道";
		myChannel.id = 0;
		MenuInfo favorChannel = new MenuInfo();
		favorChannel.tabName = "频道收藏";
		favorChannel.id = 1;
		MenuInfo recentChannel = new MenuInfo();
		recentChannel.tabName = "最近访问";
		recentChannel.id = 2;

		tabs.add(myChannel);
		tabs.add(favorChannel);
		tabs.add(recentChannel);

		pagerAdapter = new ChannelTabsAdapter(getSupportFragmentManager(), tabs, loginUid);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(pageChangeListener);
		viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

		// Positions past the last tab are ignored and the pager stays on the first tab.
		if (currentPosition < tabs.size()) {
					viewPager.setCurrentItem(currentPosition, false);
		}
	}

	private void initTitleBar(){
		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitlte("我的频道");
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Switches on the tab's id rather than its position, so the statistic follows the tab
			// even if the list order changes.
			if(tabs != null && position < tabs.size()){
				currentPosition = position;
				int tabId = tabs.get(position).id;
				switch (tabId) {

								case TAB_MY_CHANNEL:
									CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"MyChannel","MyChannel");
									break;
								case TAB_FAVOR:
									CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"MyChannel","MyFavor");
									break;
								case TAB_RECENT:
									CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"MyChannel","Recently");
									break;
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Keeps its own copy of the tab list, so later changes to the activity's list do not alter the
	 * page count.
	 */
	public static class ChannelTabsAdapter extends FixedFragmentStatePagerAdapter {

		private ArrayList<MenuInfo> tabs = new ArrayList<MenuInfo>();
		private long uid;

		/**
		 * @param fm An interface to the state of a fragment.
		 */
		public ChannelTabsAdapter(FragmentManager fm, ArrayList<MenuInfo> data, long uid) {
			super(fm);
			this.uid = uid;
			if(data != null){
				tabs.addAll(data);
			}
		}

		@Override
		public Fragment getItem(int position) {

			// An unknown id or a position beyond the tabs falls back to the recent-visits
			// fragment.
			if(tabs != null && tabs.size() > position){
				switch (tabs.get(position).id) {

					case TAB_MY_CHANNEL:
						// Only this tab receives the uid, together with a fixed statistic id for
						// channel navigation.
						return MyChannelFragment.newInstance(uid, "12005");

					case TAB_FAVOR:
						return FavorChannelFragment.newInstance();

					case TAB_RECENT:
						return new LatestAccessFragment();

				}
			}

			return new LatestAccessFragment();
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		public ArrayList<MenuInfo> getTabs() {
			return tabs;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).tabName;
		}
	}

}
