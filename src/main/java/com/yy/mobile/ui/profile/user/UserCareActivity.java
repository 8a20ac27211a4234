/*
 * Shows the accounts a user follows as a two-page swipeable tab view, for the uid passed in the
 * launch intent. onCreate reads the extras, then initData fills the tab list, initTabStrip styles
 * the strip, and initView builds UserCarePagerAdapter and binds the pager, the strip and the
 * starting page. The adapter turns page 0 into a SubscribeFragment and page 1 into a
 * SubscribeYFriendFragment. It takes its page count and titles from its own copy of the tab list
 * and keeps live fragments in a position-keyed cache between instantiateItem and destroyItem.
 */
package com.yy.mobile.ui.profile.user;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.profile.subscribe.SubscribeFragment;
import com.yy.mobile.ui.profile.subscribe.SubscribeYFriendFragment;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.DisplayUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.live.gson.MenuInfo;

import java.util.ArrayList;

public class UserCareActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    public SelectedViewPager viewPager;
    private UserCarePagerAdapter pagerAdapter;
    private long mUid;
    private SimpleTitleBar titleBar;
    /**
     * With two tabs, a limit of 2 keeps both pages alive, so swiping never destroys the other page
     * and its fragmentCache entry stays set.
     */
    private static final int offscreenPageLimit = 2;
    /**
     * Page selected on open: 0 (TAB_ANCHOR) opens the SubscribeFragment page and 1 (TAB_Y_FRIEND)
     * the SubscribeYFriendFragment page; stays 0 when the intent has no extras.
     */
    private int navId = 0;
    private ArrayList<MenuInfo> tabs = new ArrayList<>();
    private boolean isMySelf = false;
    private boolean isAnchor = false;

    public static final String ENTER_UID = "enter_uid";
    public static final String ENTER_NAV_ID = "enter_navid";
    public static final String IS_ANCHOR = "is_anchor";

    public static final int TAB_ANCHOR = 0;
    public static final int TAB_Y_FRIEND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_care);
        // Without extras every field keeps its default: uid 0, page 0, isMySelf and isAnchor
        // false. Missing keys inside present extras also read as 0 or false.
        if (getIntent().getExtras() != null) {
            mUid = getIntent().getExtras().getLong(ENTER_UID);
            // True when the shown uid is the logged-in user's; it picks the title text in initView
            // and is passed to the adapter.
            isMySelf = mUid == CoreManager.getAuthCore().getUserId();
            navId = getIntent().getExtras().getInt(ENTER_NAV_ID);
            isAnchor = getIntent().getExtras().getBoolean(IS_ANCHOR,false);
        }
        // initData must run before initView because the adapter copies the tab list in its
        // constructor, so tabs added later would not change its count or titles; initTabStrip
        // styles the strip before initView attaches the pager to it.
        initData();
        initTabStrip();
        initView();
    }

    private void initView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        if (isMySelf) {
            titleBar.setTitlte("我的关注");
        } else {
            titleBar.setTitlte("TA的关注");
        }
        titleBar.setBg(Color.WHITE);
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View lineBottom = findViewById(com.prinoto.R.id.title_bottom_line);
        lineBottom.setVisibility(View.GONE);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_care_fans_tabstrip);
        // The strip takes its text size in pixels, here converted from 14sp through DisplayUtils.
        tabStrip.setTextSize(DisplayUtils.sp2px(getContext(), 14.0f));
        viewPager = (SelectedViewPager) findViewById(R.id.user_care_fans_pager);
        pagerAdapter = new UserCarePagerAdapter(getSupportFragmentManager(), tabs, isMySelf, isAnchor, mUid);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        // Passing false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(navId, false);
    }

    private void initTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_care_fans_tabstrip);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setShouldExpand(true);
        tabStrip.setBackgroundColor(0xFFFFFFFF);
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.15f);
    }


    /**
     * Insertion order fixes positions: the first entry titles page 0 (TAB_ANCHOR) and the second
     * titles page 1 (TAB_Y_FRIEND), matching createFragment's branches.
     */
    private void initData() {
        MenuInfo anchorsTab = new MenuInfo();
        anchorsTab.tabName = "关注的主播";
        MenuInfo friendsTab = new MenuInfo();
        friendsTab.tabName = "关注的Y友";

        tabs.add(anchorsTab);
        tabs.add(friendsTab);
    }

    public static class UserCarePagerAdapter extends FixedPageFragmentAdapter {
        /**
         * Holds the fragment for each position from instantiateItem until destroyItem; getFragment
         * returns null for positions not currently held.
         */
        SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();
        /**
         * Static, so one value is shared by every adapter instance. It records the position of the
         * most recently created fragment, which can differ from the visible page because
         * neighbouring pages are created ahead of time.
         */
        public static int lastPosition = UserCareActivity.TAB_ANCHOR;
        private boolean isMySelf;
        private long uid;
        private boolean isAnchor;
        private ArrayList<MenuInfo> tabList = new ArrayList<>();

        public UserCarePagerAdapter(FragmentManager fragmentManager, ArrayList<MenuInfo> tabs, boolean isMySelf, boolean isAnchor, long uid) {
            super(fragmentManager);
            this.isAnchor = isAnchor;
            this.isMySelf = isMySelf;
            this.uid = uid;
            // A null list gives zero pages. The list is copied, so later changes to the caller's
            // list do not reach the adapter.
            if (tabs != null) {
                tabList.addAll(tabs);
            }
        }

        @Override
        public IPagerFragment getItem(int arg) {
            return createFragment(arg);
        }

        public PagerFragment createFragment(int arg) {
            // Positions other than 0 and 1 fall back to the same fragment as page 0; both fragment
            // types receive the adapter's uid.
            lastPosition = arg;
            if (arg == TAB_ANCHOR) {
                return SubscribeFragment.instance(uid, 1);
            } else if (arg == TAB_Y_FRIEND) {
                return SubscribeYFriendFragment.instance(uid);
            } else {
                return SubscribeFragment.instance(uid, 1);
            }
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        public ArrayList<MenuInfo> getTabs() {
            return tabList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be below tabList.size(), the value getCount reports.
            return tabList.get(position).tabName;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Caching after super means the map holds the exact instance the base adapter returns
            // for this position.
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cache entry is dropped before the base adapter tears the fragment down.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragment(int position) {
            return fragmentCache.get(position);
        }
    }
}
