/*
 * Shows one sub-navigation page of the live home screen as a pull-to-refresh list. Data is
 * requested from LiveCoreService under a key built from the nav biz, the sub-nav biz and the page
 * index, and results come back through @CoreEvent callbacks that drop any response for another
 * key. A first-page response is either shown whole or split into a visible prefix and a cached
 * remainder. Each later load-more requests the next pageable id and reveals the next cached slice
 * until the final batch gets a closing entry of type 109. leaveTime, stamped on pause, hide or
 * save, decides on return between a network reload and the live-core cache. Follow and booking
 * flags on items are changed in place by auth, subscribe and reservation callbacks, and a shared
 * ten-second timeoutTask closes spinners when no response arrives.
 */
package com.yy.mobile.ui.home.navto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.EventCenter;
import com.yy.mobile.event.ui.StringPair;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.home.BaseLivingContentFragment;
import com.yy.mobile.ui.home.HomeLivePluginsEnterController;
import com.yy.mobile.ui.home.HomeModuleAdapter;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.refreshutil.IRefreshClient;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.LiveCore.LiveProtocols;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveDataParser;
import com.garvato.core.live.livedata.LocateTipsConfig;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.plugincenter.HomeEnterInfo;
import com.garvato.core.statistic.HomeFragmentLoadSampling;
import com.garvato.core.statistic.MainPageFirstLoadStat;
import com.garvato.core.statistic.StatisticManager;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 普通二级页面
 */
public class LivingSubNavFragment extends BaseLivingContentFragment implements Refreshable {

    /**
     * Two minutes in milliseconds (2 * 60 * 1000 = 120000). loadData reloads from the network only
     * when the page was left longer than this and is the current tab; a shorter absence is served
     * from cache.
     */
    public static final long STALE_INTERVAL = 2 * 60 * 1000;// 2分钟

    public static final String KEY_NAV_INFO = "key_nav_info";
    public static final String KEY_PAGE_NO = "key_page_no";
    public static final String KEY_SUB_PAGE_INDEX = "key_sub_page_index";
    public static final String KEY_SUB_NAV_INFO = "key_sub_nav_info";
    /**
     * Tag for the single status child fragment (loading, network error or no data). Each show
     * method replaces under this tag, so only one is present, and hideStatus finds and removes it
     * by the same tag.
     */
    public static final String KEY_CONTENT_STATUS = "living_content_status";
    public static final String KEY_IS_LAST_PAGE = "key_is_last_page";
    public static final String KEY_LEAVE_TIME = "key_leave_time";
    public static final String KEY_PAGEABLE_COUNT = "key_pageable_count";
    public static final String KEY_LAST_POS_IN_LIST = "key_last_pos_in_list";
    public static final String KEY_POS_IN_LIST = "key_pos_in_list";

    /**
     * Stays -1 until arguments are read; both response callbacks ignore results while it is -1. It
     * also becomes the root view id, and index + 100 is matched against the item ids in
     * refreshToHead and onScrollToHead.
     */
    private int index = -1;
    /**
     * Page number sent with requestNavData. It is reset to 1 by every network reload and whenever
     * load-more moves on to the next pageable id. It is incremented before each loadMore and
     * decremented again when a more-page response carries null items.
     */
    private int pageNo = 1;
    /**
     * Set only after a non-empty first-page response has been applied. onPageScrollComplete
     * combines it with an empty adapter to retry a load that produced nothing.
     */
    private boolean hasLoadedData;

    /**
     * Request key navInfo.biz + subNavInfo.biz + index, built in onCreateView. Every live-core
     * request and cache lookup passes it, and callbacks compare requestBiz against it, so an empty
     * TAG matches no real response.
     */
    private String TAG = "";
    /**
     * While true, the endless scroll listener neither reports that data should load nor calls
     * loadMore.
     */
    private boolean isLastPage = false;
    private boolean isFirstLoad = true;

    private LiveNavInfo navInfo;
    private LiveNavSubItem subNavInfo;
    // UI
    private PullToRefreshListView listView;
    private HomeModuleAdapter adapter;
    private EndlessListScrollListener scrollListener;

    /**
     * Inserts plugin entries from the latest HomeEnterInfo into the line list and hands the result
     * to the adapter. Whenever it is non-null, it is used in place of a direct adapter.updateData
     * call.
     */
    private HomeLivePluginsEnterController enterController;
    /**
     * Set when refreshToHead starts a pull refresh and cleared by the next home-page or more-page
     * response for this TAG. While it is set, further refreshToHead calls for this page are
     * ignored.
     */
    private boolean refreshPending;
    // 本地配置
    private boolean shouldRequest = true;
    /**
     * With modCount 0, every request passes 0 as the third argument of requestHomePage. Otherwise
     * requests rotate through count % modCount; with modCount 3 the values run 0, 1, 2, 0, and so
     * on.
     */
    private int count = 0, modCount = 0;
    /**
     * Both values are in milliseconds. reqInterval is the minimum gap between rotating requests.
     * zeroInterval is how long a rotation cycle may run before count is reset to 0.
     */
    private long zeroInterval = 0L, reqInterval = 0L;
    /**
     * Number of remaining rows that triggers load-more; the default is 2. A configured "preload"
     * value is halved, so "6" gives 3.
     */
    private int preloadCount = 2;
    /**
     * zeroStartTime marks when the current rotation cycle began and lastReqTime marks the last
     * request sent. The nowTime field is written only by loadDataFromHttp; loadData declares its
     * own local of the same name.
     */
    private long zeroStartTime = 0L, lastReqTime = 0L, nowTime = 0L;
    //处理本页面关注
    private Map<Long, List<HomeItemInfo>> followedItems = new HashMap<>();
    /**
     * Event ids from module types 10021 and 10022 of the first-page items; the booking callbacks
     * return early for ids not in this list. followedItems maps an anchor uid to every module-1009
     * item with that uid, so one result updates all of its rows.
     */
    private List<Integer> bookedEventIds = new ArrayList<>();
    /**
     * The rows last handed to the adapter. A first-page response replaces its contents, and each
     * more-page response replaces it with just that batch. The booking handlers therefore scan
     * only the latest batch, unless handleEnterInfo has just refilled it from the cache.
     */
    private ArrayList<LineData> lineItems = new ArrayList<>();

