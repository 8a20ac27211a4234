/*
 * Shows a paged list of nearby live entries inside a pager tab. Each page is fetched by handing a
 * page number to SocialService.setPageIndex, and the rows come back later through the
 * onRequestNearByLive core event. Every request posts the shared timeoutRunnable for 10 seconds
 * and a result removes it, so whichever comes first closes the refresh and load-more spinners and
 * hides the radar screen. A full reload goes through requestNearByData, which shows a radar
 * animation first. leaveTime records when the user left, and refreshIfStale reloads from the top
 * once the page is visible again after more than two minutes. Scroll-idle and page-enter events
 * send statistic reports of the cards in view.
 */
package com.yy.mobile.ui.social.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.ui.home.FaceHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.refreshutil.IRefreshClient;
import com.yy.mobile.ui.social.common.RadarController;
import com.yy.mobile.ui.social.common.RadarLayout;
import com.yy.mobile.ui.social.utils.LocationHelper;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.GuesturePullRefreshListView;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreRegistry;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.SocialService;
import com.garvato.core.social.data.NearbyGroup;
import com.garvato.core.statistic.NearbyPageLoadStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.StatisticManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;
import com.ixnofen.R;

import java.util.List;

public class NearByLiveFragment extends PagerFragment {

    /**
     * Bundle key under which onSaveInstanceState stores leaveTime; onCreateView reads it back.
     */
    public static final String KEY_LEAVE_TIME = "key_leave_time";
    /**
     * CommonPrefs flag set once the first-time radar animation has started. While it is false,
     * requestNearByData takes the startRadarAnimation path.
     */
    private static final String radarLoadingPrefKey = "shareed_pref_name_radar_loading";
    private GuesturePullRefreshListView pullRefreshListView;
    private NearbyListAdapter adapter;
    private EndlessListScrollListener endlessScrollListener;
    private SocialService socialCore;

    private long currentTime;

    /**
     * Set from each result. While true, the endless scroll listener stops asking for further
     * pages.
     */
    private boolean noMoreData = false;

    /**
     * initView sets this true each time the view is built, so onCreateView always requests data
     * once, with or without saved state.
     */
    private boolean pendingInitialLoad = false;

    /**
     * One-based page index last handed to SocialService. onRequestNearByLive compares it with 1 to
     * tell a first page from an appended page.
     */
    private int pageNo = 1;

    private View radarLayout;

    private RadarController radarAnimationLayout;

    private CircleImageView radarHeadImage;
    private UserInfo userInfo;

    /**
     * Last-visible position from the previous reportVisibleItems call. Reports only go out when
     * the list has not moved back up past it.
     */
    private int lastScrollPosition = 0;

    /**
     * True until the first result or the first timeout arrives; refreshToHead does nothing while
     * it holds.
     */
    private boolean initialLoading = true;

    /**
     * Time in milliseconds when the user left the page, or 0 while the page is in view. Each leave
     * path writes it only when it is 0, so the earliest leave time wins until refreshIfStale
     * clears it.
     */
    private long leaveTime = 0;

    /**
     * When true, refreshIfStale reloads whatever the elapsed time. initView and
     * scrollToTopAndRefresh reset it to false.
     */
    private boolean needScrollToHead = false;

