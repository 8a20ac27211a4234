/*
 * Shows a pager of three short-video tabs (BIZ_WATCH, BIZ_SHORTVIDEO, BIZ_SHENQU) under a tab
 * strip, with a publish button and a back button. onCreateView builds the adapter from tabItems
 * and opens DEFAULT_PAGE. A page listener then reports a statistic for each tab, stores the
 * selected position in RefreshPrefs and prompts for login on the BIZ_WATCH tab.
 * updatePublishVisibility runs on view creation, config events and auth events, but changes the
 * button only while the current tab is BIZ_SHORTVIDEO. onResume and login events show or hide the
 * login dialog for the BIZ_WATCH tab.
 */
package com.yy.mobile.ui.shenqu;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.refreshutil.RefreshPrefs;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.widget.pager.SelectedViewPager;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.DisplayUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.foundation.TinyVideoConfigClient;
import com.garvato.core.foundation.StatusQuery;
import com.garvato.core.shenqu.ShenquBizInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频Fragment
 *
 */
public class SmallVideoFragment extends PagerFragment {

    /**
     * 关注
     */
    public static final String BIZ_WATCH = "TAB_BIZ_WATCH";
    /**
     * 广场
     */
    public static final String BIZ_SHORTVIDEO = "TAB_BIZ_SHORVIDEO";
    /**
     * 神曲
     */
    public static final String BIZ_SHENQU = "TAB_BIZ_SHENQU";

    /**
     * Index 1 in tabItems is BIZ_SHORTVIDEO, so the pager opens on that tab and the stored
     * preference is reset to it.
     */
    protected static final int DEFAULT_PAGE = 1;

    private View rootView;
    private SelectedViewPager viewPager;
    private PagerSlidingTabStrips tabStrips;
    private TabPagerAdapter pagerAdapter;
    private ImageView publishButton;

    /**
     * List order defines the page index: 0 is BIZ_WATCH, 1 is BIZ_SHORTVIDEO and 2 is BIZ_SHENQU.
     * Every listener here looks entries up by pager position, so reordering also moves
     * DEFAULT_PAGE's meaning.
     */
    private List<ShenquBizInfo> tabItems = new ArrayList<ShenquBizInfo>() {{
        add(new ShenquBizInfo(0, "关注", BIZ_WATCH, "0"));
        add(new ShenquBizInfo(1, "广场", BIZ_SHORTVIDEO, "1"));
        add(new ShenquBizInfo(2, "神曲", BIZ_SHENQU, "2"));
    }};

