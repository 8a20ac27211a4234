/*
 * Shows one sub-navigation tab of the live home page as a pull-to-refresh list of modules, filled
 * from the live core by the sub-nav biz key kept in TAG. loadDataIfNeeded decides between a
 * network request and the core's cached rows, using leaveTime to tell whether the page was left
 * more than two minutes ago. Network results come back as core events: onRequestSubNavHomePage
 * handles a full load and primes paging, and onRequstSubNavMorePages advances through pageableIds,
 * revealing rows held back in cachedItems. anchorFollowMap links anchor uids to their displayed
 * items so auth and subscribe events can flip follow flags in place. Each load posts a 10-second
 * timeout runnable that a response removes.
 */
package com.yy.mobile.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.refreshutil.IRefreshClient;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.ILiveCore;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveDataParser;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.statistic.HomeFragmentLoadSampling;
import com.garvato.core.statistic.MainPageFirstLoadStat;
import com.garvato.core.statistic.StatisticManager;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  直播导航二级导航，可以传入LiveNavInfo,由二级NavId来自定义加载首页信息。
 */
public class SubNavHomeFragment extends BaseLivingContentFragment implements Refreshable {

    /**
     * Bundle keys used by the factory methods, onCreate, onSaveInstanceState and the restore
     * branch of onCreateView; they must stay identical across those places or restored values fall
     * back to defaults.
     */
    public static final String NAV_INFO_KEY = "key_nav_info";
    public static final String SUB_NAV_INFO_KEY = "key_sub_nav_info";
    public static final String SUB_PAGE_INDEX_KEY = "key_sub_page_index";
    public static final String SUB_PAGE_TYPE_KEY = "key_sub_page_type";
    public static final String LIVING_HOME_DATA_KEY = "key_living_home_data";
    public static final String PAGE_NO_KEY = "key_page_no";
    public static final String STATUS_FRAGMENT_TAG = "living_content_status";
    public static final String IS_LAST_PAGE_KEY = "key_is_last_page";
    public static final String LEAVE_TIME_KEY = "key_leave_time";
    /**
     * 120000 ms is two minutes; a visible page left for longer than this is reloaded from the
     * network instead of the core cache.
     */
    public static final long STALE_INTERVAL_MS = 120000;
    /**
     * Set by the two-argument factory; such a page always counts as the current page, and its
     * index is replaced by the fragment's hashCode in onCreateView.
     */
    public static int DEFAULT_PAGE_TYPE = 1;
    private EndlessListScrollListener scrollListener;

    private PullToRefreshListView refreshListView;
    private HomeModuleAdapter adapter;

    private LiveNavInfo navInfo;
    private LiveNavSubItem subNavInfo;
    /**
     * Compared with the subPageIndex of every core event so a response is only applied to the page
     * that asked for it; -1 means no index was supplied.
     */
    private int index = -1;
    /**
     * Page within the current pageable module; reset to 1 on every full load and on each module
     * switch, incremented before a loadMore request and decremented again if that request returns
     * a null list.
     */
    private int pageNo = 1;
    private boolean isLastPage = false;
    private boolean isFirstLoad = true;
    private boolean isDataLoaded;
    private boolean isRefreshingToHead;
    private SparseArray<HomeItemInfo> sparseLiveData;
    /**
     * shouldRequest, count, modCount, zeroInterval, requestInterval, lastCycleStart,
     * lastRequestTime and currentRequestTime drive the rotating request slot in loadDataFromHttp;
     * they only take effect when initConfig reads a non-zero modCount.
     */
    private boolean shouldRequest = true;
    private int count = 0;
    private int modCount = 0;
    private long zeroInterval = 0;
    private long requestInterval = 0;
    /**
     * Number of rows left below the visible ones at which more data is loaded; 2 unless initConfig
     * reads a "preload" value, which is halved.
     */
    private int preloadCount = 2;
    private long lastCycleStart = 0;
    private long lastRequestTime = 0;
    private long currentRequestTime = 0;

