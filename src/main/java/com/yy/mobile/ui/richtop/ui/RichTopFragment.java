/*
 * Hosts the contribution ranking pages as a tabbed popup. onCreate picks a fullscreen style in
 * landscape and a translucent one otherwise. onCreateView finds the back button, tab strip and
 * pager and saves the strip's indicator height. onViewCreated works out whether the current user
 * is broadcasting on their own top mic and then builds the tabs. The tab titles and the adapter's
 * getItem branch on the same three cases, own live, RichTopCore requesting, or neither, so the two
 * must be kept in step. The popup closes on the back button or on the onHideRichTopFragment core
 * event.
 */
package com.yy.mobile.ui.richtop.ui;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.richtop.core.IRichTopClient;
import com.yy.mobile.ui.richtop.core.RichTopCore;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import android.support.v4.app.FixedPageFragmentAdapter;
import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.mobilelive.MobileLiveCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜
 */
public class RichTopFragment extends PopupComponent {

    /**
     * 头部返回按钮
     */
    private ImageView backNav = null;
    /**
     * tab切换条
     */
    private PagerSlidingTabStrip tabStrip = null;
    /**
     * TAB切换页面
     */
    private SelectedViewPager viewPager = null;
    /**
     * 标题内容
     */
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * 适配器
     */
    private RichTopPagerAdapter pagerAdapter = null;

    /**
     * 指示条的高
     */
    private int indicatorHeight = 0;

    /**
     * 是否为自己直播时
     */
    private boolean isLiving = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public RichTopFragment() {
    }

    public static RichTopFragment newInstance() {
        return new RichTopFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read once at creation, so the chosen style stays fixed for this instance.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.fullscreen_micgragment);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.translucent_micgragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_richtop, container, false);

        // 头部返回按钮
        backNav = (ImageView) view.findViewById(R.id.rich_back_nav);
        // tab切换条
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.rich_tab);
        // Saved because initPager sets the height to 0 for a single tab and restores it from this
        // value on every other layout.
        indicatorHeight = tabStrip.getIndicatorHeight();
        // tab切换类型
        viewPager = (SelectedViewPager) view.findViewById(R.id.rich_pager);

        // 返回事件
        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        return view;
    }

    /**
     * isLiving is true only when a broadcast is running, the user id is not 0, and the top mic
     * belongs to this user. With user id 0 it stays false even while broadcasting.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 是否本人正在直播
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() && CoreManager.getAuthCore().getUserId() != 0
                && CoreManager.getCore(ChannelController.class).getCurrentTopMicId() == CoreManager.getAuthCore().getUserId()) {
            isLiving = true;
        } else {
            isLiving = false;
        }
        // 初始化列表
        initPager();
    }

    /**
     * 初始化tab列表
     */
    private void initPager() {
        if (tabStrip != null) {
            tabStrip.setTypeface(null, Typeface.NORMAL);
            tabStrip.setShouldExpand(true);
            tabStrip.setUseFadeEffect(true);
            tabStrip.setFadeEnabled(true);
            tabStrip.setZoomMax(0.15f);
            // Clearing keeps repeated initPager calls from appending duplicate titles.
            tabTitles.clear();
            tabStrip.setIndicatorHeight(indicatorHeight);
            // Own live gives pages 0 to RichTopComponent and 1 to RichTopGiftRecordComponent.
            // Requesting gives 0 to RichTopLiveFragment and 1 to RichTopComponent. Otherwise a
            // single RichTopComponent tab is shown without an indicator.
            if (isLiving) {
                // 直播时显示
                tabTitles.add("贡献榜");
                tabTitles.add("本场贡献榜");
            } else if (CoreManager.getCore(RichTopCore.class).isRequesting()) {
                tabTitles.add("本场贡献榜");
                tabTitles.add("七天贡献榜");
            } else {
                // 只有一个tab时隐藏指示条
                tabTitles.add("贡献榜");
                tabStrip.setIndicatorHeight(0);
            }
            // The child manager ties the page fragments to this popup's lifecycle.
            FragmentManager fragmentManager = getChildFragmentManager();
            pagerAdapter = new RichTopPagerAdapter(fragmentManager, tabTitles);
            viewPager.setAdapter(pagerAdapter);
            // Binding happens after the adapter is set so the strip can read the titles and count.
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * ViewPager页面切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Copies the titles, so getCount and getPageTitle ignore later changes to tabTitles until a
     * new adapter is built. It also tracks the currently instantiated page fragments by position.
     */
    public class RichTopPagerAdapter extends FixedPageFragmentAdapter {

        // 第一项
        private static final int TAB_LIVE_RANK = 0;
        // 第二项
        private static final int TAB_WEEK_RANK = 1;

        private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        private ArrayList<String> titles = new ArrayList<String>();

        public RichTopPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            if (titles != null) {
                this.titles.addAll(titles);
            }
        }

        @Override
        public IPagerFragment getItem(int index) {
            // isLiving and isRequesting are read again at call time. If isRequesting changed after
            // initPager, the pages can stop matching the titles.
            if (isLiving) {
                // 直播时
                if (index == TAB_LIVE_RANK) {
                    // 贡献榜
                    return RichTopComponent.newInstance();
                } else if (index == TAB_WEEK_RANK) {
                    // 本场贡献榜
                    return RichTopGiftRecordComponent.instance();
                }
            } else {
                // 无直播时
                if (CoreManager.getCore(RichTopCore.class).isRequesting()) {
                    if (index == TAB_LIVE_RANK) {
                        // 本场排行榜
                        return RichTopLiveFragment.newInstance();
                    } else if (index == TAB_WEEK_RANK){
                        // 七天排行榜
                        return RichTopComponent.newInstance();
                    }
                } else {
                    return RichTopComponent.newInstance();
                }
            }
            // Any index not covered above falls back to a RichTopComponent page.
            return RichTopComponent.newInstance();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Recorded here and removed in destroyItem, so getFragment returns null for pages that
            // are not currently instantiated.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
    }

    /**
     * 隐藏自己
     */
    @CoreEvent(clientClass = IRichTopClient.class)
    public void onHideRichTopFragment() {
        // Fired by RichTopComponent's footer button right after showGift, so the popup closes once
        // gifting starts.
        hide();
    }
}