    /**
     * Loads from the network when the page is first scrolled into view, or when an earlier
     * completed load left the adapter empty, provided a network is available. isFirstLoad is
     * cleared in every case, so later scrolls only retry the empty case.
     */
    @Override
    public void onPageScrollComplete(int i) {
        super.onPageScrollComplete(i);
        //首页第一次加载
        //首页滑回时初始化失败
        if (isFirstLoad || (hasLoadedData && adapter != null && adapter.getCount() == 0)) {
            if (isNetworkAvailable()) {
                loadDataFromHttp(true, getView());
            }
        }
        isFirstLoad = false;
    }

    /**
     * Ids used for further pages, walked by pageableIndex. They are refreshed from the live core
     * on each multi-page first response, and on restore from TAG.
     */
    private List<Integer> pageableIds = new ArrayList<>();
    private int pageableIndex = 0;
    /**
     * The full first-page item list when it is revealed in slices. posInList, taken from the
     * posCount of the live item for the current pageable id, is the end of the slice shown so far,
     * and lastPosInList is its previous value.
     */
    private ArrayList<LineData> cachedItems = new ArrayList<>();
    private int lastPosInList = 0;
    private int posInList;
    /**
     * One-shot flag set after a partial first page. The next onScroll checks whether the rows
     * below the visible ones already number preloadCount or fewer, and if so loads more
     * immediately.
     */
    private boolean loadMoreOnScroll = false;
    /**
     * Positions of the first visible row and its top offset. The cur values are recorded while the
     * finger drags, the last values during fling or idle, and on reaching idle the two are
     * compared for idleScrollCount.
     */
    private int lastFirstItem;
    private int curFirstItem;
    private int lastFirstTop;
    private int curFirstTop;

    //用来判断是否应该提交统计了
    private int idleScrollCount = 0;
    /**
     * Both values are reported to LivingStatistics at the start of the next network load together
     * with idleScrollCount, and then reset.
     */
    private boolean userRefresh = false;
    private int state = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    /**
     * Recomputed by each loadData by comparing getLiveItemCount(navInfo.biz) with index. onResume,
     * showNearTips and showChooseLocateDialog act only when it is true.
     */
    private boolean isCurrentTab = false;

    /**
     * 0 means the page is not marked as left. Pause, hide and save stamp it only if it is still 0,
     * which keeps the earliest time. loadData clears it again only for the current tab.
     */
    private long leaveTime = 0L;
    /**
     * True between onPause and onResume; a successful booking then updates the row without opening
     * the subscribe dialog.
     */
    private boolean isPaused = false;

    /**
     * The last HomeEnterInfo accepted for this nav and sub-nav. It is passed to every later
     * insertPlugins call and is null until one arrives.
     */
    private HomeEnterInfo enterInfo;
    private Disposable disposable;

    public LivingSubNavFragment() {
    }