    /**
     * Anchor uid to every HomeItemInfo shown for that anchor; one anchor can appear in several
     * modules, so each key holds a list that is updated together.
     */
    private Map<Long, List<HomeItemInfo>> anchorFollowMap = new HashMap<>();
    /**
     * Rows last handed to the adapter; replaced by loadDataFromCache and cleared and refilled by
     * both response handlers.
     */
    private ArrayList<LineData> dataList = new ArrayList<>();
    private String TAG = "";
    private List<Integer> pageableIds = new ArrayList<>();//当前 TAG 下可分页的模块 ID
    private int pageIndex = 0;//当前分页模块在 pageableIds 中的索引
    private ArrayList<LineData> cachedItems = new ArrayList<>();//根据当前二级导航ID缓存的数据
    private int previousItemCount = 0;//上次已加载的数据
    private int pageItemCount;//在缓存中跳转数据的索引位置
    /**
     * Armed after a full load shows only part of the first pageable module; the next onScroll
     * checks once whether the list is already short enough to load more.
     */
    private boolean shouldPreload = false;
    /**
     * Number of counted scrolls since the last network load; reported with the guide event and
     * reset in loadDataFromHttp.
     */
    private int scrollCount = 0;
    private boolean isPullRefresh = false;
    /**
     * Drag-time and non-drag positions of the first visible row and its top offset, compared when
     * scrolling stops to update scrollCount.
     */
    private int firstVisibleItem;
    private int idleFirstVisibleItem;
    private int firstVisibleItemTop;
    private int idleFirstVisibleItemTop;
    /**
     * Starts at 1, the value of SCROLL_STATE_TOUCH_SCROLL, so onScroll records drag-time positions
     * until the first state change.
     */
    private int state = 1;
    /**
     * 当前页是否为用户可见页
     */
    private boolean isCurrentPage = false;
    /**
     * 离开页面的时间，0 表示未离开
     */
    private long leaveTime = 0;
    public int pageType = 0;

