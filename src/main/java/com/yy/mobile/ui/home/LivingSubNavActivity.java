/*
 * Shows one live navigation category's sub-navigations as swipeable pages under a tab strip.
 * onCreate reads the category, a sub-nav item and a starting tab index from the intent. It then
 * configures the strip, builds the pager and its adapter, and waits for the first layout of the
 * edit area to reserve that area's width on the strip and select the starting tab. The activity's
 * navs list backs the page titles and the padding rule, while the adapter's own copy backs the
 * page count and fragment choice. Each page selection reports statistics keyed by the selected
 * sub-nav's biz value.
 */
package com.yy.mobile.ui.home;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FixedPageFragmentAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.mobile.R;
import com.melvirex.duowan.mobile.utils.EmptyUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.shenqu.ShenquVideoSquareFragment;
import com.yy.mobile.ui.shenqu.videocommunity.ShenquMusicFragment;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class LivingSubNavActivity extends BaseActivity {
    public static final String EXTRA_LIVING_NAV_INFO = "living_nav_info";
    public static final String EXTRA_SUB_NAV_INFO = "sub_nav_info";
    public static final String EXTRA_SUB_NAV_TAB_ID = "sub_nav_tab_id";
    private PagerSlidingTabStrip tabStrip;
    private ImageView backButton;
    private RelativeLayout editView;
    public SelectedViewPager viewPager;
    private SubNavPagerAdapter adapter;
    /**
     * Filled once by loadNavs from navInfo. It stays empty when the intent carried no category or
     * the category had no sub-navs.
     */
    private List<LiveNavSubItem> navs = new ArrayList<>();
    private LiveNavInfo navInfo;
    private LiveNavSubItem subNavInfo;
    /**
     * Stays -1 when the intent has no tab extra, and selectInitialTab then leaves the pager on its
     * default page.
     */
    private int tabId;
    /**
     * Keeps up to two pages on each side of the current one alive in the ViewPager.
     */
    public static final int OFFSCREEN_PAGE_LIMIT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_sub_nav_layout);

        if (getIntent() != null) {
            navInfo = getIntent().getParcelableExtra(EXTRA_LIVING_NAV_INFO);
            subNavInfo = getIntent().getParcelableExtra(EXTRA_SUB_NAV_INFO);
            tabId = getIntent().getIntExtra(EXTRA_SUB_NAV_TAB_ID, -1);
        }

        // The strip must exist before initView, because initView binds the pager to it.
        initTabStrip();
        initView();
        // Runs after initView so the layout callback can read the loaded navs and the found
        // editView.
        measureEditWidth();
    }

    private void initTabStrip() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sub_top_tab_navs);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        // Expands tabs to fill the strip's width, with fade and a 0.15 zoom effect on the selected
        // tab.
        tabStrip.setShouldExpand(true);
        tabStrip.setUseFadeEffect(true);
        tabStrip.setFadeEnabled(true);
        tabStrip.setZoomMax(0.15f);
    }

    private void initView() {
        viewPager = (SelectedViewPager) findViewById(R.id.pager);
        backButton = (ImageView) findViewById(R.id.sub_nav_back);
        editView   = (RelativeLayout) findViewById(R.id.edit);

        adapter = new SubNavPagerAdapter(getSupportFragmentManager());

        // Loads navs before setAdapter, so the pager's first query of getCount already sees the
        // full list.
        loadNavs();

        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // Page changes reach this activity through the strip's listener, which the strip forwards
        // from the pager it is bound to.
        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Registers a one-shot layout callback, because editView's measured width is 0 until its first
     * layout pass.
     */
    public void measureEditWidth() {
        editView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removes the listener on the first callback so later layouts do not pad again or
                // reset the selected tab. Below API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    editView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    editView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }

                // With at most two tabs the whole strip is padded by the edit area's width. With
                // more tabs only the tab row is padded, through the strip's own method.
                if (navs.size() <= 2) {
                    tabStrip.setPadding(0,0,editView.getMeasuredWidth(),0);
                } else {
                    tabStrip.setTabsRightPadding(editView.getMeasuredWidth());
                }

                // Selection waits until after the padding so the strip positions the starting tab
                // against its final width.
                selectInitialTab();
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {

            // Reads the name from navInfo's list by position, which matches the adapter's pages
            // because both come from the same list.
            if (navInfo != null) {
                String name = navInfo.getNavs().get(pos).biz;
                if (!EmptyUtils.empty(name)) {

                    // Action 50001 is reported for every sub-nav except "shenqu" and "duanpai".
                    if (!name.equals("shenqu") && !name.equals("duanpai")) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(
                                CoreManager.getCore(IAuthCore.class).getUserId(),
                                "50001",
                                navInfo.biz + "_" + name);
                    }

                    // For example, with category biz "game", sub-nav "hot" gives "game_hot", while
                    // sub-nav "idx" gives just "game".
                    String content = name.equals("idx") ? navInfo.biz : navInfo.biz
                            + "_" + name;
                    Property property = new Property();
                    property.putString("key1", content);
                    CoreManager.getCore(StatisticApi.class).reportMapStat(
                            CoreManager.getCore(IAuthCore.class).getUserId(), "50006",
                            navInfo.biz, property);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void loadNavs() {
        // With no category or no sub-navs, navs keeps its current contents, so the adapter stays
        // at zero pages.
        if (navInfo != null && !EmptyUtils.empty(navInfo.getNavs()) && navs != null) {
            navs.clear();
            navs.addAll(navInfo.getNavs());
        }

        if (navs.size() > 0) {
            adapter.setNavs(navs);
        }
    }

    private void selectInitialTab() {
        // Index 0 takes the explicit notification below, so onPageSelected reports statistics for
        // the first tab too.
        if (tabId != -1) {
            viewPager.setCurrentItem(tabId);
            if (tabId == 0) {
                // setCurrentItem(0) on the first page does not fire a selection, so notify it explicitly
                viewPager.notifySelectedPage();
            }
        }
    }

    /**
     * Builds a page fragment per sub-nav from its own copy of the list, set by setNavs.
     */
    private class SubNavPagerAdapter extends FixedPageFragmentAdapter {
        private PagerFragment primaryFragment;
        private List<LiveNavSubItem> navs = new ArrayList<>();

        public SubNavPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment the pager reports as the current page.
            primaryFragment = (PagerFragment) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public IPagerFragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Fragment type is chosen by the sub-nav's biz: "shenqu" gives ShenquMusicFragment,
         * "duanpai" gives ShenquVideoSquareFragment, and any other value gives SubNavHomeFragment
         * with the category and the item at that position. An empty list yields a bare
         * PagerFragment.
         */
        public PagerFragment createFragment(int position) {
            PagerFragment pagerFragment;
            if (!EmptyUtils.empty(navs)) {
                // 当前二级nav的位置信息
                if (tabStrip != null) {
                    // Passes the strip's current position to LiveCoreService before the fragment
                    // is created, so it reflects the tab current at creation time.
                    CoreManager.getCore(LiveCoreService.class).setTabType(tabStrip.getCurrentPosition());
                }
                if ("shenqu".equals(navs.get(position).biz)) {
                    pagerFragment = ShenquMusicFragment.newInstance(position);
                } else if ("duanpai".equals(navs.get(position).biz)) {
                    pagerFragment = ShenquVideoSquareFragment.newInstance(position);
                } else {
                    pagerFragment = SubNavHomeFragment.newInstance(navInfo, position, navInfo.getNavs().get(position));
                }
            } else {
                pagerFragment = new PagerFragment();
            }

            return pagerFragment;
        }

        @Override
        public int getCount() {
            return navs.size();
        }

        /**
         * Copies the items into the adapter's own list instead of keeping the caller's list.
         */
        public void setNavs(List<LiveNavSubItem> navs) {
            if (this.navs != null) {
                this.navs.clear();
                this.navs.addAll(navs);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return LivingSubNavActivity.this.navs.get(position).name;
        }
    }
}
