/*
 * Builds a tabbed community screen: a pager with a tab strip whose tabs come from a list of nav
 * items, plus a publish button over it. onCreateView inflates the layout, wires the tab strip,
 * builds or restores the nav list, hands it to a new adapter through setNavList, and then sets up
 * the publish button. Page changes update index, save the tab through RefreshPrefs, report a
 * statistic and show or hide the publish button. Login, logout and tiny-video config events all
 * share updatePublishButton. The adapter takes its count and titles from the item list, but
 * chooses each page's fragment by position alone.
 */
package com.yy.mobile.ui.community;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.shenqu.ShenquVideoSquareFragment;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.community.DiscoveryCoreApi;
import com.garvato.core.community.entity.CommunityNavItem;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.foundation.TinyVideoConfigClient;
import com.garvato.core.foundation.StatusQuery;
import com.garvato.core.shenqu.ShenquService;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment {

    private static final String TAG = CommunityFragment.class.getSimpleName();

    /**
     * Pager position selected, without animation, on every setNavList call; position 1 is filled
     * by ShenquVideoSquareFragment in getItem.
     */
    public static final int DEFAULT_TAB = 1;
    private static final String KEY_NAV_LIST = "community_nav_list";
    private static final String KEY_CURRENT_TAB = "community_current_tab";

    private FixedTouchViewPager viewPager;
    private PagerSlidingTabStrips tabStrips;
    private CommunityPagerAdapter pagerAdapter;
    /**
     * Also read by notifyShowRedDot, so it must stay in step with the pager; only setNavList and
     * onPageSelected write it.
     */
    private int index = 0;//当前tab的position
    private ArrayList<CommunityNavItem> navList;
    /**
     * Order matters: item i gets id i and title i, and the adapter drops the tab whose title
     * equals tabTitles[2] when ShenquService is unavailable.
     */
    private String[] tabTitles = new String[]{"社区", "短拍", "神曲"};  // 把自己现有的tab填一下
    private PagerSlidingTabStrips.TabClickListener tabClickCallback;
    private ImageView publishButton;
    private boolean permissionChecked = false;
    private View loadingView;
    private View view;

    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    private String noPermissionMessage = "你暂时还没有拍摄权限";


    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_community_layout, container, false);
        initViews(view);
        if (savedInstanceState == null) {
            // 这里先用现有的值填充navlist
            navList = new ArrayList<>();
            for (int i = 0; i < tabTitles.length; i++) {
                CommunityNavItem mCommunityNavItem = new CommunityNavItem();
                mCommunityNavItem.setId(i);
                mCommunityNavItem.setTitle(tabTitles[i]);
                navList.add(mCommunityNavItem);
            }
        } else {
            // Two restore cases. If navList is null and the saved list has entries, navList
            // becomes a copy of it. If navList already exists, the saved entries are appended to
            // it. When the saved list is missing or empty, navList keeps its current value,
            // possibly null, and setItems then leaves the adapter empty.
            ArrayList<CommunityNavItem> list = savedInstanceState.getParcelableArrayList(KEY_NAV_LIST);
            if (navList == null || list == null || list.size() <= 0) {
                if (list != null && list.size() > 0) {
                    navList = new ArrayList<>();
                    navList.addAll(list);
                }
            } else {
                navList.addAll(list);
            }
        }
        // Must follow initViews, which finds viewPager and tabStrips; initPublishButton comes last
        // because it reads the view field assigned above.
        setNavList();
        initPublishButton();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View rootView) {
        viewPager = (FixedTouchViewPager) rootView.findViewById(R.id.pager);
        tabStrips = (PagerSlidingTabStrips) rootView.findViewById(R.id.top_tabs_live);
        tabStrips.setTypeface(null, Typeface.NORMAL);
        tabStrips.setShouldExpand(true);
        tabStrips.setTabBackground(com.ixnofen.R.drawable.nav_white_bg);
        tabStrips.setUseFadeEffect(true);
        tabStrips.setFadeEnabled(true);
        tabStrips.setZoomMax(0.1f);

        tabClickCallback = new PagerSlidingTabStrips.TabClickListener() {

            @Override
            public void onTabClick(int position) {
                if (!EmptyUtils.empty(navList)) {
                    if (position < navList.size()) {
                    }
                }
            }
        };
        tabStrips.setOnClickCallBack(tabClickCallback);
    }


    /**
     * A new adapter is built on each call. It is attached before its items are set, and the tab
     * strip is bound only after setItems, so the strip reads the final count and titles. The
     * listener is registered after setCurrentItem, so the initial selection of DEFAULT_TAB reports
     * no statistic and runs none of the onPageSelected logic.
     */
    public void setNavList() {
        pagerAdapter = new CommunityPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setItems(navList);
        tabStrips.setViewPager(viewPager);
        // Keeps one page on each side alive; with three tabs and DEFAULT_TAB 1, all three
        // fragments stay created.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setCurrentItem(DEFAULT_TAB, false);
        index = viewPager.getCurrentItem();

        tabStrips.setOnPageChangeListener(pageChangeListener);
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            index = position;
            com.yy.mobile.ui.refreshutil.RefreshPrefs.saveTabAndInterval(3, position);
            // Tabs 0 and 2 always hide the button; INVISIBLE keeps its layout space. Only tab 1
            // defers to login and location permission.
            if (index == 0) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50404", "0002");
                publishButton.setVisibility(View.INVISIBLE);
            } else if (index == 1) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50404", "0008");
                // When logged out, the button is always shown so it can lead to login.
                updatePublishButton();
            } else if (index == 2) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50404", "0009");
                publishButton.setVisibility(View.INVISIBLE);
            }
            // Selecting a tab clears its red dot; notifyShowRedDot only ever sets the dot on tab
            // 0.
            tabStrips.showRedDot(position, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreateView reads back only the list. The tab index is not restored, because setNavList
        // always reopens the pager on DEFAULT_TAB.
        outState.putParcelableArrayList(KEY_NAV_LIST, navList);
        outState.putInt(KEY_CURRENT_TAB, index);
    }


    /**
     * Does nothing until onCreateView has run. The result reaches IDiscoveryClient handlers such
     * as DiscoveryFragment.onGetDiscoveryInfo.
     */
    public void needRefresh() {
        if (this.view != null) {
            CoreManager.getCore(DiscoveryCoreApi.class).requestDiscoveryInfo(true);
        }
    }

    /**
     * A hide request returns at once, so it never clears the dot. A show request is dropped while
     * tab 0 is the current page, because that tab is already being viewed.
     */
    public void notifyShowRedDot(boolean isShow) {
        if (!isShow || index == 0 || tabStrips == null) {
            return;
        }
        tabStrips.showRedDot(0, true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (navList != null && navList.size() > 0) {
            navList = null;
        }
        if (tabTitles != null) {
            tabTitles = null;
        }
        pagerAdapter = null;
        tabStrips = null;
        viewPager = null;
    }

    /**
     * Depends on the view field set in onCreateView. On click, a logged-out user is sent to login.
     * A logged-in user first leaves any joined channel, then the action is reported and video
     * recording opens.
     */
    private void initPublishButton() {

        publishButton = (ImageView) view.findViewById(R.id.community_moment_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CoreManager.getAuthCore().isLogined()) {
                    NavigationUtils.toLogin(getContext(), true, false);
                } else {
                    if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
                        CoreManager.getChannelController().leaveChannel();
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50407", "0001");
                    NavigationUtils.toVideoRecordNav(getContext());
                }
            }
        });
        updatePublishButton();
    }

    /**
     * A tiny-video config change can affect the button, so its visibility is recomputed.
     */
    @CoreEvent(clientClass = TinyVideoConfigClient.class)
    public void onTinyVideoConfigUpdate(ConfigItem configItem) {
        updatePublishButton();
    }

    /**
     * When logged in, the button is VISIBLE only if StatusQuery reports location permission, and
     * INVISIBLE otherwise.
     */
    private void updatePublishButton() {
        if(isLogined()) {
            if (CoreManager.getCore(StatusQuery.class).isLocationPermitted()) {
                publishButton.setVisibility(View.VISIBLE);
            } else {
                publishButton.setVisibility(View.INVISIBLE);
            }
        } else {
            publishButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        updatePublishButton();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        updatePublishButton();
    }

    @Override
    public void onKickOff(byte[] extendInfo, int countOfMobile) {
        super.onKickOff(extendInfo, countOfMobile);
    }

    /**
     * Count and titles come from items, while getItem switches on the position. Fragment instances
     * come from the state-saving FragmentManager adapter.
     */
    private class CommunityPagerAdapter extends FixedFragmentStatePagerAdapter {

        private List<CommunityNavItem> items = new ArrayList<>();
        private ShenquService shenquProvider;

        public CommunityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A null or empty list is ignored, so the previous items stay. Example: with ShenquService
         * missing, the three default titles become items [社区, 短拍], getCount is 2, and position 2
         * is never requested.
         */
        public void setItems(List<CommunityNavItem> list) {
            if (items != null && list != null && list.size() > 0) {
                items.clear();
                shenquProvider = CoreManager.getCore(ShenquService.class);
                if (shenquProvider == null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Compares with equals on getTitle, so every item needs a non-null title
                        // here.
                        if (!list.get(i).getTitle().equals(tabTitles[2])) {
                            items.add(list.get(i));
                        }
                    }
                } else {
                    items.addAll(list);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Position 2 uses the ShenquService main fragment when the service exists, and a
         * DiscoveryFragment otherwise; any other position also gets a DiscoveryFragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = DiscoveryFragment.newInstance();
                    break;
                case 1:
                    fragment = ShenquVideoSquareFragment.newInstance(position);
                    break;
                case 2:
                    if(shenquProvider != null) {
                        fragment = shenquProvider.getMainFragment();
                    } else {
                        fragment = DiscoveryFragment.newInstance();
                    }
                    break;
                default:
                    fragment = DiscoveryFragment.newInstance();
                    break;
            }
            return fragment;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title field directly, whereas the filter in setItems uses getTitle.
            return items.get(position).title;
        }
    }
}
