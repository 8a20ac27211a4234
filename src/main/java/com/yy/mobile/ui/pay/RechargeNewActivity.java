/*
 * Shows a two-tab wallet screen. The wallet tab is a web page for the current user and the
 * recharge tab holds a RechareFragment. onCreate reads the intent extras, fills the tab list, then
 * builds the pager and tab strip. ensureDefaultTabs must come before initView, because the pager
 * adapter copies the tab list when it is constructed. Selecting a page records the index, clears
 * the recharge tab's red dot and reports a statistic for that tab. Each tab's view is built by
 * createTabView from the TabInfo's name and red-dot flag.
 */
package com.yy.mobile.ui.pay;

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
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.gson.MenuInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;

public class RechargeNewActivity extends BaseActivity {

    public static final String EXTRA_AUTO_RECHARGE = "extra_auto_recharge";
    public static final String EXTRA_RETURN_REFRESH = "extra_return_refresh";
    public static final String EXTRA_TAB_INDEX = "extra_tab_index";

    private PagerSlidingTabStrips tabStrips;
    private RechargePagerAdapter pagerAdapter;
    private SelectedViewPager viewPager;
    private int returnRefresh;
    private boolean autoRecharge;
    private ArrayList<TabInfo> tabs = new ArrayList<>();
    /**
     * Starts from EXTRA_TAB_INDEX and then follows page selection.
     */
    private int index = 0;//0钱包 1充值