    /**
     * hiddenChanged mirrors the last onNotifyNearByHiddenChanged value and pageSelected the pager
     * selection; refreshIfStale needs hiddenChanged false and pageSelected true.
     */
    private boolean hiddenChanged = false;
    private boolean pageSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialCore = CoreFactory.getCore(SocialService.class);
        // The radar head image uses userInfo. When not logged in it stays null and
        // showDefaultHeadImage falls back to the default portrait; onRequestDetailUserInfo can
        // fill it later.
        if (isLogined()) {
            userInfo = CoreFactory.getUserCore().getCurrentUserInfo();
        }
    }

    public static NearByLiveFragment newInstance() {
        return new NearByLiveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.duowan.mobile.R.layout.layout_near_by_live_fragment, container, false);

        initView(rootView);
        // Both branches end in a full reload with the radar. A restored state also brings back
        // leaveTime, so the staleness check after recreation still sees when the user left.
        if (savedInstanceState != null) {
            leaveTime = savedInstanceState.getLong(KEY_LEAVE_TIME, 0);
            requestNearByData(true);
        } else {
            if (pendingInitialLoad) {
                pendingInitialLoad = false;
                requestNearByData(true);
            }
        }

        return rootView;
    }

    private void initView(View rootView) {
        pendingInitialLoad = true;
        needScrollToHead = false;
        //radar init start
        radarLayout = rootView.findViewById(com.duowan.mobile.R.id.radar_layout);
        radarAnimationLayout = (RadarLayout) rootView.findViewById(com.duowan.mobile.R.id.radar_layout_animation);
        radarHeadImage = (CircleImageView) rootView.findViewById(com.duowan.mobile.R.id.radar_circle_headImage);

        TextView tv = (TextView) rootView.findViewById(com.duowan.mobile.R.id.nearby_search_tips);
        tv.setText(getText(com.duowan.mobile.R.string.nearby_live_search_tips));

        //radar init end
        pullRefreshListView = (GuesturePullRefreshListView) rootView.findViewById(com.duowan.mobile.R.id.near_by_list_view);
        adapter = new NearbyListAdapter(getActivity());
        pullRefreshListView.setAdapter(adapter);
        pullRefreshListView.getRefreshableView().setSelector(R.drawable.transparent);
        // The endless listener drives paging: with threshold 2 it calls onLoadData as the list
        // nears its end, and shouldLoadData blocks that while offline or after the last page.
        endlessScrollListener = new EndlessListScrollListener(
                (StatusLayout) rootView.findViewById(com.duowan.mobile.R.id.layout_nearby_live_container)
        );
        endlessScrollListener.setThreshold(2);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Offline, the spinners are closed at once, since no request is sent and so no
                // result or timeout will arrive.
                if (checkNetToast()) {
                    if (!noMoreData) {
                        loadNextPage();
                    }
                } else {
                    endlessScrollListener.onLoadComplete();
                    pullRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                return checkNetToast() && !noMoreData;
            }
        });
        // Visible-card statistics are sent only when scrolling comes to rest, not on every scroll
        // frame.
        endlessScrollListener.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    reportVisibleItems(view.getLastVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A pull-down reports a statistic action, clears any status view and reloads page 1
        // without the radar screen.
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                CoreRegistry.getCore(StatisticApi.class).reportLiveAction(CoreRegistry.getCore(IAuthCore.class).getUserId(), "52301", "0012");
                hideStatus();
                requestNearByData(false);
            }
        });
        // The endless listener is handed to the image loader's PauseOnScrollListener, and that
        // wrapper is what gets registered on the list.
        pullRefreshListView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), false, true, endlessScrollListener));

    }


    /**
     * Resets to page 1 and starts a full reload. With showRadar, later runs show the radar through
     * showRadarSearch and go on to request. The first run ever calls startRadarAnimation, sets the
     * pref flag and returns, which leaves the request to that method's 2-second callback. The
     * page-load stat begun here ends in onRequestNearByLive for page 1.
     */
    private void requestNearByData(boolean showRadar) {
        pageNo = 1;
        if (showRadar) {
            if (CommonPrefs.getInstance().getBoolean(radarLoadingPrefKey, false)) {
                showRadarSearch();//非首次显示雷达动画
            } else {
                startRadarAnimation();//首次显示雷达动画
                CommonPrefs.getInstance().putBoolean(radarLoadingPrefKey, true);
                return;
            }
        }
        // The 10-second timeout is posted before the request, so a lost reply still closes the
        // spinners; onRequestNearByLive removes it.
        getHandler().postDelayed(timeoutRunnable, 10000);
        if (socialCore != null) {
            StatTaskScheduler.getInstance().get(NearbyPageLoadStat.class).begin();
            socialCore.setPageIndex(pageNo);
        }
    }

    /**
     * Asks for the next page. If it comes back empty, handleListResult steps pageNo back so the
     * same page is tried again.
     */
    private void loadNextPage() {
        pageNo++;
        getHandler().postDelayed(timeoutRunnable, 10000);
        if (socialCore != null) {
            socialCore.setPageIndex(pageNo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records when the user left, unless an earlier leave time is already held. It also closes
        // a running pull refresh so the header does not stay open.
        if (leaveTime == 0) leaveTime = System.currentTimeMillis();
        if (pullRefreshListView.isRefreshing()) {
            pullRefreshListView.onRefreshComplete();
        }
    }

    @CoreEvent(clientClass = IRefreshClient.class)
    public void onTabChanged(int currentTab, int previousTab, boolean isByHand) {
        if (isByHand) {
            // Only a manual switch to tab index 3 counts; other tabs and programmatic changes
            // leave the list untouched.
            if (currentTab == 3) {
                refreshIfStale();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfStale();
    }


    /**
     * Loads the current user's avatar into the radar centre. It uses iconUrl_144_144 when
     * iconIndex is 0 and that URL is set, otherwise iconUrl with its iconIndex. When not logged in
     * or userInfo is null, it passes an empty URL with index -1 and the default portrait resource.
     */
    private void showDefaultHeadImage() {
        int defaultImageResId = R.drawable.default_portrait_140_140;
        if (isLogined() && userInfo != null) {
            if (userInfo.iconIndex == 0 && !StringUtils.isEmpty(userInfo.iconUrl_144_144)) {
                FaceHelper.loadFace(userInfo.iconUrl_144_144,
                        userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace,
                        radarHeadImage, DecodeOptions.getDefaultOptions(),
                        defaultImageResId);
            } else {
                FaceHelper.loadFace(userInfo.iconUrl,
                        userInfo.iconIndex,
                        FaceHelperFactory.FaceType.FriendFace,
                        radarHeadImage, DecodeOptions.getDefaultOptions(),
                        defaultImageResId);
            }

            MLogger.info(this, "[showDefaultHeadImage]: mUserInfo = " + userInfo);
        } else {
            FaceHelper.loadFace("",
                    -1,
                    FaceHelperFactory.FaceType.FriendFace,
                    radarHeadImage, DecodeOptions.getDefaultOptions(),
                    defaultImageResId);
        }

    }

    /**
     * 首次显示雷达动画
     */
    private void startRadarAnimation() {
        // Hides the list and shows the animating radar over its background. If the radar is
        // already animating, only the loading status is shown instead.
        if (radarLayout != null && pullRefreshListView != null) {
            if (radarAnimationLayout != null && !radarAnimationLayout.isAnimating()) {
                hideStatus();

                pullRefreshListView.setVisibility(View.GONE);

                showDefaultHeadImage();

                radarAnimationLayout.startAnimation();

                radarLayout.setVisibility(View.VISIBLE);
                radarLayout.setBackgroundDrawable(getResources().getDrawable(com.duowan.mobile.R.drawable.bkg_radar_layout));
                // After 2 seconds the request for the current page is sent with its timeout, but
                // only if the radar is still animating. If something stopped it meanwhile, no
                // request goes out from here.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (radarAnimationLayout != null && radarAnimationLayout.isAnimating()) {
                            getHandler().postDelayed(timeoutRunnable, 10000);
                            if (socialCore != null) {
                                socialCore.setPageIndex(pageNo);
                            }
                        }
                    }
                }, 2000);
            } else {
                showLoading();
            }
        }
    }

    /**
     * Gives the same display as startRadarAnimation but sends no request itself; requestNearByData
     * does that right after this returns. Its own 10-second runnable puts the list back if the
     * radar is still spinning, apart from timeoutRunnable.
     */
    private void showRadarSearch() {
        if (radarLayout != null && pullRefreshListView != null) {
            if (radarAnimationLayout != null && !radarAnimationLayout.isAnimating()) {
                hideStatus();

                pullRefreshListView.setVisibility(View.GONE);

                showDefaultHeadImage();

                radarAnimationLayout.startAnimation();

                radarLayout.setVisibility(View.VISIBLE);
                radarLayout.setBackgroundDrawable(getResources().getDrawable(com.duowan.mobile.R.drawable.bkg_radar_layout));
                //超时处理
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (radarAnimationLayout != null && radarAnimationLayout.isAnimating()) {
                            radarAnimationLayout.stopAnimation();
                            radarLayout.setVisibility(View.GONE);
                            radarLayout.setBackgroundDrawable(null);
                            pullRefreshListView.setVisibility(View.VISIBLE);
                        }
                    }
                };
                getHandler().postDelayed(runnable, 10000);
            } else {
                showLoading();
            }
        }
    }

    /**
     * Undoes either radar screen: hides the layout, drops its background, stops the animation if
     * running and shows the list again. Runs on every result and on timeout.
     */
    private void hideRadarLayout() {
        if (radarLayout != null) {
            radarLayout.setVisibility(View.GONE);
            radarLayout.setBackgroundDrawable(null);
            if (radarAnimationLayout != null) {
                if (radarAnimationLayout.isAnimating()) {
                    radarAnimationLayout.stopAnimation();
                }
            }
        }

        if (pullRefreshListView != null) {
            pullRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the leave time, recording now if none is held yet, so a recreated fragment can
        // still judge staleness.
        if (leaveTime == 0) leaveTime = System.currentTimeMillis();
        outState.putLong(KEY_LEAVE_TIME, leaveTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (radarAnimationLayout != null) {
            radarAnimationLayout.release();
        }
        // Removes every pending post of the shared timeout so it does not fire after the view is
        // gone.
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.unregisterEvents();
    }

    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onNotifyNearByHiddenChanged(boolean hidden) {
        if (hidden) {
            hiddenChanged = true;
            if (leaveTime == 0) leaveTime = System.currentTimeMillis();
        } else {
            hiddenChanged = false;
            refreshIfStale();
        }
    }

    private void handleListResult(List<ItemTypeData> list, boolean gotoFirstPage, boolean noMoreData) {
        if (EmptyUtils.empty(list)) {
            // An empty page steps pageNo back so the next scroll asks for the same page again:
            // page 3 empty gives 2, and loadNextPage then asks for 3. An empty first page leaves
            // 0, so the next call asks for 1. The list is cleared only for an empty first page.
            pageNo--;
            if (gotoFirstPage) {
                adapter.clearItems();
                if (isNetworkAvailable()) {
                    showNoNearByData(R.drawable.icon_no_anchors,
                            com.duowan.mobile.R.string.str_no_data_near_by_live, com.duowan.mobile.R.string.attemp_to_refresh);
                } else {
                    showNetworkErr();
                }
            }
        } else {
            adapter.addItems(list, gotoFirstPage, noMoreData);
        }
        StatisticManager.getInstance().getOrCreateTimecost("nearby_page_load_timecost").end();
    }

    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onResetPageNo(int pageNumber) {
        this.pageNo = pageNumber;
        if (this.pageNo == 1) {
            showLoading();
            getHandler().postDelayed(timeoutRunnable, 10000);
            if (socialCore != null) {
                socialCore.setPageIndex(pageNo);
            }
        }
    }

    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onRequestNearByLive(List<ItemTypeData> set, boolean noMoreData) {
        this.noMoreData = noMoreData;

        initialLoading = false;

        getHandler().removeCallbacks(timeoutRunnable);

        endlessScrollListener.onLoadComplete();
        pullRefreshListView.onRefreshComplete();
        hideStatus();

        hideRadarLayout();

        if (pageNo == 1) {
            // Focus is cleared and the jump to the top is posted, so it runs after
            // handleListResult has given the adapter the new first page.
            pullRefreshListView.getRefreshableView().clearFocus();
            pullRefreshListView.getRefreshableView().post(new Runnable() {
                @Override
                public void run() {
                    pullRefreshListView.getRefreshableView().setSelection(0);
                }
            });
            handleListResult(set, true, noMoreData);
            StatTaskScheduler.getInstance().get(NearbyPageLoadStat.class).end();
        } else {
            handleListResult(set, false, noMoreData);
        }
    }

    @CoreEvent(clientClass = IRefreshClient.class)
    public void refreshToHead(int position, int subType, boolean isByHand) {
        if (position == 3 && subType == 0) {
            if (!initialLoading) {
                if (pullRefreshListView != null) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshListView.getRefreshableView().setSelection(0);
                        }
                    }, 10);
                    if (isByHand) {
                        pullRefreshListView.setRefreshing(true);
                    }
                }
            }
        }
    }

    /**
     * Jumps to the top after 10 ms, puts the list into its refreshing state at once, then clears
     * needScrollToHead.
     */
    private void scrollToTopAndRefresh() {
        if (pullRefreshListView != null) {
            getHandler().postDelayed((new Runnable() {
                public void run() {
                    pullRefreshListView.getRefreshableView().setSelection(0);
                }
            }), 10);
            pullRefreshListView.setRefreshing(true);
            needScrollToHead = false;
        }
    }

    /**
     * Reloads from the top when the page is selected, not hidden, and either needScrollToHead is
     * set or the user left more than 120000 ms ago. Leaving at t and returning at t + 150 s gives
     * 150000 > 120000, so it reloads; at t + 90 s it does not. leaveTime goes back to 0 either
     * way, so the next leave starts a new measurement.
     */
    private void refreshIfStale() {
        if (!hiddenChanged && pageSelected) {
            if (needScrollToHead) {
                scrollToTopAndRefresh();
            } else {
                currentTime = System.currentTimeMillis();
                if (leaveTime != 0 && currentTime - leaveTime > 120 * 1000) { //离开超过2分钟，就自动刷新
                    scrollToTopAndRefresh();
                }
            }
            leaveTime = 0;
        }
    }

    /**
     * Retry for both the load-error and no-data views: a full reload with the radar.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestNearByData(true);
        }
    };

    @Override
    public View.OnClickListener getLoadListener() {
        return retryClickListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryClickListener;
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long reqId, UserInfo userInfo, boolean success, CoreError error) {
        if (userInfo != null) {
            long uid = CoreFactory.getAuthCore().getUserId();
            if (uid == userInfo.userId) {
                this.userInfo = userInfo;
                showDefaultHeadImage();
            }
        }
    }

    @Override
    public void onSelected(int index) {
        super.onSelected(index);
        // Selection lets refreshIfStale run and reports a page-enter statistic; unselecting
        // records the leave time.
        pageSelected = true;
        refreshIfStale();
        reportPageEnter();
    }

    @Override
    public void onUnSelected(int index) {
        super.onUnSelected(index);
        pageSelected = false;
        if (leaveTime == 0) leaveTime = System.currentTimeMillis();
    }

    @Override
    public void onLogout() {
        onHideUnReadMsg(false);
    }

    @Override
    public void onKickOff(byte[] b, int type) {
        onHideUnReadMsg(false);
    }

    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onHideUnReadMsg(boolean fromUser) {
        if (adapter != null) {
            adapter.refreshPeopleItem();
            if (fromUser && pageSelected) {
                CoreRegistry.getCore(StatisticApi.class).reportLiveAction(CoreRegistry.getCore(IAuthCore.class).getUserId(), "52301", "0005");
            }
        }
    }

    /**
     * Shared timeout for every request, posted for 10 seconds and removed by onRequestNearByLive.
     * Firing ends initial loading, closes both spinners, hides the radar and shows a toast. With
     * an empty list it shows the no-data view; hideRadarLayout has just set radarLayout to GONE,
     * so that check passes whenever radarLayout exists.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            initialLoading = false;

            endlessScrollListener.onLoadComplete();
            pullRefreshListView.onRefreshComplete();

            hideRadarLayout();

            Toast.makeText(getContext(), getResources().getString(R.string.str_network_not_capable),
                    Toast.LENGTH_SHORT).show();

            if (adapter == null || adapter.getCount() == 0) {
                if ((radarLayout != null && radarLayout.getVisibility() == View.GONE) || (radarAnimationLayout != null && !radarAnimationLayout.isAnimating())) {
                    showNoNearByData(R.drawable.icon_no_anchors, com.duowan.mobile.R.string.str_no_data_near_by_live, com.duowan.mobile.R.string.attemp_to_refresh);
                }
            }
        }
    };

    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void sendNearByLiveAccessStatic() {
        reportPageEnter();
    }

    private void reportPageEnter() {
        // Reports page entry with key1 set to 1 or 0 for location permission, then reports the
        // visible cards. If the list shows nothing past position 0 yet, one retry is posted a
        // second later.
        String locationPermission = LocationHelper.hasLocationPermission(getContext()) ? "1" : "0";
        Property property = new Property();
        property.putString("key1", locationPermission);
        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52301", "0001", property);
        if (pullRefreshListView != null) {
            int lastVisiblePosition = pullRefreshListView.getRefreshableView().getLastVisiblePosition();
            if (lastVisiblePosition > 0) {
                reportVisibleItems(lastVisiblePosition);
            } else {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportVisibleItems(pullRefreshListView.getRefreshableView().getLastVisiblePosition());
                    }
                }, 1000);
            }
        }
    }

    private void reportVisibleItems(int lastVisiblePosition) {
        // Sends a statistic only when the last visible position is above 1 and not below the
        // previous one, so scrolling back up reports nothing. key1 is (lastVisiblePosition - 1) *
        // 3 - 1; position 5 gives 11. key2 joins each visible row's cards as uid_distance_site# in
        // first, third, second order. lastScrollPosition is updated even when nothing is sent.
        if (lastVisiblePosition > 1 && lastVisiblePosition >= lastScrollPosition) {
            Property property = new Property();
            property.putString("key1", String.valueOf(((lastVisiblePosition - 1) * 3 - 1)));//最下一个的前一个item
            int start = pullRefreshListView.getRefreshableView().getFirstVisiblePosition();
            StringBuilder sb = new StringBuilder();
            for (int i = start; i <= lastVisiblePosition; i++) {
                // Positions at or past the adapter count are skipped, because the visible range
                // can run past the rows the adapter holds.
                if (i < adapter.getCount()) {
                    ItemTypeData data = adapter.getItemAt(i);
                    // Each row's data is cast to a NearbyGroup holding up to three cards; missing
                    // cards add nothing to key2.
                    NearbyGroup group = (NearbyGroup) data.data;
                    if (group != null) {
                        if (group.firstCard != null) {
                            sb.append(group.firstCard.uid + "_" + group.firstCard.distance + "_" + group.firstCard.site + "#");
                        }
                        if (group.thirdCard != null) {
                            sb.append(group.thirdCard.uid + "_" + group.thirdCard.distance + "_" + group.thirdCard.site + "#");
                        }
                        if (group.secondCard != null) {
                            sb.append(group.secondCard.uid + "_" + group.secondCard.distance + "_" + group.secondCard.site + "#");
                        }
                    }
                }
            }
            property.putString("key2", sb.toString());
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52301", "0003", property);
        }
        lastScrollPosition = lastVisiblePosition;
    }
}
