/*
 * Shows one top-level live tab in one of two ways: as a pull-to-refresh list fed from
 * LiveCoreService under a per-tab TAG, or, when its navigation has two or more sub entries, as a
 * sub-nav strip that swaps child pager fragments. refreshContent chooses cache or HTTP from
 * leaveTime and the two-minute interval. loadDataFromHttp, throttled by settings from initConfig,
 * sends requestHomePage; onRequestHomePage shows the first slice of lines and parks the rest in
 * cachedItems, which onRequestMorePage splices back between the pageable sections that
 * loadNextPage fetches. A 10-second timeoutRunnable, armed on each request and removed by either
 * reply, ends the spinners when no reply comes. Login, subscribe and reservation callbacks flip
 * isFollow on items indexed in anchorItems and eventIds, while the loading, error and no-live
 * screens are child fragments sharing one tag.
 */
package com.yy.mobile.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.EventCenter;
import com.yy.mobile.event.ui.StringPair;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.common.NetworkErrorFragment;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.home.navto.ChooseLocateDialog;
import com.yy.mobile.ui.home.navto.LivingSubNavFragment;
import com.yy.mobile.ui.refreshutil.IRefreshClient;
import com.yy.mobile.ui.refreshutil.RefreshPrefs;
import com.yy.mobile.ui.shenqu.ShenquVideoSquareFragment;
import com.yy.mobile.ui.shenqu.videocommunity.ShenquMusicFragment;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.NavUrlHelper;
import com.garvato.core.adposmintor.AdPosMonitorService;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.LiveCore.LiveProtocols;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveDataParser;
import com.garvato.core.live.livedata.LiveDataQuery;
import com.garvato.core.live.livedata.LocateTipsConfig;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.performancemonitor.FpsStatHelper;
import com.garvato.core.plugincenter.HomeEnterInfo;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.statistic.HomeFragmentLoadSampling;
import com.garvato.core.statistic.MainPageFirstLoadStat;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.StatisticManager;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 直播首页
 */
public class LivingHomeFragment extends BaseLivingContentFragment implements Refreshable {

    /**
     * Two minutes, 120 * 1000 = 120000 ms. refreshContent compares now - leaveTime with this
     * value. A single-nav tab that was left 150000 ms ago and is selected reloads over HTTP and
     * jumps to the top. One left 60000 ms ago is redrawn from the LiveCoreService cache instead.
     */
    public static final long REFRESH_INTERVAL_MS = 120 * 1000;
    /**
     * Argument and saved-state keys. KEY_NAV_INFO, KEY_SUB_PAGE_INDEX and KEY_SUB_NAV_INFO are
     * written both by newInstance and by onSaveInstanceState, so onCreate and the restore branch
     * of onCreateView read the same keys. The remaining keys exist only in saved state.
     */
    public static final String KEY_NAV_INFO = "key_nav_info";
    public static final String KEY_PAGE_NO = "key_page_no";
    public static final String KEY_SUB_PAGE_INDEX = "key_sub_page_index";
    public static final String KEY_SUB_NAV_INFO = "key_sub_nav_info";
    /**
     * Shared fragment tag for the loading, network-error and no-live child fragments. Each is put
     * in with replace on the same frame under this tag (showLoading and showNoMobileLiveData spell
     * it as the equal literal). A new status therefore swaps out the old one, and hideStatus can
     * remove whichever is showing with one lookup.
     */
    public static final String KEY_LIVING_CONTENT_STATUS = "living_content_status";
    public static final String KEY_IS_LAST_PAGE = "key_is_last_page";
    public static final String KEY_LEAVE_TIME = "key_leave_time";
    public static final String KEY_PAGEABLE_COUNT = "key_pageable_count";
    public static final String KEY_LAST_POS_IN_LIST = "key_last_pos_in_list";
    public static final String KEY_POS_IN_LIST = "key_pos_in_list";
    public static final String KEY_EVENT_ID_LIST = "key_event_id_list";

    /**
     * Child fragment tags, one per sub-nav position. switchSubNav looks fragments up by these, so
     * a sub-nav page is created once and afterwards hidden and shown instead of rebuilt.
     */
    public static final String TAG_INDEX0_FRAGMENT = "tag_index0_fragment";
    public static final String TAG_INDEX1_FRAGMENT = "tag_index1_fragment";
    public static final String TAG_INDEX2_FRAGMENT = "tag_index2_fragment";
    /**
     * Sub-nav positions 0 to 2, matching the three tab views. subNavClickListener maps tab views
     * to them, and switchSubNav leaves everything unchanged for any other value.
     */
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;

    private PullToRefreshListView pullToRefreshList;
    /**
     * 1. 首次进入fragment，获取缓存数据，若无，则获取网络
     */
    private boolean firstLoad = true;
    /**
     * Page number inside the current pageable section. loadDataFromHttp resets it to 1 and
     * loadNextPage increments it before asking for a page. onRequestMorePage sets it back to 1
     * when it moves to the next section, and decrements it when a page comes back null so the same
     * page is asked for again.
     */
    private int pageNo = 1;
    /**
     * Position of this fragment among the top-level tabs, taken from the arguments or saved state.
     * A value of -1 makes onRequestHomePage and onRequestMorePage drop every result. It is
     * compared with LiveCoreService.getTotalCount() to tell whether this tab is the selected one,
     * and it also becomes the root view id.
     */
    private int index = -1;
    /**
     * Time in ms when this tab was left; 0 means it has not been left since the last refresh.
     * onPause, onUnSelected, hide notifications and onSaveInstanceState stamp it only while it is
     * 0, so the first departure counts. A nonzero value makes onResume, onSelected and unhide call
     * refreshContent, which clears it again once the tab is selected.
     */
    private long leaveTime = 0L;
    /**
     * True while a pull animation started by refreshToHead waits for its reply. onRequestHomePage
     * and onRequestMorePage clear it, and refreshToHead does nothing while it is set.
     */
    private boolean isRequesting;
    private boolean isPaused; // 是否切到后台
    /**
     * Once true, the endless scroll listener stops asking for more pages. loadNextPage sets it
     * when there are no pageable ids, and both result handlers set it from the has flag.
     */
    private boolean isLastPage = false;

    /**
     * Request throttling settings read by initConfig. With modCount 0, every HTTP load goes out at
     * once with variant 0. With a positive modCount, loadDataFromHttp cycles the variant through
     * count % modCount, defers loads closer than reqInterval ms to the previous request, and
     * restarts the cycle after zeroInterval ms.
     */
    private int modCount = 0;
    private long zeroInterval = 0;
    //请求间隔
    private long reqInterval = 0;
    //预加载数据条数
    private int preloadCount = 2;
    /**
     * Scroll positions used only to count gestures for statistics. firstVisibleIndex and
     * firstVisibleTop are written while state is touch scroll, lastScrollIndex and lastTop while
     * it is not. onScrollStateChanged compares the two pairs when the list becomes idle.
     */
    private int firstVisibleIndex;
    private int lastScrollIndex;
    private int firstVisibleTop;
    private int lastTop;
    /**
     * Starts as touch scroll. A fling does not change it, so positions seen during a fling still
     * go into firstVisibleIndex.
     */
    private int state = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

    /**
     * Timestamps for the throttle in loadDataFromHttp. lastReqTime is when the last request was
     * sent, and lastZeroTime is when the current modCount cycle started. A lastZeroTime of 0 means
     * no throttled request has gone out yet.
     */
    private long lastZeroTime = 0;
    private long lastReqTime = 0;

    /**
     * Set in onCreateView from hasSubNav. When true, the list is hidden, content comes from child
     * sub-nav fragments, and refreshContent only switches to the selected sub-nav.
     */
    private boolean isMultiNav = false; // 是否有多导航
    private LivingSubNavHolder subNavHolder;
    /**
     * 子导航容器
     */
    private LinearLayout subNavContainer;
    /**
     * Sub-nav entries taken from navInfo by bindSubNav. createSubNavFragment falls back to an
     * empty PagerFragment for positions beyond this list.
     */
    private List<LiveNavSubItem> subNavs = new ArrayList<>();
    /**
     * Number of sub-navs. updateNavTabState picks the two-tab, three-tab or default drawable set
     * from it.
     */
    private int subNavCount = 0;

    /**
     * 滚动时是否需要检查并加载下一页
     */
    private boolean needLoadOnPageScroll = false;

    /**
     * 首页数据是否加载完成
     */
    private boolean isDataLoaded;

    /**
     * Main navigation entry for this tab. Its biz is part of TAG and keys statistics, live
     * positions and flags in LiveCoreService.
     */
    private LiveNavInfo navInfo;

    /**
     * List adapter. Cache loads and both result handlers feed it through dispatcher.insertPlugins
     * so plugin modules are merged in, and follow changes call notifyDataSetChanged on it.
     */
    private HomeModuleAdapter adapter;
    private EndlessListScrollListener endlessScrollListener;

    /**
     * Sub-navigation entry this list shows. Its biz is the second part of TAG and decides the key1
     * value of the statistics.
     */
    private LiveNavSubItem subNavInfo;
    /**
     * Throttle working values. shouldRequest says whether the current load may go out now, count
     * is the number of HTTP loads made with a positive modCount, and nowTime is the clock read
     * when a throttled decision is made.
     */
    private boolean shouldRequest = true;
    private int count = 0;
    private long nowTime = 0;