    private static final String WALLET_TAB_NAME = "钱包";
    private static final String RECHARGE_TAB_NAME = "充值";
    /**
     * Fixed position of the recharge tab, shared by the adapter's getItem and by setRedDot.
     */
    public static final int RECHARGE_TAB_INDEX = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recharenewlist);
        readIntent();
        ensureDefaultTabs();
        initView();
        initNoop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void readIntent() {
        if (getIntent() != null) {
            autoRecharge = getIntent().getBooleanExtra(EXTRA_AUTO_RECHARGE, false);
            returnRefresh = getIntent().getIntExtra(EXTRA_RETURN_REFRESH, 0);
            // The value is passed straight to setCurrentItem, and ViewPager clamps an out-of-range
            // index to the available pages.
            index = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
        }
    }

    private void initNoop() {
    }

    private void initView() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setCenterTitleWithColor("我的钱包", getResources().getColor(com.ixnofen.R.color.social_color_1));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (SelectedViewPager) findViewById(R.id.viewPager);
        tabStrips = (PagerSlidingTabStrips) findViewById(R.id.moment_top_tabs);
        tabStrips.setTabDecorator(new PagerSlidingTabStrips.TabDecorator() {
            @Override
            public void decorateTab(boolean selected, View view) {
                // Every tab view must contain message_tip; createTabView inflates a layout that
                // has it.
                TextView messageTip = (TextView) view.findViewById(com.prinoto.R.id.message_tip);
                if (selected) {
                    messageTip.setTextColor(RechargeNewActivity.this.getResources().getColor(com.ixnofen.R.color.color_tab_selected));
                } else {
                    messageTip.setTextColor(RechargeNewActivity.this.getResources().getColor(com.ixnofen.R.color.color_tab_unselected));
                }
            }
        });
        // The adapter copies the list but shares the same TabInfo objects, so red-dot flags set on
        // the activity's tabs are seen by the adapter.
        pagerAdapter = new RechargePagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        tabStrips.setViewPager(viewPager);
        // With only two tabs, a limit of 1 keeps both pages alive.
        viewPager.setOffscreenPageLimit(1);
        // false skips the scroll animation to the starting tab.
        viewPager.setCurrentItem(index,false);
        tabStrips.setOnPageChangeListener(pageChangeListener);
        tabStrips.notifyDataSetChanged();
    }

    private void ensureDefaultTabs() {
        // Fills the list only when it is empty, so a second call adds no duplicate tabs.
        if (tabs == null || tabs.size() > 0) {
            return;
        }
        TabInfo tabInfoWallet = new TabInfo();
        tabInfoWallet.tabName = WALLET_TAB_NAME;
        tabInfoWallet.isRedDot = false;
        // The URL captures the user id at creation time; it is not rebuilt if the user changes
        // later.
        tabInfoWallet.actionUrl = "http://m.app.example/earn/myIncome/money.html?uid=" + CoreManager.getAuthCore().getUserId();

        TabInfo tabInfoRecharge = new TabInfo();
        tabInfoRecharge.tabName = RECHARGE_TAB_NAME;
        // The recharge tab needs no actionUrl, because getItem builds its fragment directly.
        tabInfoRecharge.isRedDot = false;

        tabs.add(tabInfoWallet);
        tabs.add(tabInfoRecharge);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            index = position;
            // Every selection clears the recharge tab's red dot.
            setRedDot(false);
            // Positions 0 and 1 report the same action id with different sub-codes; any other
            // position reports nothing.
            if(position == 0){
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51604", "0001");
            }else if(position == 1){
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51604", "0002");
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void setRedDot(boolean isRedDot) {
        // Requires at least RECHARGE_TAB_INDEX + 1, that is 2, tabs plus a built adapter and
        // strip, so it is a no-op before initView.
        if (pagerAdapter == null || CollectionUtils.empty(tabs) || tabs.size() < RECHARGE_TAB_INDEX + 1
                || tabStrips == null) {
            return;
        }
        tabs.get(RECHARGE_TAB_INDEX).isRedDot = isRedDot;
        // Refreshes the strip so that the tab views are rebuilt with the new flag.
        tabStrips.notifyDataSetChanged();
    }

    /**
     * Adds a red-dot flag to MenuInfo's tab name and action URL.
     */
    class TabInfo extends MenuInfo {
        public boolean isRedDot;
    }
    public class RechargePagerAdapter extends FixedFragmentStatePagerAdapter implements PagerSlidingTabStrips.TabViewProvider {

        /**
         * The adapter keeps its own copy of the list, so adding tabs to the activity's list does
         * not change the page count; use setTabs for that.
         */
        private ArrayList<TabInfo> tabs = new ArrayList<>();

        public RechargePagerAdapter(FragmentManager fm, ArrayList<TabInfo> tabs) {
            super(fm);
            if (tabs != null) {
                this.tabs.addAll(tabs);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any position past RECHARGE_TAB_INDEX become web pages of the tab's
            // actionUrl. Position 1 gets the recharge fragment with the activity's intent values.
            if (position == 0) {
                return WebViewFragment.newInstance(tabs.get(position).actionUrl);
            } else if (position == RECHARGE_TAB_INDEX) {
                return RechareFragment.newInstance(autoRecharge, returnRefresh);
            }
            return WebViewFragment.newInstance(tabs.get(position).actionUrl);
        }

        @Override
        public int getCount() {
            return tabs != null && tabs.size() > 0 ? tabs.size() : 0;
        }

        public ArrayList<TabInfo> getTabs() {
            return tabs;
        }

        /**
         * Null or empty input keeps the current tabs, but both the pager and the strip are still
         * notified.
         */
        public void setTabs(ArrayList<TabInfo> tabs) {
            if (tabs != null && tabs.size() > 0) {
                this.tabs.clear();
                this.tabs.addAll(tabs);
            }
            notifyDataSetChanged();
            tabStrips.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives an empty title when there are no tabs.
            return (tabs != null && tabs.size() > 0) ? tabs.get(position).tabName : "";
        }

        @Override
        public View getTabViewAt(int position) {
            return (tabs != null && tabs.size() > 0) ? createTabView(tabs.get(position).tabName, tabs.get(position).isRedDot) : null;
        }
    }

    private View createTabView(String tabName, boolean isRedDot) {
        // Inflated with no parent; the tab strip places the returned view.
        View view = LayoutInflater.from(getContext()).inflate(com.prinoto.R.layout.layout_first_top_tab, null, false);
        TextView tv = (TextView) view.findViewById(com.prinoto.R.id.message_tip);
        tv.setText(tabName);
        ImageView iv = (ImageView) view.findViewById(com.prinoto.R.id.redDot);
        if (isRedDot) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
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
    public void onKickOff(byte[] reason, int type) {
        super.onKickOff(reason, type);
    }

}