    /**
     * The empty bundle can be replaced later, as SmallVideoMainActivity does with the intent
     * extras.
     */
    public static SmallVideoFragment newInstance() {
        Bundle bundle = new Bundle();
        SmallVideoFragment smallVideoFragment = new SmallVideoFragment();
        smallVideoFragment.setArguments(bundle);
        return smallVideoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation resets the stored tab index to DEFAULT_PAGE, matching the page
        // onCreateView opens. onPageSelected keeps writing the same key afterwards.
        RefreshPrefs.savePrefInt("refresh_interface" + RefreshPrefs.TAB_SUFFIXES[2], DEFAULT_PAGE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_small_video, container, false);

        tabStrips = (PagerSlidingTabStrips) rootView.findViewById(R.id.tabs_smallvideo);
        tabStrips.setIndicatorHeight(DisplayUtils.dip2px(getContext(), 3.0f));
        tabStrips.setTypeface(null, Typeface.NORMAL);
        tabStrips.setTabBackground(com.ixnofen.R.drawable.nav_white_bg);
        tabStrips.setUseFadeEffect(true);
        tabStrips.setFadeEnabled(true);
        tabStrips.setZoomMax(0.1f);

        viewPager = (SelectedViewPager) rootView.findViewById(R.id.sp_smallvideo);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setData copies tabItems into the adapter and notifies it, so the pager and the strip see
        // all three pages.
        pagerAdapter.setData(tabItems);
        tabStrips.setViewPager(viewPager);
        // The page listener is attached only after this call, so this initial selection reports no
        // statistic and writes no preference.
        viewPager.setCurrentItem(DEFAULT_PAGE);
        tabStrips.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes tabItems directly, which is safe because the adapter holds
                // a copy in the same order.
                ShenquBizInfo shenquBizInfo = tabItems.get(position);
                if (shenquBizInfo.biz.equals(BIZ_WATCH)) {
                    if (!isLogined() && isNetworkAvailable()) {
                        showLoginDialog();
                    }
                }
                // The button is hidden first and may be shown again only on the BIZ_SHORTVIDEO
                // tab, so it stays hidden on the other two tabs.
                publishButton.setVisibility(View.GONE);
                if (shenquBizInfo.biz.equals(BIZ_SHORTVIDEO)) {
                    updatePublishVisibility();
                    // All three tabs report event "53001" with a distinct code: "0002" for
                    // BIZ_SHORTVIDEO, "0001" for BIZ_WATCH and "0003" for BIZ_SHENQU.
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getCore(IAuthCore.class).getUserId(),
                            "53001",
                            "0002");
                } else if (shenquBizInfo.biz.equals(BIZ_WATCH)) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getCore(IAuthCore.class).getUserId(),
                            "53001",
                            "0001");
                } else if (shenquBizInfo.biz.equals(BIZ_SHENQU)) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getCore(IAuthCore.class).getUserId(),
                            "53001",
                            "0003");
                }
                // Persists the selected position under the same key onCreate resets.
                RefreshPrefs.savePrefInt("refresh_interface" + RefreshPrefs.TAB_SUFFIXES[2], position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //do nothing
            }
        });
        // The page listener above dereferences publishButton. This works because no page selection
        // reaches the listener before this assignment.
        publishButton = (ImageView) rootView.findViewById(R.id.iv_smallvideo_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login. Otherwise the user first leaves any joined
                // channel, then the "50407"/"0001" action is reported and the recording screen
                // opens.
                if (!CoreManager.getAuthCore().isLogined()) {
                    NavigationUtils.toLogin(getContext(), true, false);
                } else {
                    if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
                        CoreManager.getChannelController().leaveChannel();
                    }
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getCore(IAuthCore.class).getUserId(),
                            "50407",
                            "0001");
                    NavigationUtils.toVideoRecordNav(getContext());
                }
            }
        });
        rootView.findViewById(R.id.iv_smallvideo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // This is the first visibility decision for the button, which is assigned by now.
        updatePublishVisibility();
        return rootView;
    }

    /**
     * Config updates can change the outcome, so the decision is re-run.
     */
    @CoreEvent(clientClass = TinyVideoConfigClient.class)
    public void onTinyVideoConfigUpdate(ConfigItem configItem) {
        updatePublishVisibility();
    }

    /**
     * 视频录制入口是否显示.
     */
    protected void updatePublishVisibility() {
        // If tabStrips or tabItems is null, the tab check is skipped and visibility is decided
        // anyway. On any tab other than BIZ_SHORTVIDEO the method returns without touching the
        // button.
        if (tabStrips != null && tabItems != null) {
            ShenquBizInfo shenquBizInfo = tabItems.get(tabStrips.getCurrentPosition());
            if (shenquBizInfo != null && !shenquBizInfo.biz.equals(BIZ_SHORTVIDEO)) {
                return;
            }
        }
        // Below API 18 the button is always hidden. A logged-out user sees it, and a logged-in
        // user sees it only if StatusQuery reports location permitted; for example, logged in
        // without location permission gives GONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            publishButton.setVisibility(View.GONE);
        } else if (!isLogined()) {
            publishButton.setVisibility(View.VISIBLE);
        } else {
            if (CoreManager.getCore(StatusQuery.class).isLocationPermitted()) {
                publishButton.setVisibility(View.VISIBLE);
            } else {
                publishButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the login dialog each time the fragment returns to the foreground.
        onCheckShowLoginDialog();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // The button is refreshed only if the current page is BIZ_SHORTVIDEO. Other tabs keep it
        // hidden.
        int currentPosition = viewPager.getCurrentItem();
        if (tabItems.get(currentPosition).biz.equals(BIZ_SHORTVIDEO)) {
            updatePublishVisibility();
        }
    }

    @Override
    public void onKickOff(byte[] message, int kickOffReason) {
        super.onKickOff(message, kickOffReason);
        updatePublishVisibility();
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // Closes a prompt left open from the BIZ_WATCH tab once login completes.
        if (isLoginDialogShow()) {
            hideLoginDialog();
        }
        int currentPosition = viewPager.getCurrentItem();
        if (tabItems.get(currentPosition).biz.equals(BIZ_SHORTVIDEO)) {
            updatePublishVisibility();
        }
    }

    public void onCheckShowLoginDialog() {
        // Returns before the view exists or while the fragment is not visible.
        if (viewPager == null || !isVisible()) {
            return;
        }
        int currentPosition = viewPager.getCurrentItem();
        // Acts only on the BIZ_WATCH tab with network available. It shows the dialog when logged
        // out and not yet shown, and hides it when logged in and still shown; any other state, or
        // offline, leaves it unchanged.
        if (tabItems.get(currentPosition).biz.equals(BIZ_WATCH)) {
            if (isNetworkAvailable()) {
                MLogger.info(this, "alex onCheckShowLoginDialog isLogined=" + isLogined());
                if (!isLogined() && !isLoginDialogShow()) {
                    showLoginDialog();
                } else if (isLogined() && isLoginDialogShow()) {
                    hideLoginDialog();
                }
            }
        }
    }

    /**
     * Keeps its own copy of the tab list. getCount and getPageTitle read that copy, not tabItems.
     */
    private class TabPagerAdapter extends FixedFragmentStatePagerAdapter {

        private List<ShenquBizInfo> items = new ArrayList<ShenquBizInfo>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<ShenquBizInfo> src) {
            // Clearing first means repeated calls replace the list instead of appending
            // duplicates.
            items.clear();
            items.addAll(src);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // The biz value picks the page fragment, which receives its page index. A null entry
            // or an unknown biz falls back to a plain PagerFragment.
            if (items.get(position) != null) {
                ShenquBizInfo shenquBizInfo = items.get(position);
                if (BIZ_WATCH.equals(shenquBizInfo.biz)) {
                    return SmallVideoAttentionFragment.newInstance(position);
                } else if (BIZ_SHORTVIDEO.equals(shenquBizInfo.biz)) {
                    return ShenquVideoSquareFragment.newInstance(position);
                } else if (BIZ_SHENQU.equals(shenquBizInfo.biz)) {
                    return ShenquCommunityFragment.newInstance(position);
                }
            }
            return new PagerFragment();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the entry's name field.
            return items.get(position).name;
        }
    }
}
