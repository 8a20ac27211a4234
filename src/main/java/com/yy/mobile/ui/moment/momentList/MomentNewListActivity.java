/*
 * Shows a two-tab screen of moment lists, with a title-bar button that leads to publishing a
 * moment. onCreate reads the user ids from the intent, then builds the tab list, then wires the
 * pager and tab strip, in that order. The order matters because the pager adapter copies the tab
 * list when it is built, and each page fragment is created with those ids. The second tab's red
 * dot starts from MomentService's share flag. Selecting that tab clears the flag and hides the
 * dot, and each page selection sends a statistic report.
 */
package com.yy.mobile.ui.moment.momentList;

import android.os.Bundle;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;

public class MomentNewListActivity extends BaseActivity {
    public static final int DEFAULT_TAB = 1;
    //Tab1：我的动态 Tab2：关注动态
    private ArrayList<TabInfo> tabs = new ArrayList<>();

    private SelectedViewPager viewPager;
    private PagerSlidingTabStrips tabStrips;
    private TabPagerAdapter pagerAdapter;
    /**
     * The selected page. It starts at 0 so the pager opens on the first tab, and onPageSelected
     * keeps it current.
     */
    private int index = 0;

    private static final String MY_MOMENTS_TAB_NAME = "我的动态";
    private static final String FOLLOW_MOMENTS_TAB_NAME = "关注动态";

