/*
 * Hosts two swipeable tabs, one for adding friends and one for adding groups, each showing a
 * MySearchAddFragment built from a Bundle. onCreate reads the add type and the YY value from the
 * launching Intent, fills the shared tab list with two MenuInfo entries, then wires a TabAdapter
 * and a PagerSlidingTabStrip to the pager. initTabs must run before initViewpager, because the
 * adapter copies the tab list when it is constructed. The final setCurrentItem uses the add type
 * as the page index, so ADD_TYPE_GROUP (1) opens the group tab.
 */
package com.yy.mobile.ui.im.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.live.gson.MenuInfo;

import java.util.ArrayList;

public class AddFriendGroupActivity extends BaseActivity {
    SimpleTitleBar titleBar;

    /**
     * Keeps up to two pages on each side of the current one alive; with only two tabs, both
     * fragments stay created while swiping.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 2;

    /** 顶部Tab栏 */
    private PagerSlidingTabStrip tabStrip;
    private FixedTouchViewPager viewPager;
    /** 分组数据 Adapter */
    private TabAdapter tabAdapter;
    /** 指定直接跳转的页面下标  add_friend or add_group*/
    private int initialPage = 0;
    /**
     * Forwarded to each fragment under the "yy" key; getStringExtra replaces this empty default
     * with null when the Intent has no EXTRA_YY.
     */
    private String yyParam = "";
    /** 添加的信息，1为群，0为好友 */
    public static final String EXTRA_ADD_TYPE = "ADD_TYPE";
    public static final String EXTRA_YY = "YY";
    public static final String KEY_UID = "key_uid";
    /** 添加好友 */
    public static final int ADD_TYPE_FRIEND = 0;
    /** 添加群 */
    public static final int ADD_TYPE_GROUP = 1;

    private static String SEARCH_FRAGMENT_TAG = "IM_SEARCH_FRAGMENT_TAG";
    private static int SEARCH_FRAGMENT_ID = com.duowan.mobile.R.id.search_fragment;

    private int addType;

    /**
     * Shared list read by the TabAdapter constructor and by setTabs; initTabs fills it once and
     * onDestroy clears and drops it.
     */
    private ArrayList<MenuInfo> tabs = new ArrayList<MenuInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.duowan.mobile.R.layout.activity_my_chat_addfriendgroup);

        // Falls back to the friend tab when the extra is missing; the value is later used directly
        // as a page index.
        addType = getIntent().getIntExtra(EXTRA_ADD_TYPE, ADD_TYPE_FRIEND);
        yyParam = getIntent().getStringExtra(EXTRA_YY);

        initTileBar();
        // The tabs are filled before the pager is set up, because the TabAdapter constructor
        // copies this list and getCount reads that copy.
        initTabs();
        initViewpager();

        // Runs after initViewpager's jump to initialPage (0), so the add type decides the page
        // shown; for example, 1 selects the group tab.
        viewPager.setCurrentItem(addType);
    }

    public void initTileBar() {
        titleBar = (SimpleTitleBar) findViewById(com.duowan.mobile.R.id.title_bar);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitlte(getContext().getString(com.duowan.mobile.R.string.str_add));
    }

    public void initViewpager() {
        tabStrip = (PagerSlidingTabStrip) findViewById(com.duowan.mobile.R.id.top_tabs);
        viewPager = (FixedTouchViewPager) findViewById(com.duowan.mobile.R.id.viewPager);
        tabAdapter = new TabAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);
        // Copies the list into the adapter again and refreshes both the adapter and the tab strip;
        // setTabs uses tabStrip, so this call must come after tabStrip is found.
        tabAdapter.setTabs(tabs);

        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        viewPager.setCurrentItem(initialPage, false);

        // Every tab gets the same indicator width, 32dp converted to pixels for the screen density
        // and then doubled; at density 2.0 that is 64px times 2, or 128px.
        tabStrip.setIndicatotLengthFetcher(new PagerSlidingTabStrip.IndicatorLengthFetcher() {
            @Override
            public float getIndicatorLength(int i) {
                float scaled = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, AddFriendGroupActivity.this.getResources().getDisplayMetrics());
                return scaled * 2;
            }
        });
    }

    private void initTabs() {
        // Adds the two entries only when the list is empty, so a second call does not duplicate
        // them; the friend entry goes first to match index 0 in getItem.
        if (tabs != null && tabs.size() <= 0) {
            MenuInfo addTypeFriend = new MenuInfo();
            addTypeFriend.tabName = getContext().getString(com.duowan.mobile.R.string.str_add_friend);

            MenuInfo addTypeGroup = new MenuInfo();
            addTypeGroup.tabName = getContext().getString(com.duowan.mobile.R.string.str_add_group);

            tabs.add(addTypeFriend);
            tabs.add(addTypeGroup);
        }
    }

    /**
     * 获取ViewPager对应的Fragment
     */
    public Fragment createFragment(String id) {
        // The fragment receives the tab's localized name as "id" and the YY value as "yy".
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("yy", yyParam);
        return MySearchAddFragment.getInstance(bundle);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分组tabs页面数据适配器
     */
    public class TabAdapter extends FragmentPagerAdapter {
        /** 分组数据 */
        private ArrayList<MenuInfo> tabs = new ArrayList<MenuInfo>();

        public TabAdapter(FragmentManager fm, ArrayList<MenuInfo> tabs) {
            super(fm);
            if (this.tabs != null && tabs != null) {
                this.tabs.addAll(tabs);
            }
        }

        @Override
        public Fragment getItem(int index) {
            // Pages are chosen by index, not from the tabs list: 0 is the friend search, 1 the
            // group search, and any other index falls back to the friend search.
            if (index == 0) {
                return createFragment(getContext().getString(com.duowan.mobile.R.string.str_add_friend));
            } else if (index == 1) {
                return createFragment(getContext().getString(com.duowan.mobile.R.string.str_add_group));
            } else {
                return createFragment(getContext().getString(com.duowan.mobile.R.string.str_add_friend));
            }
        }

        @Override
        public int getCount() {
            return (tabs == null || tabs.size() <= 0) ? 0 : tabs.size();
        }

        public ArrayList<MenuInfo> getTabs() {
            return tabs;
        }

        public void setTabs(ArrayList<MenuInfo> menuInfos) {
            // A null or empty list keeps the current tabs, but both the adapter and the strip are
            // still notified.
            if (menuInfos != null && menuInfos.size() > 0) {
                tabs.clear();
                tabs.addAll(menuInfos);
            }

            notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the stored tab name, or an empty title while no tabs are loaded.
            return (tabs == null || tabs.size() <= 0) ? "" : tabs.get(position).tabName;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener, the adapter and the shared tab list once the activity is gone.
        pageChangeListener = null;
        tabAdapter = null;
        if (tabs != null){
            tabs.clear();
        }
        tabs = null;

    }
}