    /**
     * Stores the nav info, the tab index used to match core events and the sub-nav item; pageType
     * stays 0, so this page is current only when the core's current nav index equals index.
     */
    public static SubNavHomeFragment newInstance(LiveNavInfo navInfo, int index, LiveNavSubItem subNavInfo) {

        SubNavHomeFragment fragment = new SubNavHomeFragment();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putParcelable(NAV_INFO_KEY, navInfo);
        args.putInt(SUB_PAGE_INDEX_KEY, index);
        args.putParcelable(SUB_NAV_INFO_KEY, subNavInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores no index, so onCreate reads -1; the default page type written here makes onCreateView
     * substitute the fragment's hashCode as index.
     */
    public static SubNavHomeFragment newInstance(LiveNavInfo navInfo, LiveNavSubItem subNavInfo) {
        SubNavHomeFragment fragment = new SubNavHomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(NAV_INFO_KEY, navInfo);
        args.putInt(SUB_PAGE_TYPE_KEY,DEFAULT_PAGE_TYPE);
        args.putParcelable(SUB_NAV_INFO_KEY, subNavInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *  读取传入的参数。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Missing keys leave index at -1 and pageType at 0; a null args bundle leaves every field
        // at its declared default.
        Bundle args = getArguments();
        if (args != null) {
            navInfo = args.getParcelable(NAV_INFO_KEY);
            index = args.getInt(SUB_PAGE_INDEX_KEY, -1);
            pageType = args.getInt(SUB_PAGE_TYPE_KEY, 0);
            subNavInfo = args.getParcelable(SUB_NAV_INFO_KEY);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before initViews, which passes preloadCount to the scroll listener's threshold.
        initConfig();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_living_home_sub_nav_fragment, container, false);
        initViews(view);
        // Restore path: values come from the saved state instead of the arguments, and pageableIds
        // is read back from the core under the rebuilt TAG so paging can continue without a new
        // full load.
        if (savedInstanceState != null) {
            isFirstLoad = false;
            navInfo = savedInstanceState.getParcelable(NAV_INFO_KEY);
            subNavInfo = savedInstanceState.getParcelable(SUB_NAV_INFO_KEY);
            // Fallback objects keep the TAG building below and later field reads from
            // dereferencing null.
            if (navInfo == null){
                navInfo = new LiveNavInfo();
            }
            if (subNavInfo == null){
                subNavInfo = new LiveNavSubItem();
            }

            // TAG keys every cache and paging lookup in the live core; a biz of "abc" gives
            // "abcsub".
            TAG = subNavInfo.biz + "sub";
            index = savedInstanceState.getInt(SUB_PAGE_INDEX_KEY, -1);
            pageType = savedInstanceState.getInt(SUB_PAGE_TYPE_KEY, 0);
            pageableIds = CoreManager.getCore(ILiveCore.class).getPageableIds(TAG);
            isLastPage = savedInstanceState.getBoolean(IS_LAST_PAGE_KEY);
            leaveTime = savedInstanceState.getLong(LEAVE_TIME_KEY, 0);
            // The view id takes index before any hashCode substitution below, so view id and event
            // index can differ for the default page type.
            view.setId(index);
            if (pageType == DEFAULT_PAGE_TYPE){
                index = this.hashCode();
            }

            // The restored leaveTime decides here whether the page reloads from the network or
            // from the core cache.
            loadDataIfNeeded(true,view);
        } else {

            if (subNavInfo == null){
                subNavInfo = new LiveNavSubItem();
            }
            view.setId(index);
            if (pageType == DEFAULT_PAGE_TYPE){
                index = this.hashCode();
            }
            // initViews has just set isFirstLoad to true, so a fresh creation always takes this
            // branch.
            if (isFirstLoad) {
                if (!isNetworkAvailable()) {
                    // With no network the first-load sampling tasks are cancelled, since no load
                    // can finish to end them.
                    StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).cancel();
                    StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).cancel();
                }
                isFirstLoad = false;
                TAG = subNavInfo.biz + "sub";
                loadDataIfNeeded(true,view);
            }
        }
        return view;
    }

    /**
     * 初始化动态配置项
     */
    private void initConfig() {
        // Missing keys keep the field defaults; a value that fails to parse stops the remaining
        // keys from being read and is only logged, so fields parsed before it keep their new
        // values.
        HashMap<String, String> bizMap = CoreManager.getCore(ILiveCore.class).getBizMapSnapshot();
        try {
            if (!EmptyUtils.empty(bizMap)){
                if (bizMap.containsKey("modCount")){
                    modCount = Integer.parseInt(bizMap.get("modCount"));


                }
                if (bizMap.containsKey("zeroInterval")){
                    zeroInterval = Long.parseLong(bizMap.get("zeroInterval"));
                }
                if (bizMap.containsKey("reqInterval")){
                    requestInterval = Long.parseLong(bizMap.get("reqInterval"));
                }
                if (bizMap.containsKey("preload")){
                    // Integer division: a configured "6" gives a threshold of 3, and "1" gives 0.
                    preloadCount = Integer.parseInt(bizMap.get("preload")) / 2;
                }
            }
        } catch (Exception e) {
            MLogger.info(this, "initConfig error");
        }
    }

    private void initViews(View view) {

        // Reset here so onCreateView's fresh-creation branch always performs the first load.
        isFirstLoad = true;
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.living_sub_nav_view_home);
        adapter = new HomeModuleAdapter(getActivity(), refreshListView, this);
        adapter.setNavInfo(navInfo, subNavInfo,"LivingSubNavFragment");
        refreshListView.setAdapter(adapter);
        refreshListView.getRefreshableView().setSelector(com.ixnofen.R.drawable.transparent);
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.layout_living_container));
        scrollListener.setThreshold(preloadCount);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // More data is wanted only while the network check passes and the last page has
                // not been reached.
                return checkNetToast() && !isLastPage;

            }

            @Override
            public void onLoadData() {
                // When the network check fails, both loading indicators are ended here so the
                // endless listener can fire again later.
                if (checkNetToast()) {
                    if (!isLastPage) {
                        loadMore();
                    }
                } else {
                    scrollListener.onLoadComplete();
                    refreshListView.onRefreshComplete();
                }
            }
        });
        scrollListener.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 停止滚动时，统计向上回滚的次数
                        state = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                        // A scroll is counted when the last drag-time first visible row is smaller
                        // than the last non-drag one, or is the same row with a larger top offset.
                        if (firstVisibleItem < idleFirstVisibleItem) {
                            scrollCount++;
                        } else if (firstVisibleItem == idleFirstVisibleItem) {
                            if (firstVisibleItemTop > idleFirstVisibleItemTop) {
                                scrollCount++;
                            }
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        state = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                        break;
                    default:
                        // Any other state stores 0, the same value as SCROLL_STATE_IDLE, so
                        // onScroll records positions into the idle fields.
                        state = 0;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // One-shot check after a full load: with 8 rows in total, 6 visible and
                // preloadCount 2, 8 - 6 = 2 is within the threshold and loadMore runs without
                // further scrolling.
                if (shouldPreload) {
                    shouldPreload = false;
                    if ((totalItemCount - visibleItemCount) <= preloadCount) {
                        loadMore();
                    }
                }

                // 手指拖动时记录当前位置，其余状态记录停止时的位置
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    SubNavHomeFragment.this.firstVisibleItem = firstVisibleItem;
                    // getChildAt(0) is null while the list has no rows, so the top offset is only
                    // read when a child exists.
                    if (view.getChildAt(0)!=null) {
                        firstVisibleItemTop = view.getChildAt(0).getTop();
                    }
                } else {
                    idleFirstVisibleItem = firstVisibleItem;
                    if (view.getChildAt(0)!=null) {
                        idleFirstVisibleItemTop = view.getChildAt(0).getTop();
                    }
                }
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the load as a pull refresh for the guide statistics; false keeps the
                // current rows on screen instead of showing the loading overlay.
                isPullRefresh = true;
                loadDataFromHttp(false,getView());
            }
        });
        // scrollListener is wrapped rather than registered directly, so it still receives every
        // scroll callback through the image-pausing listener.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, scrollListener));
    }


    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> isSubscribeMap) {
        updateFollowState(uid, isSubscribeMap);
    }

    private void updateFollowState(long uid, Map<Long, Boolean> isSubscribeMap) {
        // Results for any user other than the logged-in one are ignored; the adapter is refreshed
        // only when both maps are non-empty.
        if (CoreManager.getCore(IAuthCore.class).getUserId() == uid) {
            if (!EmptyUtils.empty(isSubscribeMap) && !EmptyUtils.empty(anchorFollowMap)) {
                for (Map.Entry<Long, Boolean> entry : isSubscribeMap.entrySet()) {
                    if (anchorFollowMap.containsKey(entry.getKey())) {
                        List<HomeItemInfo> homeInfos = anchorFollowMap.get(entry.getKey());
                        Iterator<HomeItemInfo> homeIterator = homeInfos.iterator();
                        while (homeIterator.hasNext()) {
                            HomeItemInfo info = homeIterator.next();
                            info.isFollow = entry.getValue();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        //查询当前用户订阅状态
        List<Long> uids = new ArrayList<>();
        // Queries follow state for every anchor currently on screen, since the previous user's
        // flags no longer apply after a new login.
        uids.addAll(anchorFollowMap.keySet());
        CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(uid, uids);
    }

    //清除关注状态
    private void resetFollowState() {
        // Clears every follow flag in place and redraws; with an empty map the adapter is left
        // untouched.
        if (!EmptyUtils.empty(anchorFollowMap)) {
            for (Map.Entry<Long, List<HomeItemInfo>> entry : anchorFollowMap.entrySet()) {
                List<HomeItemInfo> homeInfos = entry.getValue();
                Iterator<HomeItemInfo> iterator = homeInfos.iterator();
                while (iterator.hasNext()) {
                    HomeItemInfo info = iterator.next();
                    info.isFollow = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        resetFollowState();
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] ip, int flag) {
        resetFollowState();
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long channelId, boolean isSuccess) {
        handleUnSubscribeResult(channelId, isSuccess);
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long channelId, boolean isSuccess, String errMsg) {
        handleSubscribeResult(channelId, isSuccess);
    }

    private void handleSubscribeResult(long channelId, boolean success) {
        // On success only items listed under channelId among the map's keys are flagged as
        // followed; a failure toasts only while the fragment is resumed.
        if (success) {
            if (!EmptyUtils.empty(anchorFollowMap)) {
                if (anchorFollowMap.containsKey(channelId)) {
                    List<HomeItemInfo> homeInfos = anchorFollowMap.get(channelId);
                    Iterator<HomeItemInfo> homeIterator = homeInfos.iterator();
                    while (homeIterator.hasNext()) {
                        HomeItemInfo info = homeIterator.next();
                        info.isFollow = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (isResumed()) {
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleUnSubscribeResult(long channelId, boolean success) {
        // The adapter is notified whether or not the unsubscribe succeeded, unlike the subscribe
        // path.
        if (success) {
            if (!EmptyUtils.empty(anchorFollowMap)) {
                if (anchorFollowMap.containsKey(channelId)) {
                    List<HomeItemInfo> homeInfos = anchorFollowMap.get(channelId);
                    Iterator<HomeItemInfo> homeIterator = homeInfos.iterator();
                    while (homeIterator.hasNext()) {
                        HomeItemInfo info = homeIterator.next();
                        info.isFollow = false;

                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     *  存储关键数据，该Fragment被系统回收后重建时使用。
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(NAV_INFO_KEY, navInfo);
        outState.putInt(SUB_PAGE_INDEX_KEY, index);
        outState.putBoolean(IS_LAST_PAGE_KEY, isLastPage);
        // Stamps the leave time if not already set, so after recreation the staleness check
        // measures from when the page was left or saved.
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }
        outState.putLong(LEAVE_TIME_KEY, leaveTime);
        outState.putInt(PAGE_NO_KEY, pageNo);
        outState.putInt(SUB_PAGE_TYPE_KEY, pageType);
        outState.putParcelable(SUB_NAV_INFO_KEY, subNavInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending load timeout so it does not run against the views of a destroyed
        // layout.
        if (getHandler() != null) {
            getHandler().removeCallbacks(loadTimeoutRunnable);
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (transaction != null){
            transaction.remove(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the first departure is stamped; later pauses keep the earlier time, so staleness
        // counts from when the user first left.
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
        if (adapter!=null) {
            adapter.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to a page that was never marked as left, or that is not the visible one,
        // triggers no load.
        if (leaveTime != 0) {
            if (isCurrentPage){
                loadDataIfNeeded(true,getView());
            }

        }
    }

    @Override
    public void onPageScrollComplete(int position) {
        super.onPageScrollComplete(position);
        // && binds tighter than ||, so this reads isFirstLoad || (isDataLoaded && adapter != null
        // && adapter.getCount() == 0).
        if (isFirstLoad || isDataLoaded && adapter != null && adapter.getCount() == 0) {
            if (isNetworkAvailable()) {
                loadDataFromHttp(true,getView());
                isFirstLoad = false;
            }
        }
        // Cleared even when the network check failed, so the first-load path is not retried by
        // later page scrolls.
        isFirstLoad = false;
    }

    /**
     * 如果时间差超过规定时间且当前页，则强制重新刷新数据。其他情况从缓存中获取。
     */
    private void loadDataIfNeeded(boolean isHideCache,View view){
        //判断当前是否为用户可见页
        if (pageType == DEFAULT_PAGE_TYPE){
            // Pages built by the two-argument factory count as visible at all times; others
            // compare the core's current nav index with index.
            isCurrentPage = true;
        } else {
            isCurrentPage = CoreManager.getCore(ILiveCore.class).getCurrentNavIndex() == index;
        }
        long currentTime = System.currentTimeMillis();
        // leaveTime 0 means the page was never left, so data comes from the network; the stamp
        // below is kept only for a page that is not current and is cleared at the end for the
        // current one.
        if (leaveTime == 0) {
            loadDataFromHttp(isHideCache,view);
            leaveTime = System.currentTimeMillis();
        } else if (currentTime - leaveTime > STALE_INTERVAL_MS && isCurrentPage) {
            // Example: left at 1000 and checked at 125000 gives 124000 ms, over the limit, so the
            // list scrolls to the top and reloads; at 61000 the 60000 ms gap falls back to the
            // cache.
            if (refreshListView != null) {
                getHandler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        refreshListView.getRefreshableView().setSelection(0);
                    }
                },10);
            }
            loadDataFromHttp(true,view);
        } else {
            loadDataFromCache(view);
        }
        // Clearing leaveTime marks the visible page as present, so later pause or hide events
        // stamp a fresh departure.
        if (isCurrentPage){
            leaveTime = 0;
        }
    }

    public void loadDataFromHttp(boolean isHideCache,View view) {

        // Records the sub-nav biz under TAG in the core before any request for it.
        CoreManager.getCore(ILiveCore.class).setBizValue(TAG,subNavInfo.biz);

        // Reports the pull flag and scroll count of the finished session, then resets both for the
        // next one.
        LivingStatistics.reportGuideEvent(subNavInfo.biz, isPullRefresh, scrollCount);
        scrollCount = 0;
        isPullRefresh = false;
        isDataLoaded = false;
        // A full load always restarts paging at page 1; onRequestSubNavHomePage rebuilds
        // pageableIds and the cache from its result.
        pageNo = 1;

        if (isHideCache) {
            showLoading(view, 0, 0);
        }
        // 10s timeout function
        getHandler().postDelayed(loadTimeoutRunnable, 10000);

        // Without a configured modCount every request asks for slot 0.
        if (modCount == 0){
            StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz + "_" + subNavInfo.biz).begin();
            CoreManager.getCore(ILiveCore.class).requestNavDataByPage(navInfo, subNavInfo, 0, TAG,index);
        } else {
            // Throttled path: the first request goes out at once; later ones within
            // requestInterval of the previous send are postponed by requestInterval, and after
            // zeroInterval since the cycle started the slot counter restarts at 0.
            if (lastCycleStart == 0){
                shouldRequest = true;
            } else {
                currentRequestTime = System.currentTimeMillis();
                if (currentRequestTime - lastRequestTime < requestInterval){
                    shouldRequest = false;
                } else {
                    shouldRequest = true;
                }
                //超过服务器下发给客户端的时间间隔(单位ms),重置index为0，从0开始循环。
                if (currentRequestTime - lastCycleStart > zeroInterval){
                    count = 0;
                    lastCycleStart = lastRequestTime;
                }
            }
            if (shouldRequest) {
                StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz + "_" + subNavInfo.biz).begin();
                lastRequestTime = System.currentTimeMillis();
                // The slot rotates through 0 to modCount - 1; with modCount 3 successive loads ask
                // for slots 0, 1, 2, 0.
                CoreManager.getCore(ILiveCore.class).requestNavDataByPage(navInfo, subNavInfo, count % modCount,TAG,index);
            } else if (getHandler() != null){
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz + "_" + subNavInfo.biz).begin();
                        lastRequestTime = System.currentTimeMillis();
                        CoreManager.getCore(ILiveCore.class).requestNavDataByPage(navInfo, subNavInfo, count % modCount,TAG,index);
                    }
                }, requestInterval);
            }
            //每一轮循环开始时记录lastCycleStart
            if (count % modCount == 0){
                // lastCycleStart is stamped whenever slot 0 is requested, so zeroInterval is
                // measured from the start of the latest rotation.
                lastCycleStart = lastRequestTime;
            }
            count++;
        }

    }

    public void loadDataFromCache(View view) {
        // A new list is built rather than cleared, and filled only from the core's rows under TAG.
        dataList = new ArrayList<>();

        if(CoreManager.getCore(ILiveCore.class).getLiveDataItems(TAG) != null){
            dataList.addAll((CoreManager.getCore(ILiveCore.class)).getLiveDataItems(TAG));
        }

        hideStatus();
        // An empty cache falls through to a network load with the loading overlay, so returning to
        // a page never leaves it blank.
        if (!EmptyUtils.empty(dataList) && adapter != null) {
            adapter.setTag(TAG);
            adapter.updateData(dataList,true);
        } else{
            loadDataFromHttp(true,view);
        }
    }

    private void loadMore() {
        // pageNo is raised before the request, so the first loadMore after a full load asks for
        // page 2 of the current pageable module.
        pageNo++;
        getHandler().postDelayed(loadTimeoutRunnable, 10000);
        try{
            // With no pageable modules there is nothing to page, so the list is marked finished;
            // any exception from the request, such as an out-of-range pageIndex, is logged instead
            // of propagated.
            if (!EmptyUtils.empty(pageableIds)) {
                CoreManager.getCore(ILiveCore.class).requestNavDataAsync(navInfo, subNavInfo, pageableIds.get(pageIndex), pageNo, index,TAG);
            }else {
                isLastPage = true;
                scrollListener.onLoadComplete();
            }
        } catch (Exception e){
            MLogger.error(this,e);
        }
    }

    /**
     * Posted by every full and paged load and removed when a response arrives; when it fires it
     * ends both loading indicators and shows the empty-data status if the adapter has no rows.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            scrollListener.onLoadComplete();
            refreshListView.onRefreshComplete();
            if (adapter == null || adapter.getCount() == 0) {
                showNoMobileLiveData();
            }
        }
    };

    @Override
    public void showNetworkErr() {
        // Returns without a valid activity or view; commitAllowingStateLoss lets the status
        // fragment be swapped even after state has been saved.
        if (!checkActivityValid()) {
            return;
        }
        if (getView() == null) {
            MLogger.error(this, "showNetworkErr view is NULL");
            return;
        }
        //这里使用replace可以showNetwork重复显示
        View preView = getView().findViewById(R.id.living_no_data_status);
        // A container with no positive id cannot be used as a fragment container, so nothing is
        // shown.
        if (preView.getId() <= 0) {
            MLogger.error(this, "had not set layout id ");
            return;
        }
        NetworkErrorFragment fragment = NetworkErrorFragment.newInstance();
        fragment.setLoadListener(getLoadListener());
        getChildFragmentManager().beginTransaction()
                .replace(preView.getId(), fragment, STATUS_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void showNoMobileLiveData() {
        if (getView() == null) {
            return;
        }
        //这里使用replace可以showNetwork重复显示
        View preView = getView().findViewById(R.id.living_no_data_status);
        if (preView.getId() <= 0) {
            MLogger.error(this, "had not set showNoMobileLiveData layout id ");
            return;
        }
        NoMobileLiveFragment fragment = NoMobileLiveFragment.newInstance();
        fragment.setLoadListener(getLoadListener());
        getChildFragmentManager().beginTransaction()
                .replace(preView.getId(), fragment, STATUS_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return retryClickListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryClickListener;
    }

    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The network check runs before the retry but its result does not stop the reload.
            if (checkNetToast()) {
            }
            //retry 需要刷新
            loadDataIfNeeded(true,getView());
        }
    };

    @Override
    public void hideStatus() {
        // Loading, network-error and no-data fragments share one tag, so this removes whichever of
        // them is showing.
        Fragment statFrag = getChildFragmentManager().findFragmentByTag(STATUS_FRAGMENT_TAG);
        if (statFrag != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(statFrag)
                    .commitAllowingStateLoss();
        } else {
            MLogger.verbose(this, "status fragment is NULL");
        }
    }

    @Override
    public void showLoading(View view, int marginTop, int marginBottom) {
        if (!checkActivityValid()) {
            return;
        }
        if (view == null) {
            return;
        }
        //这里使用replace可以showNetwork重复显示
        View preView = view.findViewById(R.id.living_no_data_status);
        // Without a positive container id there is no place to put the loading fragment, so the
        // call does nothing.
        if (preView.getId() <= 0) {
            return;
        }
        LoadingFragment fragment = LoadingFragment.newInstance(marginTop, marginBottom);
        getChildFragmentManager().beginTransaction()
                .replace(preView.getId(), fragment, STATUS_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequestSubNavHomePage(List<LineData> list, LiveNavInfo info, int pageNo, int subPageIndex) {
        // Drops responses meant for other pages, and any response when this page has no index or
        // sub-nav item.
        if (info == null || subNavInfo == null || subPageIndex == -1 || index != subPageIndex) {
            return;
        }
        isRefreshingToHead = false;
        // A list must hold at least two rows to count as data; a single-row or empty list goes to
        // the failure branch below.
        if (!EmptyUtils.empty(list) && list.size() > 1) {//有数据时候,清除计时任务, 忽略request方法的10秒延时任务.
            StatisticManager.getInstance().getOrCreateTimecost(info.biz + "_" + subNavInfo.biz).end();
            getHandler().removeCallbacks(loadTimeoutRunnable);
            hideStatus();
            scrollListener.onLoadComplete();
            refreshListView.onRefreshComplete();
            if (adapter != null) {
                adapter.setTag(TAG);
                // Page 1 restarts paging: pageableIds is reloaded, pageIndex returns to 0 and
                // pageItemCount takes the rowCount of the first pageable module; with no pageable
                // modules the list is final.
                if (pageNo == 1) {
                    isLastPage = false;
                    pageableIds = CoreManager.getCore(ILiveCore.class).getPageableIds(TAG);
                    if (EmptyUtils.empty(pageableIds)) {
                        isLastPage = true;
                    } else {
                        pageIndex = 0;
                        if(CoreManager.getCore(ILiveCore.class).getLiveItem(TAG,pageableIds.get(pageIndex)) != null)
                            pageItemCount = CoreManager.getCore(ILiveCore.class).getLiveItem(TAG,pageableIds.get(pageIndex)).rowCount;
                    }
                } else {
                    isLastPage = true;
                }
                dataList.clear();
                cachedItems.clear();
                // Example: 20 rows and a first-module rowCount of 6 show rows 0 to 5 and keep all
                // 20 in cachedItems for later modules; a rowCount of 30 is clamped to 20.
                if (!isLastPage) {
                    cachedItems.addAll(list);
                    if (pageItemCount > list.size()) {
                        pageItemCount = list.size();
                    }
                    dataList.addAll(list.subList(0, pageItemCount));
                    shouldPreload = true;

                } else {
                    dataList.addAll(list);
                    // 109: 底部结束分隔行
                    LineData dividerLineData = new LineData(0, 109,
                            LiveDataParser.typeIds.indexOf(109) + 1);
                    dataList.add(dividerLineData);
                    shouldPreload = false;
                }
                adapter.updateData(dataList, true);
                isDataLoaded = true;
                StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).end();
                StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).end();
                List<Long> uids = new ArrayList<>();
                // Rebuilt from the full list, including rows not yet shown; an anchor appearing
                // twice gets a list of two items, and uids may contain the same uid twice.
                anchorFollowMap.clear();
                for (int i = 0; i < list.size(); i++) {
                    int type = list.get(i).moduleType;
                    if (type == 1009) {
                        HomeItemInfo itemInfo = (HomeItemInfo) list.get(i).data;
                        if (anchorFollowMap.containsKey(itemInfo.uid)) {
                            anchorFollowMap.get(itemInfo.uid).add(itemInfo);
                        } else {
                            List<HomeItemInfo> homeItemInfoList = new ArrayList<>();
                            homeItemInfoList.add(itemInfo);
                            anchorFollowMap.put(itemInfo.uid, homeItemInfoList);
                        }
                        uids.add(itemInfo.uid);
                    } else {
                        if (type == 10021 || type == 10022) {
                            ArrayList<HomeItemInfo> itemList = (ArrayList<HomeItemInfo>) list.get(i).data;
                            for (HomeItemInfo itemInfo : itemList) {
                                if (anchorFollowMap.containsKey(itemInfo.uid)) {
                                    anchorFollowMap.get(itemInfo.uid).add(itemInfo);
                                } else {
                                    List<HomeItemInfo> homeItemInfoList = new ArrayList<>();
                                    homeItemInfoList.add(itemInfo);
                                    anchorFollowMap.put(itemInfo.uid, homeItemInfoList);
                                }
                                uids.add(itemInfo.uid);
                            }
                        }
                    }
                }
                // Follow state is only queried for a logged-in user with at least one anchor on
                // screen.
                if (CoreManager.getAuthCore().isLogined() && !EmptyUtils.empty(uids)) {
                    long myUid = CoreManager.getAuthCore().getUserId();
                    CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(myUid, uids);
                }
            }
        } else {
            // Failure path: the empty or network-error status replaces the list only when nothing
            // is shown; otherwise the existing rows stay and only the network check runs.
            getHandler().removeCallbacks(loadTimeoutRunnable);
            refreshListView.onRefreshComplete();
            if (adapter == null || adapter.getCount() <= 0) {
                hideStatus();
                if (isNetworkAvailable()) {
                    showNoMobileLiveData();
                } else {
                    showNetworkErr();
                }
            } else {
                checkNetToast();
            }
            StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).cancel();
            StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).cancel();
            StatisticManager.getInstance().getOrCreateTimecost(info.biz + "_" + subNavInfo.biz).cancel();
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequstSubNavMorePages(List<LineData> list, int pageNo, int subPageIndex, int total) {
        // Same page matching as a full load, but against this fragment's own navInfo instead of a
        // value from the event.
        if (navInfo != null && subNavInfo != null && index != -1 && index == subPageIndex) {
            isRefreshingToHead = false;
            getHandler().removeCallbacks(loadTimeoutRunnable);
            scrollListener.onLoadComplete();
            refreshListView.onRefreshComplete();
            hideStatus();
            if (list != null) {
                // dataList holds only this response's rows before being handed to the adapter,
                // with false instead of the true used by the full-load path.
                dataList.clear();
                dataList.addAll(list);
                // A response reporting page 1 advances to the next pageable module. Example:
                // pageItemCount 6, next rowCount 10 and 20 cached rows append separator 108 and
                // cached rows 6 to 9, leaving pageItemCount at 10.
                if (pageNo == 1) {
                    pageIndex++;
                    if (pageIndex < pageableIds.size()) {
                        isLastPage = false;
                        this.pageNo = 1;
                        if(CoreManager.getCore(ILiveCore.class).getLiveItem(TAG,pageableIds.get(pageIndex)) != null){
                            // 108: 新分页模块的分隔行
                            dataList.add(new LineData(0, 108, LiveDataParser.typeIds.indexOf(108) + 1));
                            previousItemCount = pageItemCount;
                            pageItemCount = CoreManager.getCore(ILiveCore.class).getLiveItem(TAG,pageableIds.get(pageIndex)).rowCount;
                            if (previousItemCount < pageItemCount  && pageItemCount <= cachedItems.size()) {
                                dataList.addAll(cachedItems.subList(previousItemCount, pageItemCount));
                            }
                        }

                    } else if (pageIndex == pageableIds.size()) {
                        // Once every pageable module has been visited, cached rows from
                        // pageItemCount to the end are appended before the closing divider.
                        isLastPage = true;
                        if (pageItemCount < cachedItems.size()) {
                            dataList.addAll(cachedItems.subList(pageItemCount, cachedItems.size()));
                        }
                    } else {
                        isLastPage = true;
                    }
                } else {
                    // Any other page number leaves more pages to fetch in the same module.
                    isLastPage = false;
                }
                if (isLastPage) {
                    LineData dividerLineData = new LineData(0, 109,
                            LiveDataParser.typeIds.indexOf(109) + 1);
                    dataList.add(dividerLineData);
                }
                adapter.updateData(dataList, false);
            } else {
                // Undoes loadMore's increment so the next attempt asks for the same page again.
                this.pageNo--;
                checkNetToast();
            }
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onNotifyHiddenChanged(boolean hidden){
        // Hiding stamps the leave time and stops auto-scroll like onPause; showing again reloads
        // only if the page had been left.
        if (hidden){
            if (leaveTime == 0) {
                leaveTime = System.currentTimeMillis();
            }
            if (adapter!=null) {
                adapter.stopAutoScroll();
            }
        } else {
            if (leaveTime != 0) {
                loadDataIfNeeded(true,getView());
            }
        }
    }

    @CoreEvent(clientClass = IRefreshClient.class)
    public void refreshToHead(int isRefresh, int subPageIndex,boolean isRefreshing) {
        // Acts only on isRefresh 1 for this page's index, and is ignored while an earlier
        // refresh-to-head is pending; either response handler clears that flag.
        if (isRefresh ==  1 && index == subPageIndex && !isRefreshingToHead) {
            if (refreshListView != null) {
                getHandler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        refreshListView.getRefreshableView().setSelection(0);
                    }
                },10);
            }
            if (isRefreshing) {
                if (refreshListView!=null){
                    isRefreshingToHead = true;
                    refreshListView.setRefreshing(true);
                }
            }
        }
    }
    @Override
    public void onSelected(int index) {
        super.onSelected(index);
        // Passes the selected tab index to the core before any reload, and reloads only if the
        // page had been left.
        CoreManager.getCore(ILiveCore.class).setTabType(index);
        if (leaveTime != 0) {
            loadDataIfNeeded(true,getView());
        }
    }

    @Override
    public void onUnSelected(int index) {
        super.onUnSelected(index);
        // Only the first departure is stamped, matching onPause and hidden events.
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
        }
        if (adapter!=null) {
            adapter.stopAutoScroll();
        }
    }

    @Override
    public void refreshData() {
        if (refreshListView != null) {
            getHandler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    refreshListView.getRefreshableView().setSelection(0);
                }
            },10);
            // false keeps current rows visible instead of the loading overlay; whether the network
            // or the cache is used still depends on leaveTime.
            loadDataIfNeeded(false,getView());
        }
    }
}