    private long userId;
    private long requestUid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_momentnewlist);

        readIntentExtras();

        buildTabs();

        initView();

        initRightButton();
    }

    /**
     * Missing extras are replaced by an empty bundle, so both ids fall back to -1. With no intent
     * at all they keep the field default of 0.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            userId = bundle.getLong("userId", -1);
            requestUid = bundle.getLong("reqUid", -1);
        }
    }

    /**
     * The click checks the network first, and checkNetToast shows its own toast on failure. A
     * logged-out user is sent to login and stops there. Only a logged-in user triggers the
     * statistic report and opens the publish screen.
     */
    private void initRightButton() {
        View rightView = getLayoutInflater().inflate(R.layout.fragment_moment_right, null);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setRightView(rightView);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNetToast()) {
                    if (!CoreManager.getAuthCore().isLogined()) {
                        NavigationUtils.toLogin(getContext(), false,false);
                        return;
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50502", "0001");
                    NavigationUtils.toPublishMoment(getContext());
                }
            }
        });
    }

    private void initView() {
        ((SimpleTitleBar) findViewById(R.id.title_bar)).setCenterTitleWithColor("动态",getResources().getColor(com.ixnofen.R.color.social_color_1));
        ((SimpleTitleBar) findViewById(R.id.title_bar)).setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (SelectedViewPager) findViewById(R.id.viewPager);
        tabStrips = (PagerSlidingTabStrips) findViewById(R.id.moment_top_tabs);
        tabStrips.setTabDecorator(new PagerSlidingTabStrips.TabDecorator() {
            @Override
            public void decorateTab(boolean isActiveTab, View tab) {
                TextView text = (TextView) tab.findViewById(com.prinoto.R.id.message_tip);
                if (isActiveTab) {
                    text.setTextColor(getResources().getColor(com.ixnofen.R.color.color_tab_selected));
                } else {
                    text.setTextColor(getResources().getColor(com.ixnofen.R.color.color_tab_unselected));
                }
            }
        });
        // The adapter copies tabs here, so buildTabs must already have run. It shares the same
        // TabInfo objects, so flag changes made through tabs are visible to it, but entries added
        // to tabs later are not.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);

        // Attached after the adapter is set, so the strip can read the page count and the tab
        // views from it.
        tabStrips.setViewPager(viewPager);
        // A limit of 1 keeps the neighbouring page alive, which with two tabs keeps both list
        // fragments.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(index, false);
        tabStrips.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Fills the list only when it is empty, so repeated calls never add the two tabs twice.
     */
    private void buildTabs() {
        if (tabs != null && tabs.size() <= 0) {
            TabInfo tabInfo1 = new TabInfo();
            tabInfo1.tabName = MY_MOMENTS_TAB_NAME;
            tabInfo1.isRedDot = false;

            TabInfo tabInfo2 = new TabInfo();
            tabInfo2.tabName = FOLLOW_MOMENTS_TAB_NAME;
            // The second tab's dot mirrors MomentService's share flag at build time.
            tabInfo2.isRedDot = CoreManager.getCore(MomentService.class).isShareEnabled();

            tabs.add(tabInfo1);
            tabs.add(tabInfo2);

        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Recorded so the current page is known after each swipe or tab tap.
            index = position;
            //我的
            if (position == 0) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50502", "0002");
            } else if (position == 1) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50502", "0003");
                // The flag is cleared together with the dot, so the next build of the tabs does
                // not show it again.
                CoreManager.getCore(MomentService.class).setShareEnabled(false);
                /**更新红点**/
                updateRedDot(false);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void markMomentsRead() {
        long latestUid = CoreManager.getCore(MomentService.class).getLastUid();
        if (CoreManager.getCore(MomentService.class) != null) {
            CoreManager.getCore(MomentService.class).setLastUid(latestUid);
        }
    }

    /**
     * Only the second tab's flag is changed, and only when the adapter and strip exist and at
     * least two tabs are present. The adapter holds the same TabInfo objects, so the strip's
     * refresh can read the new flag through getTabViewAt.
     */
    private void updateRedDot(boolean isUpdate) {
        MLogger.info(this, "updateRedDotView--mAdapter = " + pagerAdapter + "mPagerSliding = " + tabStrips);
        if (!CollectionUtils.empty(tabs)) {
            MLogger.info(this, "updateRedDotView-- mMenuInfos.size() = " + tabs.size());
        }
        if (pagerAdapter != null && !CollectionUtils.empty(tabs) && tabs.size() >= 2 && tabStrips != null) {
            tabs.get(1).isRedDot = isUpdate;
            tabStrips.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Inflates one tab view with its name. The red dot is set to GONE rather than INVISIBLE when
     * off, so it takes no space.
     */
    private View createTabView(String tabName, boolean isRedDot) {
        View view = LayoutInflater.from(getContext()).inflate(com.prinoto.R.layout.layout_first_top_tab, null, false);
        TextView message_tip = (TextView) view.findViewById(com.prinoto.R.id.message_tip);
        message_tip.setText(tabName);
        ImageView redDot = (ImageView) view.findViewById(com.prinoto.R.id.redDot);
        if (isRedDot) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onKickOff(byte[] title, int type) {
        super.onKickOff(title, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class TabPagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrips.TabViewProvider {
        /**
         * The adapter's own copy of the tab list. The page count, titles and tab views all come
         * from it.
         */
        private ArrayList<TabInfo> tabList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, ArrayList<TabInfo> list) {
            super(fm);
            if (list != null) {
                tabList.addAll(list);
            }
        }

        @Override
        public Fragment getItem(int position) {

            // Position 1 uses the three-argument factory with 0 in place of requestUid. Position 0
            // and any other position use requestUid with the four-argument factory.
            Fragment fragment = null;
            if (position == 0) {
                fragment = MomentListFragment.newInstance(userId, requestUid, 1, true);
            } else if (position == 1) {
                fragment = MomentListFragment.newInstance(userId, 0, true);
            } else {
                fragment = MomentListFragment.newInstance(userId, requestUid, 1, true);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A null or empty tab list yields zero pages.
            return (tabList != null && tabList.size() > 0) ? tabList.size() : 0;
        }

        public ArrayList<TabInfo> getTabList() {
            return tabList;
        }

        /**
         * A null or empty list keeps the current tabs, but the pager and the strip are still
         * notified.
         */
        public void setTabList(ArrayList<TabInfo> list) {
            if (list != null && list.size() > 0) {
                tabList.clear();
                tabList.addAll(list);
            }
            notifyDataSetChanged();
            tabStrips.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With no tabs the title is an empty string.
            return (tabList != null && tabList.size() > 0) ? tabList.get(position).tabName : "";
        }

        @Override
        public View getTabViewAt(int i) {
            // With no tabs no view is returned. Otherwise a fresh view is built from the tab's
            // name and red-dot flag.
            return (tabList != null && tabList.size() > 0) ? createTabView(tabList.get(i).tabName, tabList.get(i).isRedDot) : null;
        }
    }

    /**
     * Adds a red-dot flag to MenuInfo, whose tabName field holds the label shown on the tab.
     */
    class TabInfo extends MenuInfo {
        public boolean isRedDot;
    }
}