    /**
     * 按主播uid分组的条目，用于更新关注状态
     */
    private Map<Long, List<HomeItemInfo>> anchorItems = new HashMap<>();

    /**
     * Event ids found in module types 10021 and 10022 of the last home page. They are cleared only
     * when pageNo is 1 and saved with the instance state. They are sent to
     * LiveCoreService.setPageableIds after login or after a load while logged in, and the
     * reservation handlers walk items only when this list is non-empty.
     */
    private ArrayList<Integer> eventIds = new ArrayList<>();
    //Data
    private ArrayList<LineData> items = new ArrayList<>();
    /**
     * Key under which LiveCoreService keeps this tab's lines, pageable ids and state. It is built
     * as navInfo.biz + subNavInfo.biz + "idx", so biz "a" with sub biz "b" gives "abidx". Results
     * carrying any other tag are ignored.
     */
    private String TAG = "";

    //分页请求标记码
    private List<Integer> pageableIds = new ArrayList<>();

    //分页下标
    private int pageableIndex = 0;

    //缓存
    private ArrayList<LineData> cachedItems = new ArrayList<>();
    private int lastPosInList = 0;
    private int posInList;

    /**
     * Subscription to HomeEnterInfo events, made in onCreate and disposed in onDestroy.
     */
    private Disposable pluginSubscription;

    /**
     * Last plugin event meant for this tab. It is kept so every later insertPlugins call, after
     * cache loads and HTTP pages, puts the same plugin modules back into the freshly built list.
     */
    private HomeEnterInfo pluginEvent;

    /**
     * Merges plugin modules into the line list and hands the result to the adapter. When it is
     * null, the handlers call adapter.updateData directly.
     */
    private HomeLivePluginsEnterController dispatcher;
    /**
     * 记录滚动的次数，埋点用
     */
    private int scrollCounter = 0;
    /**
     * 下拉刷新时为true，供统计使用
     */
    private boolean forceRefresh = false;

    /**
     * Builds the fragment with its nav entry, top-level position and sub-nav entry in the
     * arguments. onCreate reads them back, and onCreateView needs both nav entries to be non-null
     * to build TAG.
     */
    public static LivingHomeFragment newInstance(LiveNavInfo navInfo, int subPageIndex, LiveNavSubItem subNavInfo) {
        LivingHomeFragment fragment = new LivingHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NAV_INFO, navInfo);
        bundle.putInt(KEY_SUB_PAGE_INDEX, subPageIndex);
        bundle.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public LivingHomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read before the subscription is made, so the callback compares incoming
        // plugin events against this tab's navInfo and subNavInfo. index defaults to -1 when
        // absent.
        Bundle bundle = getArguments();
        if (null != bundle) {
            navInfo = bundle.getParcelable(KEY_NAV_INFO);
            index = bundle.getInt(KEY_SUB_PAGE_INDEX, -1);
            subNavInfo = bundle.getParcelable(KEY_SUB_NAV_INFO);
        }
        dispatcher = new HomeLivePluginsEnterController();
        // For each HomeEnterInfo, the dispatcher decides whether the event belongs to this tab. On
        // a match, the event is remembered and items is refilled from the LiveCoreService cache
        // under TAG when that cache holds at least one line. The plugins are then inserted into
        // the adapter with items, so the list shows them without a new request.
        pluginSubscription = EventCenter.getDefault().register(HomeEnterInfo.class).subscribe(new Consumer<HomeEnterInfo>() {
            @Override
            public void accept(@NonNull HomeEnterInfo enterInfo) {
                if (dispatcher != null) {
                    if (dispatcher.isTabToInsert(enterInfo, navInfo, subNavInfo)) {
                        pluginEvent = enterInfo;
                        // An empty or missing cache leaves items as it was, so the plugin is
                        // inserted into whatever is already shown.
                        if (null != CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG)) {
                            ArrayList<LineData> lineDataArrayList =
                                    CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG);
                            if (lineDataArrayList != null && !lineDataArrayList.isEmpty()) {
                                if (null == items) {
                                    items = new ArrayList<>();
                                }
                                items.clear();
                                items.addAll(lineDataArrayList);
                            }
                        }
                        dispatcher.insertPlugins(adapter, items, enterInfo, true, navInfo, subNavInfo);
                    }
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initConfig has to run before setupListView, because the endless listener threshold is
        // taken from preloadCount at setup time. The sub-nav holder is bound after setupListView,
        // because bindSubNav hides the list view created there.
        initConfig();
        View root = inflater.inflate(R.layout.layout_living_home_fragment, container, false);
        subNavHolder = new LivingSubNavHolder();
        setupListView(root);
        isMultiNav = hasSubNav();
        if (isMultiNav) {
            subNavHolder.bindSubNav(root);
        }
        // A saved state means the fragment is being recreated. Navigation, paging position, leave
        // time and event ids come from the bundle, and pageableIds is re-read from LiveCoreService
        // under the rebuilt TAG. refreshContent then chooses between cache and network using the
        // restored leaveTime.
        if (null != savedInstanceState) {
            firstLoad = false;// 本次mFragment是destroyed and re-created的,而非首次加载
            navInfo = savedInstanceState.getParcelable(KEY_NAV_INFO);
            subNavInfo = savedInstanceState.getParcelable(KEY_SUB_NAV_INFO);
            TAG = navInfo.biz + subNavInfo.biz + "idx";
            index = savedInstanceState.getInt(KEY_SUB_PAGE_INDEX);
            pageableIds = CoreManager.getCore(LiveCoreService.class).getPageableIds(TAG);

            isLastPage = savedInstanceState.getBoolean(KEY_IS_LAST_PAGE);
            leaveTime = savedInstanceState.getLong(KEY_LEAVE_TIME, 0L);
            pageableIndex = savedInstanceState.getInt(KEY_PAGEABLE_COUNT, 0);
            lastPosInList = savedInstanceState.getInt(KEY_LAST_POS_IN_LIST, 0);
            posInList = savedInstanceState.getInt(KEY_POS_IN_LIST, 0);
            eventIds = savedInstanceState.getIntegerArrayList(KEY_EVENT_ID_LIST);
            refreshContent(true, root);

        } else {
            // Fresh creation. firstLoad is still true here because setupListView set it, so the
            // tab loads once. The flag is cleared before loading, so onPageScrollComplete does not
            // load a second time on the first swipe to this tab.
            TAG = navInfo.biz + subNavInfo.biz + "idx";

            if (firstLoad) {

                // Without a network the first-load timing tasks are cancelled, because no page
                // will arrive to end them.
                boolean isSplash = !isNetworkAvailable();
                if (isSplash) {
                    StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).cancel();
                    StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).cancel();
                }
                firstLoad = false;
                refreshContent(true, root);
            }
        }

