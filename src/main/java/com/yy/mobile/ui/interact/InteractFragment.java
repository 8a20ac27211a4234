/*
 * Hosts a row of tabs over a pager of InteractTab pages. onCreate registers with CoreManager and
 * seeds the tab list from IInteractService, giving the first tab an InteractAppFragment;
 * onCreateView hands a copy to TabPagerAdapter and opens the last tab. Later tabs arrive through
 * addTabToNear, which sorts by id and pushes a fresh copy to the adapter, while showTabbyTAG
 * remembers a requested biz until such a tab exists. Page selection clears the app tab's red dot
 * and reports a statistic per tab kind.
 */
package com.yy.mobile.ui.interact;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.android.small.Small;
import com.yy.mobile.ui.community.DiscoveryRedDotManager;
import com.yy.mobile.ui.social.common.SocialCommonHelper;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.community.IDiscoveryRedDotClient;
import com.garvato.core.interact.IInteractCoreClient;
import com.garvato.core.interact.IInteractService;
import com.garvato.core.interact.InteractTab;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InteractFragment extends PagerFragment {

	private TabPagerAdapter pagerAdapter;
	private View rootView;
	private PagerSlidingTabStrips tabStrip;
	private SelectedViewPager viewPager;

	/**
	 * Master tab list; the adapter keeps its own copy, so a change here shows only after setData.
	 */
	private List<InteractTab> tabs = new ArrayList<>();

	public static final String ACTION_INTERACTFRAGMENT_CREATE = "ACTION_INTERACTFRAGMENT_CREATE";

	public static final String TAB_BIZ_NEARBY = "TAB_BIZ_NEARBY";
	public static final String TAB_BIZ_APP = "TAB_BIZ_APP";

	/**
	 * Biz asked for by showTabbyTAG before a matching page existed; addTabToNear selects it once
	 * that tab is added.
	 */
	private String pendingTabTag;

	public InteractFragment() {
	}

	public static InteractFragment newInstance() {
		InteractFragment fragment = new InteractFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoreManager.addClient(this);
		SocialCommonHelper.init();
		// Runs before onCreateView, which gives these tabs to the adapter and selects the last
		// one.
		initTabs();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CoreManager.removeClient(this);
	}

	@CoreEvent(clientClass = IInteractCoreClient.class)
	public void addTabToNear(int id, String name, String biz, IPagerFragment fragment) {
		MLogger.info(this, "[addTabToNear] - nearby");
		// Before onCreateView has built pagerAdapter the event is dropped, and the tab is not kept
		// for later.
		if (this.tabs != null && this.checkActivityValid() && pagerAdapter != null) {
			// Tabs are unique by biz; a second tab with a known biz is ignored whatever its id or
			// name.
			for (InteractTab tab: this.tabs) {
				if (tab != null && tab.biz !=null && tab.biz.equals(biz)) {
					MLogger.info(this, name + " has already added");
					return;
				}
			}

			InteractTab t = new InteractTab(id, name, biz, String.valueOf(id), fragment);
			this.tabs.add(t);
			// Ascending by id, so ids 3 then 1 arriving give the order 1, 3; the new tab's index
			// follows from its id, not from when it arrived.
			Collections.sort(this.tabs, new TabIdComparator());
			pagerAdapter.setData(this.tabs);
			tabStrip.setViewPager(viewPager);
			tabStrip.notifyDataSetChanged();

			// Completes an earlier showTabbyTAG call that found no page for this biz.
			if (pendingTabTag!= null && pendingTabTag.equals(biz)) {
				this.showTabbyTAG(biz);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		MLogger.info(this, "[onCreateView] - nearby");
		rootView = inflater.inflate(R.layout.fragment_interact, container, false);

		tabStrip = (PagerSlidingTabStrips) rootView.findViewById(R.id.tabs_interact);
		tabStrip.setIndicatorHeight(DisplayUtils.dip2px(getContext(), 3.0f));
		tabStrip.setTypeface(null,Typeface.NORMAL);
		tabStrip.setTabBackground(com.ixnofen.R.drawable.nav_white_bg);
		tabStrip.setUseFadeEffect(true);
		tabStrip.setFadeEnabled(true);
		tabStrip.setZoomMax(0.1f);

		viewPager = (SelectedViewPager) rootView.findViewById(R.id.sp_interact);
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setData(this.tabs);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Indexes the fragment's list, which matches the adapter's copy only because
				// setData follows every change.
				InteractTab interactTab = tabs.get(position);
				if (interactTab.biz.equals(TAB_BIZ_APP)) {
					tabStrip.showRedDot(position, false);
					// Resetting the stored count keeps the next onCreateView from showing the dot
					// again.
					DiscoveryRedDotManager.getInstance().setAppRedDotCount(0);
					// Each selection reports one action under the same event id, with the last
					// code telling the app tab, the nearby tab and any other tab apart.
					CoreManager.getCore(StatisticApi.class).reportLiveAction(
							CoreManager.getCore(IAuthCore.class).getUserId(), "52901", "0003");
				} else if (interactTab.biz.equals(TAB_BIZ_NEARBY)) {
					CoreManager.getCore(StatisticApi.class).reportLiveAction(
							CoreManager.getCore(IAuthCore.class).getUserId(), "52901", "0001");
				} else {
					CoreManager.getCore(StatisticApi.class).reportLiveAction(
							CoreManager.getCore(IAuthCore.class).getUserId(), "52901", "0002");
				}
			}
		});
		Intent intent = new Intent(ACTION_INTERACTFRAGMENT_CREATE);
		Small.startAction(intent, getActivity());
		int appRedDotCount = DiscoveryRedDotManager.getInstance().getAppRedDotCount();
		MLogger.info(this, "feng more reddot count=" + appRedDotCount);
		// Restores the app tab's dot from the stored count on each view creation.
		notifyShowRedDot(appRedDotCount > 0);
		viewPager.setCurrentItem(this.tabs.size()-1);

		return rootView;
	}

	private DiscoveryRedDotManager.RedDotListener communityTabListener;

	@CoreEvent(clientClass=IDiscoveryRedDotClient.class)
	public void notifyShowRedDot(boolean show){
		int tabIndex = CoreManager.getCore(IInteractService.class).indexOfBiz(tabs, TAB_BIZ_APP);
		if (!show) {
			tabStrip.showRedDot(tabIndex, false);
		} else if (viewPager.getCurrentItem() != tabIndex) {
			tabStrip.showRedDot(tabIndex, true);
		}
	}

	/**
	 * Selects the first tab whose biz equals TAG and whose index is below the adapter's count;
	 * with three tabs but a count of two, a match at index 2 is skipped and TAG becomes pending. A
	 * null TAG changes nothing.
	 */
	public void showTabbyTAG(String TAG) {
		if (TAG != null) {
			int tabsSize = tabs.size();
			int pagerSize = pagerAdapter.getCount();
			boolean find = false;
			for (int i=0; i<tabsSize; i++) {
				InteractTab tab = tabs.get(i);
				if (tab != null && TAG.equals(tab.biz) && i < pagerSize) {
					viewPager.setCurrentItem(i);
					find = true;
					break;
				}
			}

			if (find) {
				this.pendingTabTag = null;
			} else {
				this.pendingTabTag = TAG;
			}
		}
	}

	private void initTabs() {
		tabs.addAll(CoreManager.getCore(IInteractService.class).getTabs());
		// getTabs must return at least one tab, since index 0 is read directly; that tab's
		// fragment is replaced by a new InteractAppFragment.
		InteractTab tab = tabs.get(0);
		tab.setFragment(InteractAppFragment.newInstance());
	}

	/**
	 * Orders by id difference; a null on either side compares as equal.
	 */
	private class TabIdComparator implements Comparator {

		@Override
		public int compare(Object a, Object b) {
			return compareTabs((InteractTab) a, (InteractTab) b);
		}

		public int compareTabs(InteractTab t1, InteractTab t2) {
			if (t1 != null && t2 != null) {
				return t1.id - t2.id;
			} else {
				return 0;
			}
		}
	}

	private class TabPagerAdapter extends FixedPageFragmentAdapter {
		private List<InteractTab> tabs = new ArrayList<>();

		TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setData(List<InteractTab> tabs) {
			this.tabs.clear();
			this.tabs.addAll(tabs);
			notifyDataSetChanged();
		}

		@Override
		public IPagerFragment getItem(int position) {

			// Building any page also records the strip's current position with IInteractService.
			if (tabStrip != null) {
				CoreManager.getCore(IInteractService.class).setTabIndex(tabStrip.getCurrentPosition());
			}

			InteractTab tab = tabs.get(position);
			if (tab != null && tab.fragment != null) {
				return tab.fragment;
			} else {
				// A tab without a fragment gets a blank PagerFragment, new on each call.
				return new PagerFragment();
			}
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			InteractTab tab = tabs.get(position);
			return tab.name;
		}
	}
}