    /**
     * Values go into the arguments bundle so onCreate can read them again when the system
     * recreates the fragment.
     */
    public static LivingSubNavFragment newInstance(LiveNavInfo navInfo, int index, LiveNavSubItem subNavInfo) {
        LivingSubNavFragment fragment = new LivingSubNavFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NAV_INFO, navInfo);
        bundle.putInt(KEY_SUB_PAGE_INDEX, index);
        bundle.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            navInfo = bundle.getParcelable(KEY_NAV_INFO);
            index = bundle.getInt(KEY_SUB_PAGE_INDEX, -1);
            subNavInfo = bundle.getParcelable(KEY_SUB_NAV_INFO);
        }
        // Created before the subscription below, because the consumer checks it on every event.
        enterController = new HomeLivePluginsEnterController();
        // The subscription is made once per fragment instance and disposed in onDestroy. Only
        // enter info that isTabToInsert accepts for this nav and sub-nav is kept and inserted.
        disposable = EventCenter.getInstance().register(HomeEnterInfo.class).subscribe(new Consumer<HomeEnterInfo>() {
            @Override
            public void accept(@NonNull HomeEnterInfo homeEnterInfo) {
                handleEnterInfo(homeEnterInfo);
            }

            // When the live-core cache for TAG holds data, lineItems is refilled from it first, so
            // plugins are inserted into the full cached list rather than the last appended batch.
            // With an empty cache the current lineItems is used unchanged.
            public void handleEnterInfo(@NonNull HomeEnterInfo homeEnterInfo) {
                if (enterController != null
                        && enterController.isTabToInsert(homeEnterInfo, navInfo, subNavInfo)) {
                    enterInfo = homeEnterInfo;
                    if (CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG) != null) {
                        ArrayList<LineData> data = CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG);
                        if (data != null && !data.isEmpty()) {
                            if (lineItems == null) {
                                lineItems = new ArrayList<>();
                            }
                            lineItems.clear();
                            lineItems.addAll(data);
                        }
                    }
                    enterController.insertPlugins(adapter, lineItems, homeEnterInfo, true, navInfo, subNavInfo);
                }
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initViews, because initViews passes preloadCount to the scroll listener
        // as its threshold.
        initConfig();
        final View v = inflater.inflate(R.layout.layout_living_sub_nav_fragment, container, false);
        initViews(v);
        // Restore path: the saved nav data, paging position and leave time replace the defaults.
        // loadData then chooses between cache and network using the restored leaveTime.
        if (savedInstanceState != null) {
            isFirstLoad = false;
            navInfo = savedInstanceState.getParcelable(KEY_NAV_INFO);
            subNavInfo = savedInstanceState.getParcelable(KEY_SUB_NAV_INFO);

            // TAG must be set before getPageableIds and loadData below, because both look up
            // live-core state by it.
            TAG = navInfo.biz + subNavInfo.biz + index;
            index = savedInstanceState.getInt(KEY_SUB_PAGE_INDEX);
            pageableIds = CoreManager.getCore(LiveCoreService.class).getPageableIds(TAG);
            isLastPage = savedInstanceState.getBoolean(KEY_IS_LAST_PAGE);
            leaveTime = savedInstanceState.getLong(KEY_LEAVE_TIME, 0L);
            pageableIndex = savedInstanceState.getInt(KEY_PAGEABLE_COUNT, 0);
            lastPosInList = savedInstanceState.getInt(KEY_LAST_POS_IN_LIST, 0);
            posInList = savedInstanceState.getInt(KEY_POS_IN_LIST, 0);


            loadData(true, v);
        } else {
            TAG = navInfo.biz + subNavInfo.biz + index;
            // isFirstLoad is true here because initViews has just set it. Without a network no
            // load can finish, so the first-load timing samples are cancelled instead of left
            // open.
            if (isFirstLoad) {
                if (!isNetworkAvailable()) {
                    StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).cancel();
                    StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).cancel();
                }
                isFirstLoad = false;
                loadData(true, v);
            }
        }

        // The root view takes the page index as its id.
        v.setId(index);
        return v;
    }

    /**
     * 获取配置
     */
    private void initConfig() {
        // Values arrive as strings, and a missing key keeps the field's current value. A parse
        // failure is caught and logged; fields parsed before it keep their new values and the rest
        // keep their old ones.
        HashMap<String, String> map = CoreManager.getCore(LiveCoreService.class).getBizMapSnapshot();
        try {
            if (!EmptyUtils.empty(map)) {
                if (map.containsKey("modCount")) {
                    modCount = Integer.parseInt(map.get("modCount"));
                }
                if (map.containsKey("zeroInterval")) {
                    zeroInterval = Long.parseLong(map.get("zeroInterval"));
                }
                if (map.containsKey("reqInterval")) {
                    reqInterval = Long.parseLong(map.get("reqInterval"));
                }
                if (map.containsKey("preload")) {
                    preloadCount = Integer.parseInt(map.get("preload")) / 2;
                }


            }
        } catch (Exception e) {
            MLogger.info(this, "initConfig error");
        }
    }

    private void initViews(View v) {
        // Reset to true on every view creation; onCreateView clears it again after starting its
        // own load.
        isFirstLoad = true;
        listView = (PullToRefreshListView) v.findViewById(R.id.living_list_view_sub_nav);

        adapter = new HomeModuleAdapter(getActivity(), listView, this);

        adapter.setNavInfo(navInfo, subNavInfo, "LivingSubNavFragment");
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(com.ixnofen.R.drawable.transparent);
        final StatusLayout statusLayout = (StatusLayout) v.findViewById(R.id.layout_living_sub_nav_container);
        scrollListener = new EndlessListScrollListener(statusLayout);
        scrollListener.setThreshold(preloadCount);
        // onLoadData asks for the next page only when checkNetToast returns true and this is not
        // the last page. When it returns false, the load footer and the pull spinner are closed so
        // neither stays on.
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    if (!isLastPage) {
                        //加载下一页
                        loadMore();
                    }
                } else {
                    scrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                if (checkNetToast() && !isLastPage) {
                    return true;
                }
                return false;
            }
        });

        scrollListener.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        state = SCROLL_STATE_TOUCH_SCROLL;
                        break;
                    case SCROLL_STATE_IDLE:
                        state = SCROLL_STATE_IDLE;
                        //统计发现list控件滑动后松手结果有的和静止后结果一致,算一下滑动手松后和静止的统计
                        // 		用curFirstItem和lastFirstItem
                        if (curFirstItem < lastFirstItem) {
                            idleScrollCount++;
                        } else if (curFirstItem == lastFirstItem && curFirstTop > lastFirstTop) {
                            idleScrollCount++;
                        }
                        break;
                    default:
                        state = SCROLL_STATE_IDLE;
                        break;
                }
            }

            @Override
            public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 10 rows and 8 visible, 10 - 8 = 2 is at most the default
                // preloadCount of 2, so more is loaded without waiting for the user to scroll.
                if (loadMoreOnScroll) {
                    loadMoreOnScroll = false;
                    if (totalItemCount - visibleItemCount <= preloadCount) {
                        loadMore();
                    }
                }
                if (state == SCROLL_STATE_TOUCH_SCROLL) {
                    //记录listview刚开始滑动的item数
                    //记录刚开始滑动listview的item的上滑或下滑的距离
                    curFirstItem = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        curFirstTop = view.getChildAt(0).getTop();
                    }
                } else {
                    lastFirstItem = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        lastFirstTop = view.getChildAt(0).getTop();
                    }
                }

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the load as user-started for the statistics, and clears the ad report
                // state for this nav before reloading. The pull header already shows progress, so
                // no loading fragment is added.
                userRefresh = true;
                //刷新时先清楚上报广告状态
                CoreManager.getCore(AdPosMonitorService.class).clearReportState(navInfo.biz);
                loadDataFromHttp(false, getView());
            }
        });
        // The wrapper is installed as the list's scroll listener and is given scrollListener to
        // pass events on to.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, scrollListener));

    }

    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long reqUid, Map<Long, Boolean> result) {
        // The result is applied only when reqUid is the signed-in user; see updateFollowState.
        updateFollowState(reqUid, result);
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onReservationProgramReq(Map<Integer, Boolean> results) {
        // Nothing to update unless the last first page recorded booked event ids and the results
        // are non-empty.
        if (EmptyUtils.empty(bookedEventIds)) {
            return;
        }

        if (EmptyUtils.empty(results)) {
            return;
        }

        // Only rows of module types 10021 and 10022 hold HomeItemInfo lists with event ids; an
        // item whose eventId is a key in results takes its flag.
        for (int i = 0; i < lineItems.size(); i++) {
            if (lineItems.get(i).moduleType == 10021
                    || lineItems.get(i).moduleType == 10022) {
                if (lineItems.get(i).data != null) {
                    ArrayList<HomeItemInfo> list = (ArrayList<HomeItemInfo>) lineItems.get(i).data;
                    if (!EmptyUtils.empty(list)) {
                        for (HomeItemInfo homeItemInfo : list) {
                            if (results.containsKey(homeItemInfo.eventId)) {
                                homeItemInfo.isFollow = results.get(homeItemInfo.eventId);
                            }
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Results requested for another account are ignored by comparing reqUid with the current user
     * id. Keys are anchor uids, and every item stored under a matching uid gets the new flag.
     */
    private void updateFollowState(long reqUid, Map<Long, Boolean> result) {
        if (CoreManager.getCore(IAuthCore.class).getUserId() != reqUid) {
            return;
        }
        if (EmptyUtils.empty(result)) {
            return;
        }
        if (EmptyUtils.empty(followedItems)) {
            return;
        }

        //更新lineitem内的数据
        for (Map.Entry<Long, Boolean> entry : result.entrySet()) {
            //<uid,booleanValue>
            if (followedItems.containsKey(entry.getKey())) {
                Iterator iter = followedItems.get(entry.getKey()).iterator();
                while (iter.hasNext()) {
                    HomeItemInfo info = (HomeItemInfo) iter.next();
                    info.isFollow = entry.getValue();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-queries the follow state of every anchor uid on this page for the new account; the answer
     * returns through onQueryBookAnchorBatchResult. The key set is copied into a list because
     * onBookListUpdate takes a List.
     */
    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        //keySet and list类型并不匹配
        List<Long> temp = new ArrayList<>();
        temp.addAll(followedItems.keySet());
        if (!EmptyUtils.empty(temp)) {
            CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(uid, temp);
        }
        if (!EmptyUtils.empty(bookedEventIds)) {
            CoreManager.getCore(LiveCoreService.class).setPageableIds(bookedEventIds);

        }

    }

    /**
     * Used on logout and kick-off. Every follow flag is cleared, both on tracked anchor items and
     * on booking-module rows in lineItems. The adapter is notified only when one of the two
     * collections was non-empty.
     */
    private void clearFollowState() {
        boolean toUpdate = false;
        if (!EmptyUtils.empty(followedItems)) {
            for (Map.Entry<Long, List<HomeItemInfo>> entry : followedItems.entrySet()) {
                Iterator iter = entry.getValue().iterator();
                while (iter.hasNext()) {
                    HomeItemInfo info = (HomeItemInfo) iter.next();
                    info.isFollow = false;
                }
            }
            toUpdate = true;
        }

        if (!EmptyUtils.empty(bookedEventIds)) {
            for (int i = 0; i < lineItems.size(); i++) {
                if (lineItems.get(i).moduleType == 10021
                        || lineItems.get(i).moduleType == 10022) {
                    ArrayList<HomeItemInfo> list = (ArrayList<HomeItemInfo>) lineItems.get(i).data;
                    if (list == null) {
                        continue;
                    }
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        HomeItemInfo info = (HomeItemInfo) iter.next();
                        info.isFollow = false;
                    }

                }
            }
            toUpdate = true;
        }

        if (toUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        clearFollowState();
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] kickReason, int errorCode) {
        clearFollowState();
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onReservationProgramResult(boolean success, int eventId, Uint32 act) {
        // Success updates only the first matching item in each booking list. The flag becomes true
        // for ACTION_ADD and false for any other action. Ids not booked from this page return
        // before any refresh.
        if (success) {
            if (EmptyUtils.empty(bookedEventIds)) {
                return;
            }
            if (!bookedEventIds.contains(eventId)) {
                return;
            }

            for (int i = 0; i < lineItems.size(); i++) {
                if (lineItems.get(i).moduleType == 10021
                        || lineItems.get(i).moduleType == 10022) {
                    if (lineItems.get(i).data != null) {
                        ArrayList<HomeItemInfo> list = (ArrayList<HomeItemInfo>) lineItems.get(i).data;
                        if (!EmptyUtils.empty(list)) {
                            for (HomeItemInfo homeItemInfo : list) {
                                if (homeItemInfo.eventId == eventId) {
                                    homeItemInfo.isFollow = act == LiveProtocols.ReservationProgramReq.ACTION_ADD ? true : false;
                                    // The subscribe dialog opens only for an add while the page is
                                    // not paused, so a page in the background does not open it.
                                    if (act == LiveProtocols.ReservationProgramReq.ACTION_ADD && !isPaused) {
                                        SubscribedNotify.getInstance().showSubscribeNotifyDialog(getContext(), SubscribedNotify.TYPE.Booking);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // The failure toast is limited to a resumed page, so background copies of this page
            // stay silent.
            if (isResumed()) {
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean ok) {
        handleUnsubscribe(uid, ok);
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean ok, final String desc) {
        handleSubscribe(uid, ok);
    }

    /**
     * A successful subscribe marks every item of that uid as followed. An unknown uid, or an empty
     * map, returns without refreshing the adapter.
     */
    private void handleSubscribe(long uid, boolean ok) {
        if (ok) {
            if (EmptyUtils.empty(followedItems)) {
                return;
            }
            if (followedItems.containsKey(uid)) {
                Iterator iter = followedItems.get(uid).iterator();
                while (iter.hasNext()) {
                    HomeItemInfo info = (HomeItemInfo) iter.next();
                    info.isFollow = true;
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            if (isResumed()) {
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The flag is cleared only on success for a tracked uid, but the adapter is notified in every
     * case.
     */
    private void handleUnsubscribe(long uid, boolean ok) {
        if (ok && !EmptyUtils.empty(followedItems) && followedItems.containsKey(uid)) {
            Iterator iter = followedItems.get(uid).iterator();
            while (iter.hasNext()) {
                HomeItemInfo info = (HomeItemInfo) iter.next();
                info.isFollow = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_NAV_INFO, navInfo);
        outState.putInt(KEY_SUB_PAGE_INDEX, index);
        outState.putBoolean(KEY_IS_LAST_PAGE, isLastPage);
        // Stamps the leave time if the page was not already marked as left, so a restored page can
        // judge staleness against STALE_INTERVAL.
        if (leaveTime == 0L) {
            leaveTime = System.currentTimeMillis();
        }
        outState.putLong(KEY_LEAVE_TIME, leaveTime);
        outState.putInt(KEY_PAGEABLE_COUNT, pageableIndex);
        outState.putInt(KEY_LAST_POS_IN_LIST, lastPosInList);
        outState.putInt(KEY_POS_IN_LIST, posInList);
        outState.putInt(KEY_PAGE_NO, pageNo);
        outState.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending timeout is removed so it cannot run against this view after it is gone.
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutTask);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (transaction != null) {
            transaction.remove(this);
        }

        if (enterController != null) {
            enterController.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the HomeEnterInfo subscription made in onCreate; it is disposed only once and then
        // dropped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        //离开停止自动滚动
        if (leaveTime == 0L) {
            leaveTime = System.currentTimeMillis();
        }
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return only when a leave time exists and the previous loadData found this
        // page current; loadData then picks network or cache.
        if (leaveTime != 0L) {
            if (isCurrentTab) {
                loadData(true, getView());
            }
        }
        isPaused = false;
    }

    private void requestData() {
        // Acts only when the nav is not loaded and a network is available. It resets live state,
        // clears the nav cache, reloads the nav, then clears the live list and the cache, in that
        // order.
        if (!CoreManager.getCore(LiveCoreService.class).isNavLoaded()) {
            if (isNetworkAvailable()) {
                CoreManager.getCore(LiveCoreService.class).resetLiveState();
                CoreManager.getCore(LiveCoreService.class).clearNavCache();
                CoreManager.getCore(LiveCoreService.class).reloadNav();
                CoreManager.getCore(LiveCoreService.class).clearLiveList();
                CoreManager.getCore(LiveCoreService.class).clearCache();
            }
        }
    }

    private void loadData(boolean showProgress, View view) {
        // Example: with index 2, the page counts as current when getLiveItemCount(navInfo.biz)
        // returns 2.
        isCurrentTab = (CoreManager.getCore(LiveCoreService.class).getLiveItemCount(navInfo.biz) == index);
        long nowTime = System.currentTimeMillis();

        // Three outcomes. With no leave time, this is a fresh page and it loads from the network.
        // A current tab left longer than two minutes scrolls to the top and reloads; anything else
        // is served from the cache. Left 3 minutes as the current tab it reloads; left 1 minute it
        // uses the cache.
        if (leaveTime == 0L) {
            loadDataFromHttp(showProgress, view);
            leaveTime = System.currentTimeMillis();
        } else if ((nowTime - leaveTime) > STALE_INTERVAL && isCurrentTab) {
            //list滚到顶部
            if (listView != null) {
                // The jump to row 0 is posted with a 10 ms delay rather than done inline.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.getRefreshableView().setSelection(0);
                    }
                }, 10);
            }
            loadDataFromHttp(true, view);
        } else {
            loadDataFromCache(view);
        }

        // Only the current tab clears leaveTime. Other tabs keep the stamp, so their next loadData
        // as the current tab can measure how long they were away.
        if (isCurrentTab) {
            leaveTime = 0L;
        }

    }

    /**
     * 从网络拿数据
     *
     * @param showProgress 是否显示刷新
     */
    public void loadDataFromHttp(boolean showProgress, final View view) {
        // Registers navInfo.biz under TAG with the live core, then reports the statistics gathered
        // since the last load and resets their counters.
        CoreManager.getCore(LiveCoreService.class).setBizValue(TAG, navInfo.biz);
        LivingStatistics.reportGuideEvent(navInfo.biz + "_" + subNavInfo.biz, userRefresh, idleScrollCount);
        idleScrollCount = 0;
        userRefresh = false;

        // A network load always restarts paging at page 1 and clears hasLoadedData until a
        // non-empty first page arrives.
        hasLoadedData = false;
        pageNo = 1;
        if (showProgress) {
            showLoading(view, 0, 0);
        }
        // Each request posts the same timeoutTask instance, so one removeCallbacks in a response
        // clears every pending copy.
        getHandler().postDelayed(timeoutTask, 10000L);

        // 根据模式请求数据
        if (modCount == 0) {
            StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).begin();
            postStatusEvent();
            CoreManager.getCore(LiveCoreService.class).requestHomePage(navInfo, subNavInfo, 0, TAG);
        } else {
            // The first rotating request always goes out. Later ones closer than reqInterval to
            // the last request are deferred by reqInterval instead of dropped. If the cycle has
            // run past zeroInterval, count restarts at 0.
            if (zeroStartTime == 0) {
                shouldRequest = true;
            } else {
                nowTime = System.currentTimeMillis();

                if ((nowTime - lastReqTime) < reqInterval) {
                    shouldRequest = false;
                } else {
                    shouldRequest = true;
                }

                if ((nowTime - zeroStartTime) > zeroInterval) {
                    count = 0;
                    zeroStartTime = lastReqTime;
                }
            }
            if (shouldRequest) {
                StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).begin();
                lastReqTime = System.currentTimeMillis();
                postStatusEvent();
                CoreManager.getCore(LiveCoreService.class).requestHomePage(navInfo, subNavInfo, count % modCount, TAG);
            } else {
                if (getHandler() != null) {
                    // The deferred request reads count when it runs, after the count++ below.
                    // Example: with modCount 3, a call using slot 1 that is deferred actually
                    // sends slot 2.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).begin();
                            lastReqTime = System.currentTimeMillis();
                            postStatusEvent();
                            CoreManager.getCore(LiveCoreService.class).requestHomePage(navInfo, subNavInfo, count % modCount, TAG);
                        }
                    }, reqInterval);
                }
            }
            // A new cycle start is recorded whenever slot 0 is used. On the deferred path
            // lastReqTime still holds the time of the previous request.
            if (count % modCount == 0) {
                zeroStartTime = lastReqTime;
            }
            count++;
        }
    }

    public void loadDataFromCache(View view) {
        // A new list object is created rather than clearing the old one. Any status fragment is
        // removed before the cached rows are shown.
        lineItems = new ArrayList<>();
        if (CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG) != null) {
            lineItems.addAll(CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG));
        }
        hideStatus();
        if (!EmptyUtils.empty(lineItems) && adapter != null) {
            adapter.setTag(TAG);
            if (enterController != null) {
                enterController.insertPlugins(adapter, lineItems, enterInfo, true, navInfo, subNavInfo);
            } else {
                adapter.updateData(lineItems, true);
            }
        } else {
            loadDataFromHttp(true, view);
        }
    }

    private void loadMore() {
        // pageNo is raised before the request; onRequestMorePage lowers it again if the response
        // carries null items.
        pageNo++;
        getHandler().postDelayed(timeoutTask, 10000L);
        try {
            // Requests the next page for the current pageable id. With no pageable ids, the page
            // is marked last and the load footer is closed.
            if (!EmptyUtils.empty(pageableIds)) {
                CoreManager.getCore(LiveCoreService.class).requestNavData(navInfo, subNavInfo, pageableIds.get(pageableIndex), pageNo, index, TAG);
            } else {
                isLastPage = true;
                scrollListener.onLoadComplete();
            }
        } catch (Exception e) {
            // A failed request is only logged; the timeout posted above still closes the loaders
            // after ten seconds.
            MLogger.error(this, e);
        }
    }

    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            // Runs when no response has removed it within ten seconds. It closes the footer, the
            // pull spinner and any status fragment, and shows the no-data view if nothing has been
            // loaded.
            scrollListener.onLoadComplete();
            listView.onRefreshComplete();
            hideStatus();
            if (adapter == null || adapter.getCount() == 0) {
                showNoMobileLiveData();
            }
        }
    };

    @Override
    public void showNetworkErr() {
        if (!checkActivityValid()) {
            return;
        }
        if (getView() == null) {
            MLogger.error(this, "showNetworkErr view is NULL");
            return;
        }

        // The status container must have a positive id to host a child fragment. The commit allows
        // state loss so it can also run after the state has been saved.
        View view = getView().findViewById(R.id.living_no_data_status);
        int id = view.getId();
        if (id <= 0) {
            MLogger.error(this, "had not set layout id ");
            return;
        }
        NetworkErrorFragment fragment = NetworkErrorFragment.newInstance();
        fragment.setLoadListener(getLoadListener());
        getChildFragmentManager().beginTransaction()
                .replace(id, fragment, KEY_CONTENT_STATUS)
                .commitAllowingStateLoss();
    }

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the error and no-data views. It restarts the nav load only when
            // checkNetToast returns true, and then calls loadData in either case.
            if (checkNetToast()) {
                requestData();
            }
            loadData(true, getView());
        }
    };

    @Override
    public View.OnClickListener getLoadListener() {
        return retryListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryListener;
    }

    @Override
    public void showNoMobileLiveData() {
        if (getView() == null) {
            return;
        }
        // Hosted in the same status container as the error and loading views, and under the same
        // tag, so it replaces whichever of them is showing.
        View view = getView().findViewById(R.id.living_no_data_status);
        int id = view.getId();
        if (id <= 0) {
            MLogger.error(this, "had not set showNoMobileLiveData layout id ");
            return;
        }
        NoMobileLiveFragment noMobileLiveFragment = NoMobileLiveFragment.newInstance();
        noMobileLiveFragment.setLoadListener(getLoadListener());
        getChildFragmentManager().beginTransaction()
                .replace(id, noMobileLiveFragment, KEY_CONTENT_STATUS)
                .commitAllowingStateLoss();
    }

    @Override
    public void hideStatus() {
        // With no status fragment present this only logs at verbose level.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(KEY_CONTENT_STATUS);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } else {
            MLogger.verbose(this, "status fragment is NULL");
        }
    }

    @Override
    public void showLoading(View view, int offx, int offy) {
        if (!checkActivityValid()) {
            return;
        }
        if (view == null) {
            return;
        }
        // offx and offy are passed to LoadingFragment unchanged. Nothing is shown when the
        // activity check fails, the view is null or the container has no id.
        View statusView = view.findViewById(R.id.living_no_data_status);
        int id = statusView.getId();
        if (id <= 0) {
            return;
        }
        LoadingFragment fragment = LoadingFragment.newInstance(offx, offy);
        getChildFragmentManager().beginTransaction().
                replace(id, fragment, KEY_CONTENT_STATUS).commitAllowingStateLoss();
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequestHomePage(List<LineData> items, String requestBiz, int subNavItemId) {
        // Responses for another key, or those arriving before the nav data and index are set, are
        // dropped.
        if (navInfo == null || subNavInfo == null || index == -1 || !TAG.equals(requestBiz)) {
            return;
        }
        refreshPending = false;

        if (!EmptyUtils.empty(items)) {
            StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).end();
            getHandler().removeCallbacks(timeoutTask);
            hideStatus();

            scrollListener.onLoadComplete();
            listView.onRefreshComplete();
            if (adapter != null) {
                adapter.setTag(TAG);
                showNearTips();

                // subNavItemId 1 means later pages come from pageableIds. posInList is taken from
                // the posCount of the first pageable item and ends the first visible slice; if no
                // live item exists for that id, posInList keeps its previous value. Any other id,
                // or no pageable ids, means one page only.
                if (subNavItemId == 1) {
                    isLastPage = false;
                    pageableIds = CoreManager.getCore(LiveCoreService.class).getPageableIds(TAG);

                    if (!EmptyUtils.empty(pageableIds)) {
                        pageableIndex = 0;
                        if (CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, pageableIds.get(pageableIndex)) != null) {
                            posInList = CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, pageableIds.get(pageableIndex)).posCount;
                        }
                    } else {
                        isLastPage = true;
                    }
                } else {
                    isLastPage = true;
                }

                lineItems.clear();
                cachedItems.clear();
                // Example: with 30 items and posCount 12, rows 0 to 11 are shown, all 30 are
                // cached, and loadMoreOnScroll is set. With posCount 40 the value is clamped to
                // 30. A single-page result shows every item plus one entry of type 109.
                if (isLastPage) {
                    lineItems.addAll(items);
                    LineData footerview = new LineData(0, 109, LiveDataParser.typeIds.indexOf(Integer.valueOf(109)) + 1);
                    lineItems.add(footerview);
                    loadMoreOnScroll = false;
                } else {
                    cachedItems.addAll(items);
                    if (posInList > items.size()) {
                        posInList = items.size();
                    }
                    lineItems.addAll(items.subList(0, posInList));
                    loadMoreOnScroll = true;
                }

                if (enterController != null) {
                    // Pending plugin modules are cleared before inserting, and the true argument
                    // marks this as the first page.
                    enterController.clearPendingModules(enterInfo);
                    enterController.insertPlugins(adapter, lineItems, enterInfo, true, navInfo, subNavInfo);
                } else {
                    adapter.updateData(lineItems, true);
                }

                hasLoadedData = true;

                // 首页
                StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).end();
                StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).end();
                //处理关注
                List<Long> changeFollow = new ArrayList<>();
                // Follow tracking uses every first-page item, including ones still held back in
                // the cache. bookedEventIds is reset only when pageNo is still 1; if a loadMore
                // raised pageNo in the meantime, the new ids are appended to the old ones.
                followedItems.clear();
                if (pageNo == 1) {
                    bookedEventIds.clear();
                }
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).moduleType == 1009) {
                        HomeItemInfo item = (HomeItemInfo) items.get(i).data;
                        if (followedItems.containsKey(item.uid)) {
                            followedItems.get(item.uid).add(item);
                        } else {
                            List<HomeItemInfo> l = new ArrayList<>();
                            l.add(item);
                            followedItems.put(item.uid, l);
                        }
                        changeFollow.add(item.uid);
                    } else if (items.get(i).moduleType == 10021
                            || items.get(i).moduleType == 10022) {
                        ArrayList<HomeItemInfo> list = (ArrayList<HomeItemInfo>) items.get(i).data;
                        for (HomeItemInfo homeItemInfo : list) {
                            bookedEventIds.add(homeItemInfo.eventId);
                        }
                    }
                }
                // Only a signed-in user triggers the batch follow query and the call that passes
                // bookedEventIds to setPageableIds.
                if (CoreManager.getAuthCore().isLogined()) {
                    if (!EmptyUtils.empty(changeFollow)) {
                        long myUid = CoreManager.getAuthCore().getUserId();
                        //mark： 获取关注状态模块就是这个action的调用
                        CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(myUid, changeFollow);
                    }
                    if (!EmptyUtils.empty(bookedEventIds)) {
                        CoreManager.getCore(LiveCoreService.class).setPageableIds(bookedEventIds);
                    }
                }
            }
        } else {
            getHandler().removeCallbacks(timeoutTask);
            listView.onRefreshComplete();
            // An empty response leaves existing rows in place and only shows a toast through
            // checkNetToast. With no rows, the no-data view or the network error view is shown
            // depending on network state.
            if (adapter == null || adapter.getCount() <= 0) {
                //显示无网 or 显示无直播
                hideStatus();
                if (isNetworkAvailable()) {
                    showNoMobileLiveData();
                } else {
                    showNetworkErr();
                }
            } else {
                checkNetToast(); // 有数据的情况下显示吐丝，刷新失败
            }
            // 首页
            StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).cancel();
            StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).cancel();

            StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).cancel();
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequestMorePage(List<LineData> items, int subNavItemId, String requestBiz) {
        if (navInfo == null || index == -1 || !TAG.equals(requestBiz)) {
            return;
        }

        refreshPending = false;
        getHandler().removeCallbacks(timeoutTask);
        scrollListener.onLoadComplete();
        listView.onRefreshComplete();
        hideStatus();

        if (items != null) {
            lineItems.clear();
            lineItems.addAll(items);

            // Moving to the next pageable id restarts pageNo at 1. A type 108 entry is added, then
            // the next cached slice. Example: posInList 12, next posCount 20 and 30 cached items
            // adds items 12 to 19.
            if (subNavItemId == 1) {
                pageableIndex += 1;
                if (pageableIndex < pageableIds.size()) {
                    isLastPage = false;
                    pageNo = 1;
                    if (CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, pageableIds.get(pageableIndex)) != null) {
                        LineData breakLine = new LineData(0, 108,
                                LiveDataParser.typeIds.indexOf(Integer.valueOf(108)) + 1);
                        lineItems.add(breakLine);

                        lastPosInList = posInList;
                        posInList = CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, pageableIds.get(pageableIndex)).posCount;
                        if (lastPosInList < posInList && posInList <= cachedItems.size()) {
                            lineItems.addAll(cachedItems.subList(lastPosInList, posInList));
                        }
                    }

                } else {
                    //current zone end
                    if (pageableIndex == pageableIds.size()) {
                        isLastPage = true;
                        if (posInList < cachedItems.size()) {
                            lineItems.addAll(cachedItems.subList(posInList, cachedItems.size()));
                        }
                    } else {
                        //all zones end
                        isLastPage = true;
                    }
                }
            } else {
                // Any other subNavItemId means further pages exist for the same pageable id.
                isLastPage = false;
            }

            if (isLastPage) {
                LineData footerview = new LineData(0, 109, LiveDataParser.typeIds.indexOf(Integer.valueOf(109)) + 1);
                lineItems.add(footerview);
            }

            if (enterController != null) {
                // false marks this batch as a continuation, not a first page.
                enterController.insertPlugins(adapter, lineItems, enterInfo, false, navInfo, subNavInfo);
            } else {
                adapter.updateData(lineItems, false);
            }
        } else {
            // A null batch undoes the pageNo increment made by loadMore, so the next attempt asks
            // for the same page again.
            pageNo--;
            checkNetToast();
        }
    }

    @CoreEvent(clientClass = IRefreshClient.class)
    public void refreshToHead(int bussType, int curLivePos, boolean refresh) {
        // bussType 1 together with index + 100 equal to curLivePos selects this page. It restarts
        // the nav load if needed and jumps to the top. When refresh is true it starts a pull
        // refresh and sets refreshPending until a response arrives.
        if (bussType == 1 && index + 100 == curLivePos && !refreshPending) {
            requestData();
            if (listView != null) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.getRefreshableView().setSelection(0);
                    }
                }, 10);
            }
            if (refresh && listView != null) {
                refreshPending = true;
                listView.setRefreshing(true);
            }
        }
    }

    void showNearTips() {
        // Only the "near" sub-page on the current tab shows a tip, taken from noliveTips of the
        // live data state for TAG, and only when that text is non-empty.
        if ("near".equals(subNavInfo.biz) && isCurrentTab) {
            LocateTipsConfig config = CoreManager.getCore(LiveCoreService.class).getLiveDataStateOf(TAG);
            if (config != null && !EmptyUtils.empty(config.noliveTips)) {
                Toast.makeText(getContext(), config.noliveTips, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onNotifyHiddenChanged(boolean hidden) {
        // A hide or show notified through the live core and the fragment's own hidden change both
        // go through onVisibilityChanged.
        onVisibilityChanged(hidden);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(hidden);
    }

    @Override
    public void refreshData() {
        // Jumps to the top and lets loadData pick the source, without a loading fragment. Nothing
        // happens before the list exists.
        if (listView != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().setSelection(0);
                }
            }, 10);
            loadData(false, getView());
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRefreshNearPage(String requestBiz) {
        // Starts the pull refresh only on the "near" sub-page whose key matches the request.
        if ("near".equals(subNavInfo.biz) && listView != null && TAG.equals(requestBiz)) {
            listView.setRefreshing(true);
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onScrollToHead(String requestBiz, int itemID) {
        // Matches on the nav biz rather than TAG, then on index + 100, and scrolls smoothly to the
        // top.
        if (requestBiz == null || !requestBiz.equals(navInfo.biz)) return;
        if (index + 100 == itemID && listView != null) {
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void showChooseLocateDialog(String requestBiz) {
        // Only the current tab with a matching key opens the dialog. It is placed in the
        // activity's choose_locate container and given TAG.
        if (getActivity() == null || !TAG.equals(requestBiz) || !isCurrentTab) return;
        View locate = getActivity().findViewById(R.id.choose_locate);
        int id = locate.getId();
        if (id <= 0) {
            MLogger.error(this, "had not set showChooseLocateDialog layout id ");
            return;
        }
        ChooseLocateDialog dialog = ChooseLocateDialog.newInstance();
        dialog.setTag(TAG);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(id, dialog, "choose_locate").commitAllowingStateLoss();
    }

    private void onVisibilityChanged(boolean hidden) {
        // Hiding stamps the first leave time and stops auto scroll. Showing reloads only if a
        // leave time was recorded, and loadData then chooses network or cache.
        if (hidden) {
            if (leaveTime == 0L) {
                leaveTime = System.currentTimeMillis();
            }
            if (adapter != null) {
                adapter.stopAutoScroll();
            }
        } else {
            if (leaveTime != 0L) {
                loadData(true, getView());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void postStatusEvent() {
        // Posts the nav and sub-nav biz as a pair just before each home-page request. A missing
        // info, or the sub-nav biz "idx", becomes an empty string.
        String first = (this.navInfo != null) ? (this.navInfo.biz) : "";
        String second = (this.subNavInfo != null && !"idx".equals(this.subNavInfo.biz)) ? (this.subNavInfo.biz) : "";
        StringPair stringPair = new StringPair(first, second);
        EventCenter.getInstance().post(stringPair);
    }

}