        // The root view takes the tab position as its id, giving each tab's root a distinct id.
        root.setId(index);
        return root;
    }

    /**
     * Reads throttling and preload settings from the LiveCoreService biz map; missing keys keep
     * the field defaults. preload is halved, so "6" gives a threshold of 3. A value that is not a
     * number throws and is logged: keys parsed before it keep their new values, and later ones
     * keep their defaults.
     */
    private void initConfig() {
        HashMap<String, String> bizMap = CoreManager.getCore(LiveCoreService.class).getBizMapSnapshot();
        try {
            if (!EmptyUtils.empty(bizMap)) {
                if (bizMap.containsKey("modCount")) {
                    modCount = Integer.parseInt(bizMap.get("modCount"));
                }
                if (bizMap.containsKey("zeroInterval")) {
                    zeroInterval = Long.parseLong(bizMap.get("zeroInterval"));
                }
                if (bizMap.containsKey("reqInterval")) {
                    reqInterval = Long.parseLong(bizMap.get("reqInterval"));
                }
                if (bizMap.containsKey("preload")) {
                    preloadCount = Integer.parseInt(bizMap.get("preload")) / 2;
                }
            }
        } catch (Exception e) {
            MLogger.info(this, "initConfig error");
        }
    }


    private void setupListView(View root) {
        // Resets firstLoad on each view creation. onCreateView clears it again on both of its
        // branches once a load has been started.
        firstLoad = true;
        pullToRefreshList = (PullToRefreshListView) root.findViewById(R.id.living_list_view_home);
        adapter = new HomeModuleAdapter(getActivity(), pullToRefreshList, this);
        adapter.setNavInfo(navInfo, subNavInfo, "LivingHomeFragment");
        pullToRefreshList.setAdapter(adapter);
        ListView listView = pullToRefreshList.getRefreshableView();
        // The inner ListView gets a transparent selector, so tapped rows show no highlight.
        listView.setSelector(com.ixnofen.R.drawable.transparent);

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) root.findViewById(R.id.layout_living_container));
        //几个Item的时候开始加载
        endlessScrollListener.setThreshold(preloadCount);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // With no network, the load state is ended on both the endless listener and the
                // pull header so neither spinner stays up. With a network, loadNextPage runs only
                // while more pages remain.
                if (checkNetToast()) {
                    //有更多内容
                    if (!isLastPage) {
                        loadNextPage();
                    }
                } else {
                    endlessScrollListener.onLoadComplete();
                    pullToRefreshList.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // Uses the same condition as onLoadData, so the listener asks to load only when
                // there is a network and more pages remain.
                return checkNetToast() && !isLastPage;
            }
        });

        endlessScrollListener.setScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // On entering idle, the gesture is counted for statistics when it ended on an
                    // earlier first item than the last position seen outside a touch scroll, or on
                    // the same item with a larger top offset. For example, lastScrollIndex 5 and
                    // firstVisibleIndex 3 adds one. The adapter then gets the new visible range,
                    // and the visible items are reported.
                    case SCROLL_STATE_IDLE:
                        FpsStatHelper.reportFps("lls");
                        state = SCROLL_STATE_IDLE;
                        // Entering Idle state
                        if (firstVisibleIndex < lastScrollIndex) {
                            scrollCounter++;
                        } else if (firstVisibleIndex == lastScrollIndex) {
                            if (firstVisibleTop > lastTop) {
                                scrollCounter++;
                            }
                        }
                        adapter.onVisibleRangeChanged(pullToRefreshList.getRefreshableView().getFirstVisiblePosition(), pullToRefreshList.getRefreshableView().getLastVisiblePosition());
                        reportLoadStat(view.getLastVisiblePosition());
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        state = SCROLL_STATE_TOUCH_SCROLL;
                        break;
                    case SCROLL_STATE_FLING:
                        FpsStatHelper.recordViewFps("lls", view);
                        break;
                    default:
                        state = SCROLL_STATE_IDLE;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // One-shot check armed by onRequestHomePage when more pages exist. On the first
                // scroll callback after that, a short first page loads the next page at once. With
                // 10 rows of which 9 are visible and preloadCount 2, 10 - 9 = 1 ≤ 2, so
                // loadNextPage runs without waiting for the user to scroll.
                if(needLoadOnPageScroll){

                    needLoadOnPageScroll = false;
                    if (totalItemCount - visibleItemCount <= preloadCount) {
                        loadNextPage();
                    }
                }

                // During touch scroll and fling, the current position goes into firstVisibleIndex
                // and firstVisibleTop. At any other time, including layout passes while idle, it
                // goes into lastScrollIndex and lastTop, which form the baseline the idle check
                // compares against.
                if (state == SCROLL_STATE_TOUCH_SCROLL) {
                    firstVisibleIndex = firstVisibleItem;

                    if (view.getChildAt(0) != null) {
                        firstVisibleTop = view.getChildAt(0).getTop();
                    }
                } else {
                    lastScrollIndex = firstVisibleItem;

                    if (view.getChildAt(0) != null) {
                        lastTop = view.getChildAt(0).getTop();
                    }
                }

            }

        });
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A user pull marks the next guide report as forced and clears the ad position
                // report state for this biz. It then reloads over HTTP without the loading
                // overlay, since the pull header already shows progress.
                forceRefresh = true;
                CoreManager.getCore(AdPosMonitorService.class).clearReportState(navInfo.biz);
                loadDataFromHttp(false, getView());
            }
        });

        // The endless listener, which carries the scroll listener set above, is passed to
        // PauseOnScrollListener as its delegate, so the list sees one chained listener.
        pullToRefreshList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, endlessScrollListener));
    }

    /**
     * 关注主播
     *
     * @param uid
     * @param bulkStatus
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> bulkStatus) {
        // Anchor follow results from the attention service. updateFollowStatus ignores them unless
        // they belong to the logged-in user.
        updateFollowStatus(uid, bulkStatus);
    }

    /**
     * 关注直播活动
     *
     * @param bulkStatus
     */
    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onReservationProgramReq(Map<Integer, Boolean> bulkStatus) {
        // Applies a batch of event reservation states, but only when this tab has event ids. Only
        // lines of module types 10021 and 10022 are scanned, their data cast to a list of
        // HomeItemInfo. Each item whose eventId is a key in bulkStatus takes that value, items
        // absent from the map keep theirs, and the adapter's flipper is resumed afterward.
        if (!EmptyUtils.empty(eventIds) && !EmptyUtils.empty(bulkStatus)) {
            for (int i = 0; i < items.size(); i++) {
                int type = items.get(i).moduleType;
                if (type == 10021 || type == 10022) {
                    if (items.get(i).data == null) {
                        continue;
                    }
                    ArrayList<HomeItemInfo> list = (ArrayList) items.get(i).data;
                    if (!EmptyUtils.empty(list)) {
                        for (HomeItemInfo info : list) {
                            if (bulkStatus.containsKey(info.eventId)) {
                                info.isFollow = bulkStatus.get(info.eventId).booleanValue();
                            }
                        }
                    }
                }
            }
            if (null != adapter) {
                adapter.resumeFlipper();
            }
        }
    }

    /**
     * 获取关注状态
     *
     * @param uid
     * @param bulkStatus
     */
    private void updateFollowStatus(long uid, Map<Long, Boolean> bulkStatus) {
        // Results for any uid other than the current user are dropped.
        if (CoreManager.getCore(IAuthCore.class).getUserId() != uid) {
            return;
        }


        // Each anchor uid maps to every HomeItemInfo showing that anchor, so one status change
        // updates all of its cards. The adapter is redrawn once after the whole batch.
        if (!EmptyUtils.empty(bulkStatus) && !EmptyUtils.empty(anchorItems)) {

            for (Map.Entry<Long, Boolean> entry : bulkStatus.entrySet()) {
                if (anchorItems.containsKey(entry.getKey())) {
                    List<HomeItemInfo> list = anchorItems.get(entry.getKey());
                    for (HomeItemInfo info : list) {
                        info.isFollow = entry.getValue();
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // After login, the anchors and events currently on screen are queried again so follow
        // marks match the new account. Each query is skipped when it has nothing to ask about.
        List<Long> uids = new ArrayList<>();
        uids.addAll(anchorItems.keySet());
        if (!EmptyUtils.empty(uids)) {
            CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(uid, uids);
        }
        if (!EmptyUtils.empty(eventIds)) {
            CoreManager.getCore(LiveCoreService.class).setPageableIds(eventIds);
        }
    }

    /**
     * 清除关注状态
     */
    private void clearFollowStatus() {
        // Sets isFollow false on every anchor item and on every item of module types 10021 and
        // 10022. The list is redrawn only when at least one of the two groups was present.
        boolean hasChanged = false;
        if (!EmptyUtils.empty(anchorItems)) {

            for (Map.Entry<Long, List<HomeItemInfo>> entry : anchorItems.entrySet()) {
                List<HomeItemInfo> list = entry.getValue();
                for (HomeItemInfo info : list) {
                    info.isFollow = false;
                }
            }
            hasChanged = true;
        }
        if (!EmptyUtils.empty(eventIds)) {
            for (int i = 0; i < items.size(); i++) {
                int type = items.get(i).moduleType;
                if (type == 10021 || type == 10022) {
                    if (items.get(i).data == null) {
                        continue;
                    }
                    ArrayList<HomeItemInfo> list = (ArrayList) items.get(i).data;
                    for (HomeItemInfo info : list) {
                        info.isFollow = false;
                    }
                }
            }
            hasChanged = true;
        }
        if (hasChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        clearFollowStatus();
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] phone, int reason) {
        clearFollowStatus();
    }

    /**
     * 关注直播活动
     *
     * @param success
     * @param eventId
     * @param bookAction
     */
    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onReservationProgramResult(boolean success, int eventId, Uint32 bookAction) {
        // On success, only an event id this tab has seen is processed. In each 10021 or 10022
        // module, the first item with that id takes isFollow from whether bookAction is
        // ACTION_ADD, and that event's flipper is paused or resumed to match. The booking notify
        // dialog appears only for an add while the fragment is not paused. On failure, a toast is
        // shown only while the fragment is resumed.
        if (success) {
            if (!EmptyUtils.empty(eventIds)) {
                if (eventIds.contains(eventId)) {
                    for (int i = 0; i < items.size(); i++) {
                        int type = items.get(i).moduleType;
                        if (type == 10021 || type == 10022) {
                            if (items.get(i).data == null) {
                                continue;
                            }
                            ArrayList<HomeItemInfo> list = (ArrayList) items.get(i).data;
                            if (!EmptyUtils.empty(list)) {
                                for (HomeItemInfo info : list) {
                                    if (info.eventId == eventId) {
                                        info.isFollow = bookAction == LiveProtocols.ReservationProgramReq.ACTION_ADD;
                                        if (bookAction == LiveProtocols.ReservationProgramReq.ACTION_ADD && !isPaused) {
                                            SubscribedNotify.getInstance().showSubscribeNotifyDialog(getContext(),
                                                    SubscribedNotify.TYPE.Booking);
                                        }
                                        if (null != adapter) {
                                            adapter.setFlipperPaused(info.eventId, info.isFollow);
                                        }
                                        // Stops at the first match within this module. Later
                                        // modules are still scanned, so the same event in another
                                        // module is updated too.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (isResumed()) {
                Toast.makeText(getContext(), "订阅失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 取消关注主播
     *
     * @param uid
     * @param success
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean success) {
        onUnsubscribeChanged(uid, success);
    }

    /**
     * 订阅主播
     *
     * @param uid
     * @param success
     * @param msg
     */
    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean success, String msg) {
        onSubscribeChanged(uid, success);
    }

    /**
     * 订阅成功修改订阅状态
     *
     * @param uid
     * @param success
     */
    private void onSubscribeChanged(long uid, boolean success) {
        // On success, every card of that anchor is marked followed and redrawn; anchors not on
        // this tab are ignored. A failed subscribe shows a toast only while the fragment is
        // resumed.
        if (success) {
            if (!EmptyUtils.empty(anchorItems)) {
                if (anchorItems.containsKey(uid)) {
                    List<HomeItemInfo> list = anchorItems.get(uid);

                    for (HomeItemInfo info : list) {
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

    /**
     * 取消订阅状态
     *
     * @param uid
     * @param success
     */
    private void onUnsubscribeChanged(long uid, boolean success) {
        // On success, every card of that anchor is marked unfollowed. The adapter is redrawn in
        // every case, including failure and anchors not on this tab.
        if (success) {
            if (!EmptyUtils.empty(anchorItems)) {
                if (anchorItems.containsKey(uid)) {
                    List<HomeItemInfo> list = anchorItems.get(uid);

                    for (HomeItemInfo info : list) {
                        info.isFollow = false;
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves enough to rebuild paging and navigation on recreation. leaveTime is stamped if
        // still 0, so a recreated tab counts as having been left and refreshContent applies the
        // two-minute rule instead of its first-entry path.
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_NAV_INFO, navInfo);
        //当前的title下标
        outState.putInt(KEY_SUB_PAGE_INDEX, index);
        //是否已经是最后一页
        outState.putBoolean(KEY_IS_LAST_PAGE, isLastPage);
        // leaveTime
        if (leaveTime == 0L) {
            leaveTime = System.currentTimeMillis();
        }
        outState.putLong(KEY_LEAVE_TIME, leaveTime);
        outState.putInt(KEY_PAGEABLE_COUNT, pageableIndex);
        outState.putInt(KEY_LAST_POS_IN_LIST, lastPosInList);
        outState.putInt(KEY_POS_IN_LIST, posInList);
        //页码
        outState.putInt(KEY_PAGE_NO, pageNo);
        outState.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
        outState.putIntegerArrayList(KEY_EVENT_ID_LIST, eventIds);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending timeout posts are dropped so the runnable does not fire against a destroyed
        // layout, and the plugin dispatcher is told the view is gone.
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutRunnable);
        }

        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        if (null != trans) {
            trans.remove(this);
        }
        if (dispatcher != null) {
            dispatcher.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The plugin subscription made in onCreate is disposed here so later plugin events do not
        // reach this fragment.
        if (pluginSubscription != null && !pluginSubscription.isDisposed()) {
            pluginSubscription.dispose();
        }
        pluginSubscription = null;
    }

    /**
     * 1. 从切入后台 到 切出后台时间间隔 需要大于两分钟
     * 2. 需要判断是否处于active状态
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only the first departure is recorded, so a pause after an unselect keeps the earlier
        // time. Auto scroll is also stopped while away.
        if (leaveTime == 0L) {
            leaveTime = System.currentTimeMillis();
        }
        // 若在刷新，则停止刷新
        if (pullToRefreshList.isRefreshing()) {
            pullToRefreshList.onRefreshComplete();
        }

        if (adapter != null) {
            adapter.stopAutoScroll();
        }
        // isPaused suppresses the booking dialog in onReservationProgramResult.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab that was left and is now the selected one refreshes on return. Unselected tabs
        // keep their leaveTime until they are selected.
        boolean selected = CoreManager.getCore(LiveCoreService.class).getTotalCount() == index;
        //离开过且当前tab被选中时刷新内容
        if (leaveTime != 0L && selected) {
            refreshContent(true, getView());
        }
        isPaused = false;
    }

    @Override
    public void onPageScrollComplete(int position) {
        super.onPageScrollComplete(position);

        // Loads over HTTP with the overlay on the first swipe to this tab, or when a completed
        // load left the adapter empty. Because && binds tighter than ||, firstLoad alone is
        // enough. firstLoad is cleared either way.
        if (firstLoad || isDataLoaded && adapter != null && adapter.getCount() == 0) {

            if (isNetworkAvailable()) {
                loadDataFromHttp(true, getView());
            }
        }
        firstLoad = false;
    }

    /**
     * Acts only when LiveCoreService has not loaded its navigation and a network exists. It then
     * resets live state, drops the nav and list caches, and reloads the navigation; otherwise
     * nothing happens.
     */
    private void requestData() {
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

    /**
     * With sub-navs, it only re-shows the selected sub-nav fragment, which handles its own data.
     * Otherwise, a first entry (leaveTime 0) uses the cache under TAG when one exists and HTTP
     * when not. A return after more than REFRESH_INTERVAL_MS while selected scrolls to the top and
     * reloads, and anything else redraws from cache.
     */
    private void refreshContent(boolean showLoading, View root) {
        boolean selected = CoreManager.getCore(LiveCoreService.class).getTotalCount() == index;
        if (isMultiNav) {
            switchSubNav(getSubNavSelected());
        } else {
            long now = System.currentTimeMillis();
            //首次进入:有缓存读缓存,否则从http获取
            if (leaveTime == 0L) {
                if (null != CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG)) {
                    loadDataFromCache(root);
                } else {
                    loadDataFromHttp(showLoading, root);
                    // Stamping leaveTime here matters only for an unselected tab, since the
                    // selected case clears it below. Such a tab refreshes through refreshContent
                    // when it is next selected or shown.
                    leaveTime = System.currentTimeMillis();
                }
            } else if (now - leaveTime > REFRESH_INTERVAL_MS && selected) {
                if(pullToRefreshList != null){
                    // The 10 ms delay lets the list settle before the selection moves to the top
                    // row.
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pullToRefreshList.getRefreshableView().setSelection(0);
                        }
                    }, 10);
                }
                loadDataFromHttp(true, root);
            } else {
                loadDataFromCache(root);
            }

            // leaveTime is cleared only for the selected tab, so an unselected tab keeps its
            // departure time for the next check.
            if (selected) {
                leaveTime = 0L;
            }
        }
    }

    /**
     * Load the data
     * Download the content contents from the Server
     */
    public void loadDataFromHttp(boolean showLoading, View root) {
        // Registers the biz under TAG and removes the stored channel for TAG before asking again.
        // It then reports the guide event with the pull flag and scroll count gathered since the
        // last load, and resets both.
        CoreManager.getCore(LiveCoreService.class).setBizValue(TAG, navInfo.biz);
        CoreManager.getCore(LiveCoreService.class).removeChannel(TAG);
        LivingStatistics.reportGuideEvent(navInfo.biz, forceRefresh, scrollCounter);
        forceRefresh = false;
        scrollCounter = 0;

        //分页从第一页开始
        isDataLoaded = false;
        // Paging restarts at page 1, and isDataLoaded stays false until onRequestHomePage fills
        // the adapter.
        pageNo = 1;
        if (showLoading) {
            showLoading(root, 0, 0);
        }
        //超时Check
        getHandler().postDelayed(timeoutRunnable, 10000L);
        // Without throttling, the timing statistic starts, the page event is posted, and the
        // request goes out at once with variant 0.
        if (modCount == 0) {
            StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).begin();
            postPageEvent();
            CoreManager.getCore(LiveCoreService.class)
                    .requestHomePage(navInfo, subNavInfo, 0, TAG);
        } else {
            // With throttling, the first load always goes out. A later load within reqInterval ms
            // of the last request is deferred by reqInterval ms, and count restarts at 0 once more
            // than zeroInterval ms have passed since the cycle start. Example with modCount 3 and
            // reqInterval 2000: a load at t sends variant 0; a load at t+1000 is deferred, and
            // since count has reached 2 when the runnable runs, it sends 2 % 3 = 2.
            if (lastZeroTime == 0) {
                shouldRequest = true;
            } else {
                nowTime = System.currentTimeMillis();
                if (nowTime - lastReqTime < reqInterval) {
                    //请求太频繁
                    shouldRequest = false;
                } else {
                    shouldRequest = true;
                }

                if (nowTime - lastZeroTime > zeroInterval) {
                    count = 0;
                    lastZeroTime = lastReqTime;
                }
            }
            if (shouldRequest) {
                StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).begin();
                lastReqTime = System.currentTimeMillis();
                postPageEvent();
                CoreManager.getCore(LiveCoreService.class)
                        .requestHomePage(navInfo, subNavInfo, count % modCount, TAG);
            } else {
                if (getHandler() != null) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).begin();
                            lastReqTime = System.currentTimeMillis();
                            postPageEvent();
                            CoreManager.getCore(LiveCoreService.class)
                                    .requestHomePage(navInfo, subNavInfo, count % modCount, TAG);
                        }
                    }, reqInterval);
                }
            }

            // A load whose variant is 0 marks the start of a new cycle at lastReqTime. For a
            // deferred load, lastReqTime is still the previous send time at this point.
            if (count % modCount == 0) {
                lastZeroTime = lastReqTime;
            }
            count++;
        }

    }

    /**
     * Load the data
     * Load from the contents in the cache
     */

    public void loadDataFromCache(View root) {
        // Rebuilds items from the LiveCoreService copy under TAG, after clearing any status
        // overlay. An empty cache falls back to an HTTP load with the overlay. A non-empty one
        // tags the adapter with TAG and redraws with plugins merged in.
        items = new ArrayList<>();
        if (null != CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG)) {
            items.addAll(CoreManager.getCore(LiveCoreService.class).getLiveDataItems(TAG));
        }
        hideStatus();
        if (!EmptyUtils.empty(items) && null != adapter) {
            adapter.setTag(TAG);
            if (dispatcher != null) {
                dispatcher.insertPlugins(adapter, items, pluginEvent, true, navInfo, subNavInfo);
            } else {
                adapter.updateData(items, true);
            }
        } else {
            loadDataFromHttp(true, root);
        }

    }
    //分页请求数据

    /**
     * LoadNextPage
     * 加载下一页
     */
    private void loadNextPage() {
        // Advances pageNo and arms the timeout, then asks for that page of the current pageable
        // section; onRequestMorePage handles the reply. With no pageable ids, the list is marked
        // complete and the endless listener is released instead. Exceptions from the request are
        // logged, not rethrown.
        pageNo++;
        //超时Check
        getHandler().postDelayed(timeoutRunnable, 10000L);

        try {

            if (!EmptyUtils.empty(pageableIds)) {
                CoreManager.getCore(LiveCoreService.class).requestNavData(navInfo, subNavInfo, pageableIds.get(pageableIndex), pageNo, index, TAG);
            } else {
                isLastPage = true;
                endlessScrollListener.onLoadComplete();
            }

        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }


    @Override
    public void showNetworkErr() {

        // Needs a live activity and a view, and the status frame must have an id to serve as the
        // replace target. The error fragment gets the retry listener, and commitAllowingStateLoss
        // lets this run even after state has been saved.
        if (!checkActivityValid()) {
            return;
        }

        if (getView() == null) {
            MLogger.error(this, "showNetworkErr view is NULL");
            return;
        }
        View statusFrame = getView().findViewById(R.id.living_no_data_status);
        int layoutId = statusFrame.getId();
        if (layoutId <= 0) {
            MLogger.error(this, "had not set layout id ");
            return;
        }

        // 网络错误重试按钮功能
        NetworkErrorFragment errorFragment = NetworkErrorFragment.newInstance();
        errorFragment.setLoadListener(getLoadListener());

        getChildFragmentManager().beginTransaction().replace(layoutId, errorFragment, KEY_LIVING_CONTENT_STATUS)
                .commitAllowingStateLoss();
    }
    /***
     * 展示没有直播数据
     */

    @Override
    public void showNoMobileLiveData() {
        // Same placement as showNetworkErr, but without the activity check. The retry listener is
        // reused for the no-live screen.
        if (getView() == null) {
            return;
        }
        View statusFrame = getView().findViewById(R.id.living_no_data_status);
        int layoutId = statusFrame.getId();
        if (layoutId <= 0) {
            MLogger.error(this, "had not set showNoMobileLiveData layout id ");
            return;
        }

        NoMobileLiveFragment noLiveFragment = NoMobileLiveFragment.newInstance();
        noLiveFragment.setLoadListener(getLoadListener());

        getChildFragmentManager().beginTransaction().replace(layoutId, noLiveFragment, "living_content_status")
                .commitAllowingStateLoss();
    }

    @Override
    public void hideStatus() {
        // 1. 移除loading && netWorkError && noData
        Fragment statusFragment = getChildFragmentManager().findFragmentByTag(KEY_LIVING_CONTENT_STATUS);
        if (null != statusFragment) {
            getChildFragmentManager().beginTransaction().remove(statusFragment).commitAllowingStateLoss();
        } else {
            MLogger.verbose(this, "status fragment is NULL");
        }
    }

    /**
     * 自定义超时机制，超时后停止刷新，无数据时展示无直播UI
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // 可能会出现onRefresh并没有走，timout就已经到了，则在这里也加上对下拉刷新进行hide
            endlessScrollListener.onLoadComplete();
            pullToRefreshList.onRefreshComplete();
            hideStatus();

            // The no-live screen is shown only when the list is empty. A late timeout over an
            // already filled list just ends the spinners.
            if (null == adapter || adapter.getCount() == 0) {
                showNoMobileLiveData();
            }
        }
    };

    @Override
    public void showLoading(View root, int top, int bottom) {

        // The loading fragment gets top and bottom (both 0 from loadDataFromHttp) and replaces any
        // other status in the frame.
        if (!checkActivityValid()) {
            return;
        }

        if (root == null) {
            return;
        }
        View statusFrame = root.findViewById(R.id.living_no_data_status);
        int layoutId = statusFrame.getId();

        if (layoutId <= 0) {
            return;
        }

        // 增加进度条
        LoadingFragment loadFragment = LoadingFragment.newInstance(top, bottom);
        getChildFragmentManager().beginTransaction().replace(layoutId, loadFragment, "living_content_status")
                .commitAllowingStateLoss();
    }

    View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A tap tries to reload the navigation when there is a network, then refreshes content
            // either way, so the cache or an error screen still appears offline.
            if (checkNetToast()) {
                requestData();
            }
            refreshContent(true, getView());
        }
    };

    /**
     * 副导航点击：切换副导航或通知当前副导航滚回头部
     */
    View.OnClickListener subNavClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Tab views map to sub-nav positions. Any view other than the second and third tab,
            // such as the first, gives position 0.
            int navIndex;
            if (view.getId() == R.id.living_sub_nav_txt_2) {
                navIndex = TAB_INDEX_1;
            } else if (view.getId() == R.id.living_sub_nav_txt_3) {
                navIndex = TAB_INDEX_2;
            } else {
                navIndex = TAB_INDEX_0;
            }
            // A tap on a different tab stores the new position for this biz and switches the child
            // fragment. It reports action 50001 for every sub biz except shenqu and duanpai, and
            // object stat 50006 with a key1 built from both biz values. A tap on the already
            // selected tab instead sets the live flag to position + 100 (101 for the second tab),
            // the same offset used by onScrollToHead and saveRefreshInfo.
            if (navIndex != getSubNavSelected()) {
                CoreManager.getCore(LiveCoreService.class).setLivePosition(navInfo.biz, navIndex);
                switchSubNav(navIndex);
                String biz = navInfo.navs.get(navIndex).biz;
                if (!EmptyUtils.empty(biz)) {
                    if (!biz.equals("shenqu") && !biz.equals("duanpai")) {
                        CoreManager.getCore(StatisticApi.class)
                                .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50001",
                                        navInfo.biz + "_" + biz);
                    }
                    // key1 is the main biz alone for the "idx" sub-nav, and main_sub otherwise;
                    // main biz "a" with sub biz "b" gives "a_b".
                    String key1 = biz.equals("idx") ? navInfo.biz : navInfo.biz + "_" + biz;
                    Property property = new Property();
                    property.putString("key1", key1);
                    CoreManager.getCore(StatisticApi.class)
                            .reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50006",
                                    navInfo.biz, property);
                }
            } else {
                CoreManager.getCore(LiveCoreService.class).setLiveFlag(navInfo.biz, navIndex + 100);
            }
        }
    };

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequestHomePage(List<LineData> items, String tag, int has) {
        // Results are ignored until both nav entries and the tab position are set.
        if (navInfo == null || subNavInfo == null || index == -1) {
            return;
        }
        MLogger.info(this,
                "onRequestHomePage size=" + (items == null ? 0 : items.size()) + ",tag=" + tag + ",has=" + has);

        // Only results under this tab's TAG are handled.
        if (TAG.equals(tag)) {

            isRequesting = false;

            // An empty page ends the refresh and the timeout. If the list is also empty, the
            // no-live screen shows when online and the network error when offline; a list that
            // already has rows keeps them. The first-load and timing statistics are cancelled
            // rather than ended.
            if (EmptyUtils.empty(items)) {
                getHandler().removeCallbacks(timeoutRunnable);
                pullToRefreshList.onRefreshComplete();
                if (adapter == null || adapter.getCount() <= 0) {
                    hideStatus();
                    // 有网络无数据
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
                StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).cancel();

            } else {
                // A non-empty page ends the timing and clears every loading indicator before the
                // data is applied.
                StatisticManager.getInstance().getOrCreateTimecost(navInfo.biz).end();

                getHandler().removeCallbacks(timeoutRunnable);
                hideStatus();
                endlessScrollListener.onLoadComplete();
                pullToRefreshList.onRefreshComplete();
                //4. 更新数据
                if (null != adapter) {
                    adapter.setTag(TAG);
                    showNoLiveTips();
                    // A has value of 1 means more content exists beyond this page, so pageable ids
                    // are re-read. When there are none, the page is final. Otherwise paging
                    // restarts at the first pageable id, and posInList takes that entry's
                    // posCount, keeping its old value if LiveCoreService has no entry for the id.
                    if (has == 1) {
                        isLastPage = false;
                        pageableIds = CoreManager.getCore(LiveCoreService.class).getPageableIds(TAG);
                        if (EmptyUtils.empty(pageableIds)) {
                            isLastPage = true;
                        } else {
                            pageableIndex = 0;
                            if (null != CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, pageableIds.get(pageableIndex))) {
                                posInList = CoreManager.getCore(LiveCoreService.class)
                                        .getLiveItem(TAG, pageableIds.get(pageableIndex)).posCount;
                            }
                        }

                    } else {
                        isLastPage = true;
                    }
                    this.items.clear();
                    cachedItems.clear();

                    if (isLastPage) {
                        this.items.addAll(items);

                        LineData line = new LineData(0, 109, LiveDataParser.typeIds.indexOf(109) + 1);
                        this.items.add(line);

                        //无更多数据时不再载入更多
                        needLoadOnPageScroll = false;

                    } else {
                        cachedItems.addAll(items);
                        if (posInList > items.size()) {
                            posInList = items.size();
                        }
                        this.items.addAll(items.subList(0, posInList));
                        // Arms the one-shot check in onScroll, so a first page shorter than the
                        // screen pulls the next page without a user scroll.
                        needLoadOnPageScroll = true;
                    }

                    if (dispatcher != null) {
                        // Pending plugin modules are cleared before the plugins are merged into
                        // the new list.
                        dispatcher.clearPendingModules(pluginEvent);
                        dispatcher.insertPlugins(adapter, this.items, pluginEvent, true, navInfo, subNavInfo);
                    } else {
                        adapter.updateData(this.items, true);
                    }
                    // isDataLoaded lets onPageScrollComplete retry when this completed load still
                    // leaves the adapter empty.
                    isDataLoaded = true;
                    StatTaskScheduler.getInstance().get(HomeFragmentLoadSampling.class).end();
                    StatTaskScheduler.getInstance().get(MainPageFirstLoadStat.class).end();


                    // The follow indexes are rebuilt from every line of the page, including lines
                    // still waiting in cachedItems. Module type 1009 holds one HomeItemInfo
                    // grouped by uid, so an anchor appearing three times maps to three cards, and
                    // uids may repeat. Module types 10021 and 10022 hold lists whose event ids are
                    // collected, and eventIds is cleared only on page 1.
                    List<Long> uids = new ArrayList<>();
                    anchorItems.clear();
                    if (pageNo == 1) {
                        eventIds.clear();
                    }
                    for (int i = 0; i < items.size(); i++) {
                        int type = items.get(i).moduleType;
                        if (type == 1009) {
                            HomeItemInfo info = (HomeItemInfo) items.get(i).data;
                            if (anchorItems.containsKey(info.uid)) {
                                anchorItems.get(info.uid).add(info);
                            } else {
                                List<HomeItemInfo> list = new ArrayList<>();
                                list.add(info);
                                anchorItems.put(info.uid, list);
                            }
                            uids.add(info.uid);
                        } else if (type == 10021 || type == 10022) {
                            ArrayList<HomeItemInfo> list = (ArrayList) items.get(i).data;
                            for (HomeItemInfo info : list) {
                                eventIds.add(info.eventId);
                            }
                        }
                    }
                    // Follow and reservation states are queried only for a logged-in user.
                    // onLoginSucceed repeats these queries after a later login.
                    if (CoreManager.getAuthCore().isLogined()) {
                        if (!EmptyUtils.empty(uids)) {
                            long uid = CoreManager.getAuthCore().getUserId();
                            CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(uid, uids);
                        }

                        if (!EmptyUtils.empty(eventIds)) {
                            CoreManager.getCore(LiveCoreService.class).setPageableIds(eventIds);
                        }

                    }

                }
            }
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequestMorePage(List<LineData> items, int has, String tag) {
        if (navInfo == null || index == -1) {
            return;
        }

        MLogger.info(this, "onRequestHomePage size=" + (items == null ? 0 : items.size()) + ",tag=" + tag + ",isLast=" + has);

        // Replies for other tags are ignored. A matching reply clears the busy flag, the timeout
        // and every loading indicator before its data is examined.
        if (TAG.equals(tag)) {

            isRequesting = false;

            getHandler().removeCallbacks(timeoutRunnable);
            endlessScrollListener.onLoadComplete();
            pullToRefreshList.onRefreshComplete();
            hideStatus();

            // items is replaced by just the new page rather than accumulated, and the adapter
            // receives it with false where the first page passes true.
            if (null != items) {

                this.items.clear();

                this.items.addAll(items);

                if (has == 1) {
                    pageableIndex++;
                    //更多的情况
                    if (pageableIndex < pageableIds.size()) {
                        isLastPage = false;
                        pageNo = 1;

                        if (null != CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, pageableIds.get(pageableIndex))) {

                            LineData line = new LineData(0, 108, LiveDataParser.typeIds.indexOf(108) + 1);
                            this.items.add(line);
                            lastPosInList = posInList;
                            posInList = CoreManager.getCore(LiveCoreService.class).getLiveItem(TAG, pageableIds.get(pageableIndex)).posCount;

                            // The slice is skipped when the bounds do not grow or exceed the
                            // cache, so subList never gets an invalid range.
                            if (lastPosInList < posInList && posInList <= cachedItems.size()) {
                                this.items.addAll(cachedItems.subList(lastPosInList, posInList));
                            }
                        }

                    } else if (pageableIndex == pageableIds.size()) {
                        //所有分页已经加载完，补上剩余的缓存数据
                        isLastPage = true;
                        if (posInList < cachedItems.size()) {
                            this.items.addAll(cachedItems.subList(posInList, cachedItems.size()));
                        }
                    } else {
                        isLastPage = true;
                    }
                } else {
                    isLastPage = false;

                }
                // A final page gets the same closing module type 109 line as the first page.
                if (isLastPage) {
                    LineData line = new LineData(0, 109, LiveDataParser.typeIds.indexOf(109) + 1);
                    this.items.add(line);
                }
                if (dispatcher != null) {
                    dispatcher.insertPlugins(adapter, this.items, pluginEvent, false, navInfo, subNavInfo);
                } else {
                    adapter.updateData(this.items, false);
                }
            } else {
                // A null page undoes the increment from loadNextPage, so the next attempt asks for
                // the same page.
                pageNo--;
                checkNetToast();
            }

        }
    }


    @CoreEvent(clientClass = IRefreshClient.class)
    public void refreshToHead(int cause, int childIndex, boolean needsRefreshAnim) {

        // Acts only for cause 1 aimed at this tab's position while no such refresh is pending. The
        // navigation is reloaded if LiveCoreService lacks it, and the list jumps to the top after
        // 10 ms. When an animation is wanted, the pull header is set refreshing and isRequesting
        // blocks repeats until a result arrives.
        if (cause == 1 && index == childIndex && !isRequesting) {
            // 1. 请求一次数据
            requestData();
            if(pullToRefreshList != null){
                getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshList.getRefreshableView().setSelection(0);
                }
            }, 10);
            }

            if (needsRefreshAnim && pullToRefreshList != null) {
                isRequesting = true;
                pullToRefreshList.setRefreshing(true);
            }

        }
    }

    void showNoLiveTips() {
        // For near or discover navigation while this tab is selected, the noliveTips text from the
        // locate config under TAG is toasted if it is non-empty. onRequestHomePage calls this on
        // every non-empty page.
        boolean selected = CoreManager.getCore(LiveCoreService.class).getTotalCount() == index;
        // 无频道时，按配置需要弹出Toast提示
        if (NavUrlHelper.isNearOrDiscover(navInfo, subNavInfo) && selected) {
            LocateTipsConfig config = CoreManager.getCore(LiveCoreService.class)
                    .getLiveDataStateOf(TAG);
            if (config != null && !EmptyUtils.empty(config.noliveTips)) {
                Toast.makeText(getContext(), config.noliveTips, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // The network error and no-live screens both use retryListener.
        return retryListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryListener;
    }

    /**
     * @param hidden
     */
    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onNotifyHiddenChanged(boolean hidden) {
        // Hiding stamps leaveTime once and stops auto scroll. Showing again refreshes only if the
        // tab was left, letting refreshContent choose cache or network.
        if (hidden) {
            if (leaveTime == 0L) {
                leaveTime = System.currentTimeMillis();
            }
            if (adapter != null) {
                adapter.stopAutoScroll();
            }
        } else {
            if (leaveTime != 0L) {
                refreshContent(true, getView());
            }
        }

    }

    /**
     * 点击时回调
     *
     * @param index
     */
    @Override
    public void onSelected(int index) {
        super.onSelected(index);
        // The new tab position is stored before refreshContent runs its selected check against
        // LiveCoreService. Visible items are reported on every selection.
        CoreManager.getCore(LiveCoreService.class).setTabCount(index);

        if (leaveTime != 0L) {
            refreshContent(true, getView());
        }

        reportVisibleItems();
    }

    /**
     * @param index
     */
    @Override
    public void onUnSelected(int index) {
        super.onUnSelected(index);
        // Leaving records the first departure time and stops auto scroll, so the next selection
        // goes through refreshContent.
        if (leaveTime == 0L) {
            leaveTime = System.currentTimeMillis();
        }
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
    }

    /**
     * 点击刷新
     * */
    @Override
    public void refreshData() {
        // A tap refresh scrolls to the top after 10 ms and re-runs refreshContent without the
        // overlay. Both steps are skipped before the list has been created.
        if(pullToRefreshList != null){
            getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshList.getRefreshableView().setSelection(0);
            }
        }, 10);
        refreshContent(false, getView());
        }
    }

    /**************************************
     * 设置副导航
     *************************************
     **/
    /**
     * 是否存在副导航
     *
     * @return
     */
    private boolean hasSubNav() {
        // A tab has sub-navs when navInfo has at least two entries and a non-empty biz.
        return navInfo.navs != null && navInfo.navs.size() >= 2 && navInfo != null && !EmptyUtils.empty(navInfo.biz);
    }

    /**
     * 当副导航点击时 切换PageContentFragment
     *
     * @param navIndex 副导航下标
     */
    void switchSubNav(int navIndex) {
        // Finds existing child fragments by tag and creates only the one needed; positions other
        // than 0 to 2 change nothing. The chosen tab is highlighted and its position saved for
        // refresh. The other fragments are hidden, and the target is attached, added or shown
        // depending on its state.
        String tag = null;
        FragmentManager manager = getChildFragmentManager();
        Fragment fragment0 = manager.findFragmentByTag(TAG_INDEX0_FRAGMENT);
        Fragment fragment1 = manager.findFragmentByTag(TAG_INDEX1_FRAGMENT);
        Fragment fragment2 = manager.findFragmentByTag(TAG_INDEX2_FRAGMENT);
        Fragment fragment = null;
        if (navIndex == TAB_INDEX_0) {
            subNavHolder.updateNavTabState(0);
            fragment = (null == fragment0 ? createSubNavFragment(TAB_INDEX_0) : fragment0);
            tag = TAG_INDEX0_FRAGMENT;
        } else if (navIndex == TAB_INDEX_1) {
            subNavHolder.updateNavTabState(1);
            fragment = (null == fragment1 ? createSubNavFragment(TAB_INDEX_1) : fragment1);
            tag = TAG_INDEX1_FRAGMENT;
        } else if (navIndex == TAB_INDEX_2) {
            subNavHolder.updateNavTabState(2);
            fragment = (null == fragment2 ? createSubNavFragment(TAB_INDEX_2) : fragment2);
            tag = TAG_INDEX2_FRAGMENT;
        }
        if (fragment != null) {
            saveRefreshInfo(navIndex);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (fragment != fragment0 && fragment0 != null) {
                transaction.hide(fragment0);
            }
            if (fragment != fragment1 && fragment1 != null) {
                transaction.hide(fragment1);
            }
            if (fragment != fragment2 && fragment2 != null) {
                transaction.hide(fragment2);
            }
            if (fragment.isDetached()) {
                transaction.attach(fragment);
            } else if (!fragment.isAdded()) {
                transaction.add(R.id.living_sub_nav_fragment_container, fragment, tag);
            } else if (fragment.isHidden()) {
                transaction.show(fragment);
            }
            // Without addToBackStack, a commit returns a negative number under the support
            // fragment API. The pending transactions are therefore executed at once, and the child
            // is in place before this method returns.
            if (transaction.commitAllowingStateLoss() < 0) {
                getChildFragmentManager().executePendingTransactions();
            }
        }
    }

    /**
     * 创建副导航的Pager
     *
     * @param index
     * @return
     */
    PagerFragment createSubNavFragment(int index) {
        // Picks the page type by sub biz. shenqu and duanpai get their own fragments, other
        // entries get a LivingSubNavFragment bound to navInfo and the entry, and a position past
        // subNavs gets an empty PagerFragment.
        PagerFragment fragment;
        if (index < subNavs.size()) {
            LiveNavSubItem item = subNavs.get(index);
            if ("shenqu".equals(item.biz)) {
                fragment = ShenquMusicFragment.newInstance(index);
            } else if ("duanpai".equals(item.biz)) {
                fragment = ShenquVideoSquareFragment.newInstance(index);
            } else {
                fragment = LivingSubNavFragment.newInstance(navInfo, index, item);
            }
        } else {
            fragment = new PagerFragment();
        }
        return fragment;
    }

    /**
     * 保存切换的副导航的Index以及Tag
     *
     * @param navIndex
     */
    void saveRefreshInfo(int navIndex) {
        // Only the selected tab writes. It stores the sub-nav position plus 100 (102 for the
        // third) through RefreshPrefs, once via saveTabAndInterval and once under
        // getInterfaceKey(1).
        boolean isTotalCountSelected = CoreManager.getCore(LiveCoreService.class).getTotalCount() == index;
        // 保存当前切换的tab index
        if (isTotalCountSelected) {
            RefreshPrefs.saveTabAndInterval(1, navIndex + 100);
            RefreshPrefs.savePrefInt(RefreshPrefs.getInterfaceKey(1), navIndex + 100);
        }
    }

    /**
     * 取得选中的副导航的序号
     *
     * @return
     */
    int getSubNavSelected() {
        // A stored value of -1 is replaced by 0, which is written back, so callers and later reads
        // get 0.
        int currentPos = CoreManager.getCore(LiveCoreService.class).getLiveItemCount(navInfo.biz);
        if (currentPos == -1) {
            CoreManager.getCore(LiveCoreService.class).setLivePosition(navInfo.biz, 0);
            currentPos = 0;
        }
        return currentPos;
    }

    /**
     * 重新加载nav时
     *
     * @param newBiz
     * @param tag
     */
    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onChangeSubNavName(String newBiz, String tag) {


        // Ignores empty tags and a missing navInfo. For a sub-nav tab whose biz is discover or
        // discover2, a non-empty new name retitles the first tab and clears the live state under
        // the given tag. Otherwise, a matching TAG only starts the pull refresh animation.
        if (EmptyUtils.empty(tag)) {
            return;
        }

        if (null == navInfo) {
            return;
        }

        // 更新发现频道中被定位的频道名
        boolean isDiscoverNav = "discover".equals(navInfo.biz) || "discover2".equals(navInfo.biz);

        if (isMultiNav && isDiscoverNav) {
            if (!EmptyUtils.empty(newBiz)) {
                subNavHolder.setTitle(newBiz);
                CoreManager.getCore(LiveCoreService.class).clearLiveState(tag);
            }
        } else {
            if (TAG.equals(tag)) {
                if (null != pullToRefreshList) {
                    pullToRefreshList.setRefreshing(true);
                }
            }
        }
    }

    /**
     * 副导航单击时滚动到头部
     *
     * @param biz
     * @param index
     */
    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onScrollToHead(String biz, int index) {
        // Acts only for this tab's biz and position. With sub-navs, it sets the live flag to 100 +
        // selected position, the same value a repeat tap sets; without them, the list smooth
        // scrolls to row 0.
        if (null == biz) {
            return;
        }

        if (!biz.equals(navInfo.biz)) {
            return;
        }
        if (this.index != index) {
            return;
        }
        if (isMultiNav) {
            CoreManager.getCore(LiveCoreService.class).setLiveFlag(navInfo.biz, 100 + getSubNavSelected());
        } else {
            // 滚动调用主动滚回头部时
            if (null != pullToRefreshList) {
                pullToRefreshList.getRefreshableView().smoothScrollToPosition(0);
            }
        }

    }


    /***************************************
     * Discover Choose Locate
     **************************************/

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void showChooseLocateDialog(String tag) {
        // Only the selected tab whose TAG matches shows the dialog. The dialog is given TAG and
        // replaces the content of the activity's container view under tag choose_locate.
        boolean selected = CoreManager.getCore(LiveCoreService.class).getTotalCount() == index;
        if (getActivity() == null || !TAG.equals(tag) || !selected) {
            return;
        }
        View rootView = getActivity().findViewById(R.id.container);
        int layoutId = rootView.getId();
        if (layoutId <= 0) {
            MLogger.error(this, "had not set showChooseLocateDialog layout id ");
            return;
        }
        ChooseLocateDialog chooseLocateDialog = ChooseLocateDialog.newInstance();
        chooseLocateDialog.setTag(TAG);
        getActivity().getSupportFragmentManager().beginTransaction().replace(layoutId, chooseLocateDialog, "choose_locate").commitAllowingStateLoss();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**************************************
     * 设置副导航结束
     *************************************
     **/
    private class LivingSubNavHolder {
        /**
         * Holds the sub-nav strip views, inflated from a ViewStub on first bind. tab1 to tab3 show
         * positions 0 to 2, and the more button appears when there are four or more entries.
         */
        private TextView tab1;
        private TextView tab2;
        private TextView tab3;
        private ImageView moreButton;
        private View divider1;
        private View divider2;
        private View divider3;

        private LinearLayout container;

        /**
         * Binding shows the sub-nav strip and child container and hides the list. At most four
         * entries are set up: with six sub-navs, positions 0 to 2 get tab titles and position 3
         * only reveals the more button. The stored selection is then highlighted, click listeners
         * are attached, and the selection is saved for refresh.
         */
        public void bindSubNav(View root) {
            if (null == container) {
                initView(root);
            }
            container.setVisibility(View.VISIBLE);
            subNavContainer.setVisibility(View.VISIBLE);
            pullToRefreshList.setVisibility(View.GONE);
            subNavs = navInfo.getNavs();
            subNavCount = subNavs.size();
            //setup navigation views.
            int count = subNavCount > 4 ? 4 : subNavCount;
            for (int i = 0; i < count; i++) {
                setupNavTab(i);
            }
            int selected = getSubNavSelected();
            updateNavTabState(selected);
            tab1.setOnClickListener(subNavClickListener);
            tab2.setOnClickListener(subNavClickListener);
            tab3.setOnClickListener(subNavClickListener);
            saveRefreshInfo(selected);
        }

        public LivingSubNavHolder() {

        }

        private void initView(View root) {
            ViewStub stub = (ViewStub) root.findViewById(R.id.ll_living_sub_nav_stub);
            // The stub must be inflated before its child views can be found. container doubles as
            // the marker that this has already run.
            stub.inflate();
            container = (LinearLayout) root.findViewById(R.id.ll_living_sub_nav);
            subNavContainer = (LinearLayout) root.findViewById(R.id.living_sub_nav_fragment_container);
            tab1 = (TextView) root.findViewById(R.id.living_sub_nav_txt_1);
            tab2 = (TextView) root.findViewById(R.id.living_sub_nav_txt_2);
            tab3 = (TextView) root.findViewById(R.id.living_sub_nav_txt_3);
            moreButton = (ImageView) root.findViewById(R.id.living_sub_nav_more);
            divider1 = root.findViewById(R.id.living_sub_nav_line_1);
            divider2 = root.findViewById(R.id.living_sub_nav_line_2);
            divider3 = root.findViewById(R.id.living_sub_nav_line_3);
            // The more button opens the nav popup and reports action 50007 for this biz.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopNavList();
                    CoreManager.getCore(StatisticApi.class)
                            .reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50007", navInfo.biz);
                }
            });
        }

        /**
         * 直播导航主Fragment的切换UI调整
         *
         * @param selected
         */
        public void updateNavTabState(int selected) {
            // Styles the three tabs from subNavCount. Three entries use left, middle and right
            // shapes; two use left and right with the first divider hidden; any other count, four
            // or more included, uses left, middle, middle with the third divider. The selected tab
            // takes the checked drawable and txt_color_two, and the dividers beside it are hidden:
            // with three entries and position 1, both dividers disappear.
            switch (subNavCount) {
                case 3: {
                    if (selected == 0) {
                        tab1.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_check_left);
                        tab1.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_two));
                        divider1.setVisibility(View.GONE);
                        tab2.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_medium);
                        tab2.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider2.setVisibility(View.VISIBLE);
                        tab3.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_right);
                        tab3.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                    } else if (selected == 1) {
                        tab1.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_left);
                        tab1.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider1.setVisibility(View.GONE);
                        tab2.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_check_medium);
                        tab2.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_two));
                        divider2.setVisibility(View.GONE);
                        tab3.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_right);
                        tab3.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                    } else {
                        tab1.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_left);
                        tab1.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider1.setVisibility(View.VISIBLE);
                        tab2.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_medium);
                        tab2.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider2.setVisibility(View.GONE);
                        tab3.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_check_right);
                        tab3.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_two));
                    }
                }
                break;
                case 2: {
                    divider1.setVisibility(View.GONE);
                    if (selected == 0) {
                        tab1.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_check_left);
                        tab1.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_two));
                        tab2.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_right);
                        tab2.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                    } else {
                        tab1.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_left);
                        tab1.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        tab2.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_check_right);
                        tab2.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_two));
                    }
                }
                break;
                default: {
                    if (selected == 0) {
                        tab1.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_check_left);
                        tab1.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_two));
                        divider1.setVisibility(View.GONE);
                        tab2.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_medium);
                        tab2.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider2.setVisibility(View.VISIBLE);
                        tab3.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_medium);
                        tab3.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider3.setVisibility(View.VISIBLE);
                    } else if (selected == 1) {
                        tab1.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_left);
                        tab1.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider1.setVisibility(View.GONE);
                        tab2.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_check_medium);
                        tab2.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_two));
                        divider2.setVisibility(View.GONE);
                        tab3.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_medium);
                        tab3.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider3.setVisibility(View.VISIBLE);
                    } else {
                        tab1.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_left);
                        tab1.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider1.setVisibility(View.VISIBLE);
                        tab2.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_uncheck_medium);
                        tab2.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_three));
                        divider2.setVisibility(View.GONE);
                        tab3.setBackgroundResource(com.ixnofen.R.drawable.sub_nav_check_medium);
                        tab3.setTextColor(getResources().getColor(com.prinoto.R.color.txt_color_two));
                        divider3.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }


        /**
         * Replaces the first tab's text, and does nothing before the strip views exist.
         */
        public void setTitle(String title) {
            if (null != tab1) {
                tab1.setText(title);
            }
        }

        private void setupNavTab(int index) {

            // On the discover biz, position 0 takes its title from the locate config's
            // defaultTextTwo when a config exists. Positions 1 and 2 show their divider and title,
            // and position 3 shows only the third divider and the more button.
            switch (index) {
                case 0: {
                    tab1.setVisibility(View.VISIBLE);
                    // 发现频道的首个标题使用定位配置中的文字
                    if (null != navInfo && "discover".equals(navInfo.biz)) {
                        LocateTipsConfig config = CoreManager.getCore(LiveCoreService.class)
                                .getLiveDataStateOf(TAG);
                        if (null != config) {
                            tab1.setText(config.defaultTextTwo);
                        } else {
                            tab1.setText(subNavs.get(index).name);
                        }
                    } else {
                        tab1.setText(subNavs.get(index).name);
                    }

                }
                break;
                case 1: {
                    divider1.setVisibility(View.VISIBLE);
                    tab2.setVisibility(View.VISIBLE);
                    tab2.setText(subNavs.get(index).name);
                }
                break;
                case 2: {
                    divider2.setVisibility(View.VISIBLE);
                    tab3.setVisibility(View.VISIBLE);
                    tab3.setText(subNavs.get(index).name);
                }
                break;
                case 3: {
                    divider3.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    private void postPageEvent() {
        // Posts a StringPair of main and sub biz before each home page request. The sub biz is
        // blank for "idx", and the main biz is blank when navInfo is missing.
        String biz = navInfo != null ? navInfo.biz : "";
        String subBiz = "";
        if (subNavInfo != null && !"idx".equals(subNavInfo.biz)) {
            subBiz = subNavInfo.biz;
        }
        StringPair pair = new StringPair(biz, subBiz);
        EventCenter.getDefault().post(pair);
    }


    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void sendHomeLiveAccessStatic() {
        // Statistics request from the social core; reports the current visible range.
        reportVisibleItems();
    }

    private void reportVisibleItems() {
        if (pullToRefreshList != null) {
            // A last visible position of 0 or less means rows are not laid out yet, so the report
            // is retried once after one second with whatever position is then visible.
            int lastVisibleIndex = pullToRefreshList.getRefreshableView().getLastVisiblePosition();
            if (lastVisibleIndex > 0) {
                reportLoadStat(lastVisibleIndex);
            } else {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int lastIndex = pullToRefreshList.getRefreshableView().getLastVisiblePosition();
                        reportLoadStat(lastIndex);
                    }
                }, 1000);
            }
        }
    }

    private void reportLoadStat(int lastVisiblePos) {
        // Observable.just on the trampoline scheduler runs the consumer on the calling thread
        // before subscribe returns. A report goes out only when the last visible position is above
        // 1 and not below the last reported one, so scrolling back up is not reported. lastStatPos
        // still drops to the new position, so the next downward scroll reports again.
        Observable.just(1)
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer integer) {
                        try {
                            MLogger.debug(this, "->sendContentLoadStatic accept!");
                            if (pullToRefreshList != null && adapter != null) {
                                if (lastVisiblePos > 1 && lastVisiblePos >= lastStatPos) {
                                    int firstPostion = pullToRefreshList.getRefreshableView().getFirstVisiblePosition();
                                    StringBuilder toStr = new StringBuilder();
                                    int moduleType = 0;
                                    int id = 0;
                                    // Walks from the first visible row to lastVisiblePos, stopping
                                    // at the adapter's end. Only LiveDataQuery modules contribute,
                                    // each adding one key for its primary item and one for its
                                    // secondary item when present. moduleType and id come from the
                                    // first such module.
                                    while (firstPostion <= lastVisiblePos && firstPostion < adapter.getCount()) {
                                        LineData module = adapter.getModule(firstPostion);

                                        if (module != null && module.data instanceof LiveDataQuery) {
                                            id = id == 0 ? module.id : id;
                                            moduleType = moduleType == 0 ? module.moduleType : moduleType;

                                            LiveDataQuery queryData = (LiveDataQuery) module.data;

                                            if (queryData.primaryItems != null) {
                                                appendEventKey(toStr, queryData.primaryItems);
                                            }

                                            if (queryData.secondaryItems != null) {
                                                appendEventKey(toStr, queryData.secondaryItems);
                                            }
                                        }
                                        firstPostion++;
                                    }

                                    // key1 follows the same idx rule as the sub-nav click
                                    // statistic, and a null sub biz leaves it empty.
                                    String key1 = "";
                                    if (subNavInfo.biz != null) {
                                        if (subNavInfo.biz.equals("idx")) {
                                            key1 = navInfo.biz;
                                        } else {
                                            key1 = navInfo.biz + "_" + subNavInfo.biz;
                                        }
                                    }


                                    Property property = new Property();
                                    property.putString("key1", String.valueOf(key1));
                                    property.putString("key2", toStr.toString());
                                    property.putString("key3", String.valueOf(moduleType));
                                    property.putString("key4", String.valueOf(id));

                                    MLogger.info(TAG, "sendEventStatistic,50001,0002 key1=%s, key2=%s, key3=%s, key4=%s", String.valueOf(key1), toStr.toString(), String.valueOf(moduleType), String.valueOf(id));
                                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "50001", "0002", property);
                                }
                                lastStatPos = lastVisiblePos;

                            }
                        } catch (Throwable t) {
                            // Any failure while gathering or reporting is logged and swallowed.
                            MLogger.error(this, "->sendContentLoadStatic ex=" + t);
                        }
                    }
                });
    }

    /**
     * Appends uid_sid_pos_biz#: uid 7, sid 8, pos 2 and biz hot give 7_8_2_hot#. Without navInfo
     * the biz part is empty, as in 7_8_2_#.
     */
    private void appendEventKey(StringBuilder toStr, HomeItemInfo info) {
        toStr.append(info.uid);
        toStr.append("_");
        toStr.append(info.sid);
        toStr.append("_");
        toStr.append(info.pos);
        toStr.append("_");
        if (navInfo != null) {
            toStr.append(navInfo.biz);
        }
        toStr.append("#");
    }

    /**
     * Last lastVisiblePos that reportLoadStat saw while both the list and the adapter existed;
     * starts at 0.
     */
    int lastStatPos = 0;
}
