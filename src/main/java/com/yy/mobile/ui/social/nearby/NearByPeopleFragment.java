/*
 * Shows a paged list of nearby people with pull-to-refresh, endless scrolling and a radar
 * animation while the first page loads. Every request to SocialService.requestNearByPeople carries
 * a fresh context string (IMEI prefix plus an incremented counter) and arms a 10-second timeout
 * task. The reply arrives in onRequestNearByPeople, which ignores other contexts, cancels the
 * timeout and fills the adapter. Leaving the page records leaveTime once, resets paging and stops
 * the live-status subscription; onReturnPage forces a refresh when mustRefresh is set or the user
 * was away over 120 s. Login, logout and activation callbacks share pendingState, mustRefresh and
 * isActivated to decide when that forced refresh happens.
 */
package com.yy.mobile.ui.social.nearby;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.YYApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.im.protocol.base.Messages;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.refreshutil.IRefreshClient;
import com.yy.mobile.ui.social.common.IRadarView;
import com.yy.mobile.ui.social.common.RadarLayout;
import com.yy.mobile.ui.social.nearby.dialog.PeopleInfoQueryDialog;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.GuesturePullRefreshListView;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.foundation.DirectSeedingRoomStatus;
import com.garvato.core.foundation.IDirectSeedingRoomStatusClient;
import com.garvato.core.social.ISocialCoreClient;
import com.garvato.core.social.SocialService;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.statistic.StatisticManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.StringUtils;
import com.ixnofen.R;

import java.util.List;
import java.util.Map;

public class NearByPeopleFragment extends PagerFragment {

    /**
     * onSaveInstanceState stores leaveTime under this key. onCreateView reads it back and then
     * reloads the first page with the radar whenever a saved state exists.
     */
    public static final String LEAVE_TIME_KEY = "key_leave_time";

    /** 下拉刷新listview控件列表 */
    private GuesturePullRefreshListView pullRefreshListView;

    /**
     * Created in initView. onDestroy calls unregisterEvents on it without a null check, so it
     * relies on onCreateView having run.
     */
    private NearbyListAdapter adapter;

    /** 是否是最后一页 */
    private boolean isLastPage = false;

    /**
     * Fires loadMorePage when the list nears its end, with a threshold of 2. Each path that ends a
     * request (reply, timeout, no network) calls onLoadComplete on it.
     */
    private EndlessListScrollListener scrollListener;

    /** 标识用户请求是否有效 */
    private boolean isValidResult = false;

    /**
     * Fetched in onCreate. The load methods check it for null, but the timeout task, the reply
     * handler and showNoDataPage use it directly.
     */
    private SocialService socialCore;

    /** 视图初始化后是否待首次加载 */
    private boolean pendingInit = false;
    /** Whether this page is the one the pager shows. */
    private boolean isPendingInit = false;

    /** 请求列表的返回的数据页 */
    private int page = 1;

    /** 是否正在刷新 */
    private boolean isPendingRefresh = true;

    /** 离开页面时的时间戳 */
    private long leaveTime = 0;

    /** 请求列表时的上下文 */
    private String requestContext = "";

    /** 性别搜索类型 */
    private int requestType = 2;

    /** 强制刷新标志 */
    private boolean mustRefresh = false;

    /** 指示界面是否被设置为隐藏 */
    private boolean isHidden = false;

    /** 用户是否在服务器上激活id的标志 */
    private boolean isActivated = false;

    /** 用户是否刚刚登录标识 */
    private boolean justLoggedIn = false;

    /** 返回页面时的时间戳 */
    private long currentTime;

    /** 设备IMEI码前缀 */
    private String IMEI;

    /** 生成请求上下文用的时间计数 */
    private long TIME;

    /** 指示用户是否删除了lbs信息 */
    private boolean lbsDeleted = false;

    /** 上次上报的列表最后可见位置 */
    private int lastVisiblePosition = 0;

    /**
     * 用来标记当前状态。1:登陆成功 2:申请激活码的结果回来了 <br>
     * 用于处理登陆成功之后查询用户信息时的冲突处理
     */
    private final int STATE_IDLE = 0;
    /**
     * Set by onLoginSucceed. The next matching onRequestDetailUserInfo then runs onReturnPage and
     * returns to idle.
     */
    private final int STATE_LOGIN_SUCCEED = 1;
    /**
     * Set by the activation dialog's onSubmit before the user info is submitted. The resulting
     * onRequestDetailUserInfo then only sets mustRefresh and returns to idle.
     */
    private final int STATE_SUBMITTED = 2;
    /**
     * Only onRequestDetailUserInfo consumes this field, and each non-idle branch there resets it
     * to STATE_IDLE.
     */
    private int pendingState = STATE_IDLE;

    /** 获取详细用户信息 */
    private UserInfo userInfo;

    /** 雷达-搜索页面动画容器 */
    private View radarContainer;

    /** 雷达-搜索动画 */
    private IRadarView radarAnimation;

    /** 雷达动画-显示中的头像 */
    private CircleImageView headImage;

    /** 列表顶部GPS定位失败条 */
    private View gpsTipsView;

    /**
     * Used only by updateGpsTips: slide-in when the GPS tip appears and slide-out when it is
     * hidden.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * Once this preference is true, loadFirstPage(true) uses showRadarLoading instead of the
     * first-time radar path, which delays the request by 2 s.
     */
    private static final String PREF_NAME_RADAR_LOADING = "shareed_pref_name_radar_loading";

    /**
     * 用户激活码弹出窗
     */
    private PeopleInfoQueryDialog queryDialog;

    public static NearByPeopleFragment newInstance() {
        return new NearByPeopleFragment();
    }

    /**
     * TIME is seeded with the current millis and incremented before each request. For example, if
     * it starts at 1000, the first request's context is the IMEI prefix followed by 1001 and the
     * next is that prefix followed by 1002.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialCore = CoreManager.getCore(SocialService.class);
        // The cached user info feeds the radar head image until onRequestDetailUserInfo replaces
        // it.
        if (isLogined()) {
            userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        }
        IMEI = PhoneInfoUtil.getImei(YYApp.gContext) + "_";
        TIME = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.duowan.mobile.R.layout.layout_near_by_people_fragment, container, false);
        initView(view);
        if (savedInstanceState != null) {
            // A restored state brings back the leave timestamp, then reloads page 1 with the radar
            // but does not refresh followers.
            leaveTime = savedInstanceState.getLong(LEAVE_TIME_KEY, 0);
            loadFirstPage(true);
        } else if (pendingInit) {
            pendingInit = false;
            if (isLogined()) {
                socialCore.refreshFollowers();
            }
            loadFirstPage(true); // 首次加载亮雷达
        }
        return view;
    }

    private void initView(View view) {
        // Consumed by onCreateView right after this method returns.
        pendingInit = true;
        mustRefresh = false;

        radarContainer = view.findViewById(com.duowan.mobile.R.id.radar_layout);
        radarAnimation = (RadarLayout) view.findViewById(com.duowan.mobile.R.id.radar_layout_animation);
        headImage = (CircleImageView) view.findViewById(com.duowan.mobile.R.id.radar_circle_headImage);
        ((TextView) view.findViewById(com.duowan.mobile.R.id.nearby_search_tips))
                .setText(getText(com.duowan.mobile.R.string.nearby_people_search_tips));

        pullRefreshListView = (GuesturePullRefreshListView) view.findViewById(com.duowan.mobile.R.id.near_by_people_list_view);
        adapter = new NearbyListAdapter(getActivity());
        pullRefreshListView.setAdapter(adapter);
        pullRefreshListView.getRefreshableView().setSelector(R.drawable.transparent);

        gpsTipsView = view.findViewById(com.duowan.mobile.R.id.nearby_gps_tips_text);
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);

        // The StatusLayout container passed here is the view the endless listener reports its
        // loading state through.
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(com.duowan.mobile.R.id.layout_nearby_people_container));
        scrollListener.setThreshold(2);
        // shouldLoadData needs both a usable network (checkNetToast) and a page that is not the
        // last. With no network, onLoadData ends both loading indicators instead of leaving them
        // active.
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    if (!isLastPage) {
                        loadMorePage();
                    }
                } else {
                    scrollListener.onLoadComplete();
                    pullRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                return checkNetToast() && !isLastPage;
            }
        });

        scrollListener.setScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll depth is reported only when scrolling settles, not on every onScroll
                // call.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    reportScrollPosition(view.getLastVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A pull refresh also re-queries followers while the account is not yet activated,
                // which matches the activation-status log line below.
                if (!isActivated && isLogined()) {
                    socialCore.refreshFollowers();
                    MLogger.info(this, "[onRefresh] queryActivateStatus");
                }

                // Pull refresh reloads page 1 without the radar, because the pull header already
                // shows progress.
                loadFirstPage(false);
            }

        });

        // The image loader's pause listener wraps scrollListener, so endless loading and idle
        // reporting still receive scroll events.
        pullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true, scrollListener));
    }

    /** 加载第一页数据 */
    private void loadFirstPage(boolean showLoading) {
        // Page numbering restarts at 1. The reply handler uses page == 1 to replace rather than
        // append items.
        page = 1;

        // 显示雷达动画
        if (showLoading) {
            // First-ever load: show the full radar and mark the preference. This returns early
            // because showFirstRadarLoading sends the request itself after 2 s.
            if (!CommonPrefs.getInstance().getBoolean(PREF_NAME_RADAR_LOADING, false)) {
                showFirstRadarLoading();
                CommonPrefs.getInstance().putBoolean(PREF_NAME_RADAR_LOADING, true);
                return;
            } else {
                showRadarLoading();
            }
        }

        // The timeout is armed before the request. onRequestNearByPeople removes it, and
        // Handler.removeCallbacks drops every pending post of this Runnable.
        getHandler().postDelayed(requestTimeoutTask, 10 * 1000);
        if (socialCore != null) {
            // A new context per request means replies to earlier requests no longer match
            // requestContext and are ignored.
            TIME += 1;
            requestContext = IMEI + TIME;
            socialCore.requestNearByPeople(page, requestContext, requestType);
            MLogger.info(this, "[loadFirstPage]: ctx=" + requestContext + ", showLoading=" + showLoading);
        }

    }

    /** 加载更多数据 */
    private void loadMorePage() {
        // Incremented before the request. An empty reply decrements it again so the same page is
        // asked for next time.
        page++;
        getHandler().postDelayed(requestTimeoutTask, 10 * 1000);
        if (socialCore != null) {
            TIME += 1;
            requestContext = IMEI + TIME;
            socialCore.requestNearByPeople(page, requestContext, requestType);
            MLogger.info(this, "[loadMorePage]: ctx=" + requestContext + ", page=" + page);
        }

    }

    /** 将超过10秒仍未响应的请求，置为无效。 */
    private Runnable requestTimeoutTask = new Runnable() {

        // Runs when no matching reply arrived within 10 s. It ends all loading indicators and
        // shows a network toast. requestContext is left unchanged, so a late reply for this
        // request is still accepted afterwards.
        @Override
        public void run() {
            // A timed-out load-more marks the list as the last page so endless scrolling stops
            // asking. A timed-out first page leaves that flag alone.
            if (page != 1) {
                isLastPage = true;
            }
            // Clearing this lets refreshToHead start a new refresh.
            isPendingRefresh = false;
            scrollListener.onLoadComplete();
            pullRefreshListView.onRefreshComplete();
            hideRadarLoading();
            // isValidResult is taken from socialCore.hasMore() here, so updateGpsTips and
            // showNoDataPage judge validity by that value after a timeout.
            isValidResult = socialCore.hasMore();
            Toast.makeText(getContext(), getResources().getString(R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
            if (adapter == null || adapter.getCount() == 0) {
                // hideRadarLoading has just run, so this holds whenever the radar views exist. The
                // no-data page then appears only if the list is empty.
                if ((radarContainer != null && radarContainer.getVisibility() == View.GONE)
                        || (radarAnimation != null && !radarAnimation.isScanning())) {
                    showNoDataPage();
                }
            }

            MLogger.info(this, "[checkRequestTimeout]: ctx=" + requestContext);
        }
    };

    /** 显示/隐藏GPS状态 */
    private void updateGpsTips() {
        // A valid result hides a visible GPS bar immediately with the slide-out animation. An
        // invalid one shows a hidden bar after a 1 s delay.
        if (isValidResult) {
            if (gpsTipsView != null && gpsTipsView.getVisibility() == View.VISIBLE) {
                gpsTipsView.startAnimation(slideOutAnimation);
                gpsTipsView.setVisibility(View.GONE);
            }
        } else {
            if (gpsTipsView != null && gpsTipsView.getVisibility() == View.GONE) {
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        gpsTipsView.startAnimation(slideInAnimation);
                        gpsTipsView.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Leave bookkeeping runs only while leaveTime is 0. Pause, save-state, hide and unselect share
     * this guard, so only the first of them records the time, resets paging and stops the live
     * subscription, until onReturnPage or onSelected sets leaveTime back to 0.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
            CoreManager.getCore(SocialService.class).resetPaging();
            CoreManager.getCore(DirectSeedingRoomStatus.class).stopSubscription();
            MLogger.info(this, "[onPause]: leave page");
        }

        // Ends a pull refresh still showing when the page pauses.
        if (pullRefreshListView.isRefreshing()) {
            pullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Right after login this resume is skipped once. onReturnPage then runs from
        // onRequestDetailUserInfo once the user info for STATE_LOGIN_SUCCEED arrives.
        if (!justLoggedIn) {
            onReturnPage();
        } else {
            justLoggedIn = false;
        }
    }

    /** 显示默认的或者自己的头像 */
    private void showDefaultHeadImage() {
        if (isLogined() && userInfo != null) {
            // Prefers the 144x144 URL when iconIndex is 0 and that URL is non-empty; otherwise it
            // passes iconUrl with its iconIndex.
            if (userInfo.iconIndex == 0 && !StringUtils.isEmpty(userInfo.iconUrl_144_144)) {
                IconResourceHelper.loadFace(userInfo.iconUrl_144_144, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                        headImage, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait_140_140);
            } else {
                IconResourceHelper.loadFace(userInfo.iconUrl, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                        headImage, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait_140_140);
            }
            MLogger.info(this, "[showDefaultHeadImage]: mUserInfo = " + userInfo);
        } else {
            // Not logged in or no user info: an empty URL with index -1 and the default portrait
            // resource.
            IconResourceHelper.loadFace("", -1, FaceHelperFactory.FaceType.FriendFace,
                    headImage, DecodeOptions.getDefaultOptions(), R.drawable.default_portrait_140_140);
        }
    }

    /** 显示雷达状态 */
    private void showFirstRadarLoading() {
        // Hides the list, starts the radar, then sends the first-page request after 2 s.
        if (radarContainer == null || pullRefreshListView == null) {
            return;
        }
        // If the radar is already scanning, no new scan or delayed request is started here;
        // showLoading is used instead.
        if (radarAnimation != null && !radarAnimation.isScanning()) {
            hideStatus();
            pullRefreshListView.setVisibility(View.GONE);
            showDefaultHeadImage();
            radarAnimation.startScan();
            radarContainer.setVisibility(View.VISIBLE);

            // 2s后走逻辑
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // If the radar was stopped during the 2 s wait, no request is sent and no
                    // timeout is armed.
                    if (radarAnimation == null || !radarAnimation.isScanning()) {
                        return;
                    }
                    // Same timeout and fresh-context sequence as loadFirstPage, using the page
                    // value current when the delay expires.
                    getHandler().postDelayed(requestTimeoutTask, 10 * 1000);
                    if (socialCore != null) {
                        TIME += 1;
                        requestContext = IMEI + TIME;
                        socialCore.requestNearByPeople(page, requestContext, requestType);
                        MLogger.info(this, "[showFirstRadarLoading]-request: ctx=" + requestContext);
                    }
                }
            }, 2 * 1000);

        } else {
            showLoading();
        }
    }

    /**
     * Unlike showFirstRadarLoading, this sends no request; loadFirstPage sends it right after this
     * returns.
     */
    private void showRadarLoading() {
        if (radarContainer == null || pullRefreshListView == null) {
            return;
        }

        if (radarAnimation != null && !radarAnimation.isScanning()) {
            hideStatus();
            pullRefreshListView.setVisibility(View.GONE);
            showDefaultHeadImage();
            radarAnimation.startScan();
            radarContainer.setVisibility(View.VISIBLE);

            // 10s客户端主动停止动画
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The 10 s stop matches the request timeout. If a reply already hid the radar,
                    // scanning has stopped and this does nothing.
                    if (radarAnimation == null || !radarAnimation.isScanning()) {
                        return;
                    }
                    radarAnimation.stopScan();
                    radarContainer.setVisibility(View.GONE);
                    pullRefreshListView.setVisibility(View.VISIBLE);
                }
            }, 10 * 1000);

        } else {
            showLoading();
        }
    }

    /**
     * Called on every reply and timeout, so the list becomes visible again whether or not the
     * radar was showing.
     */
    private void hideRadarLoading() {
        if (radarContainer != null) {
            radarContainer.setVisibility(View.GONE);
            if (radarAnimation != null && radarAnimation.isScanning()) {
                radarAnimation.stopScan();
            }
        }
        if (pullRefreshListView != null) {
            pullRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same once-per-leave guard as onPause. leaveTime is saved either way, including a value
        // recorded earlier by onPause.
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
            CoreManager.getCore(SocialService.class).resetPaging();
            CoreManager.getCore(DirectSeedingRoomStatus.class).stopSubscription();
            MLogger.info(this, "[onSaveInstanceState]: leave page");
        }
        outState.putLong(LEAVE_TIME_KEY, leaveTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the radar and drops any pending timeout so it cannot touch the destroyed views.
        if (radarAnimation != null) {
            radarAnimation.release();
        }
        if (getHandler() != null) {
            getHandler().removeCallbacks(requestTimeoutTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's event registration ends here, not in onDestroyView.
        adapter.unregisterEvents();
        if (queryDialog != null) {
            queryDialog = null;
        }
    }

    // 隐藏状态变化时,维护列表状态
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onNotifyNearByHiddenChanged(boolean isHidden) {
        // Hiding records the leave like onPause. Showing again sets isHidden false before
        // onReturnPage, whose guard checks it.
        if (isHidden) {
            this.isHidden = true;
            if (leaveTime == 0) {
                leaveTime = System.currentTimeMillis();
                CoreManager.getCore(SocialService.class).resetPaging();
                CoreManager.getCore(DirectSeedingRoomStatus.class).stopSubscription();
                MLogger.info(this, "[onNotifyNearByHiddenChanged]: leave page");
            }
        } else {
            this.isHidden = false;
            onReturnPage();
        }

    }

    /**
     * Handles a nearby-list reply. It accepts the reply only if CTX matches the latest request
     * context or equals the literal "super_context"; any other reply is ignored entirely.
     */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onRequestNearByPeople(String CTX, List<ItemTypeData> items, boolean isLast, boolean isValid) {
        if (requestContext.equals(CTX) || "super_context".equals(CTX)) {
            // Validity and last-page state come from the reply and drive the GPS bar, endless
            // scrolling and the no-data variant.
            isValidResult = isValid;
            isLastPage = isLast;
            isPendingRefresh = false;
            // Cancels the pending timeout for this request before the views are updated.
            getHandler().removeCallbacks(requestTimeoutTask);
            scrollListener.onLoadComplete();
            pullRefreshListView.onRefreshComplete();
            hideStatus();
            hideRadarLoading();
            updateGpsTips();
            if (items != null) {
                if (page == 1) {
                    // Empty first page: page drops to 0, the list is cleared and the no-data page
                    // is shown.
                    if (EmptyUtils.empty(items)) {
                        page--;
                        adapter.clearItems();
                        showNoDataPage();
                    } else {
                        // The true flag replaces the list for page 1; false below appends later
                        // pages.
                        adapter.addItems(items, true, isLastPage);
                    }
                } else {
                    adapter.addItems(items, false, isLastPage);
                }
                // Load-time tracking ends on a non-null list and is cancelled on a null one below.
                StatisticManager.getInstance().getOrCreateTimecost("nearby_page_load_timecost").end();
                // Live-status updates start only after list data arrives; the leave bookkeeping
                // stops them.
                CoreManager.getCore(DirectSeedingRoomStatus.class).startSubscription();
                MLogger.info(this, "[onRequestNearByPeople]: ctx=" + CTX + ", size=" + items.size() + ", isLast=" + isLast + ", isValid=" + isValid);
            } else {
                // A null list on page 1 falls back in order: filter the items already shown by
                // requestType, then cached items when the network is up, else the network error
                // page.
                if (page == 1) {
                    if (adapter != null && adapter.getCount() > 0) { // load内存数据
                        checkNetToast();
                        adapter.filterBySex(requestType);
                    } else if (isNetworkAvailable()) { // load本地数据
                        // 获取缓存数据,重置页面大小
                        if (socialCore.getTotalCount() == 2) {
                            // When getTotalCount returns 2, the cache is skipped and the no-data
                            // page is shown; showNoDataPage picks its error variant for the same
                            // value.
                            showNoDataPage();
                        } else {
                            List<ItemTypeData> cacheData = socialCore.getListItems();
                            if (EmptyUtils.empty(cacheData)) {
                                showNoDataPage();
                                MLogger.info(this, "[onRequestNearByPeople]: ctx=" + CTX + ", cache data=null");
                            } else {
                                // Before showing cached items, the page size is set from the int
                                // preference "share_pre_near_by_people_cached_gender", default 2.
                                socialCore.setPageSize(CommonPrefs.getInstance().getInt("share_pre_near_by_people_cached_gender", 2));
                                adapter.addItems(cacheData, true, isLastPage);
                                MLogger.info(this, "[onRequestNearByPeople]: ctx=" + CTX + ", cache data.size=" + cacheData.size());
                            }
                        }
                    } else { // 无网络
                        showNetworkErr();
                    }
                } else { // 翻页操作无数据返回
                    // A null load-more reply steps page back. For example, a request for page 3
                    // returns to page 2, so the next scroll asks for page 3 again.
                    page--;
                    checkNetToast();
                }
                StatisticManager.getInstance().getOrCreateTimecost("nearby_page_load_timecost").cancel();
            }
        }
    }

    /** 直播状态更新 */
    @CoreEvent(clientClass = IDirectSeedingRoomStatusClient.class)
    public void onImGetUserLinkStateRes(Map<Long, Messages.ProfileUpdate> datas, String token) {
        // Live status is applied only for the current request context or an empty token, so
        // updates tied to older requests are dropped.
        if (adapter != null && token != null && (token.equals(requestContext) || token.equals(""))) {
            adapter.updateLiveStatus(datas);
        }
    }

    /** 引导用户刷新列表,先滑到顶部,在主动刷新，顺时针转 */
    @CoreEvent(clientClass = IRefreshClient.class)
    public void refreshToHead(int type, int actType, boolean needRefresh) {
        // Acts only for type 2 with actType 1, and not while a refresh is pending.
        // isPendingRefresh starts true, so these requests are ignored until the first reply or
        // timeout clears it.
        if (type != 2 || 1 != actType || isPendingRefresh) {
            return;
        }

        // The scroll to the top is posted 10 ms later rather than run at once; setRefreshing below
        // is not delayed.
        if (pullRefreshListView != null) {
            // 引导用户回到Listview顶部
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullRefreshListView.getRefreshableView().setSelection(0);
                }
            }, 10);

            if (needRefresh) {
                // Marked pending before setRefreshing, so repeated calls do nothing until the
                // reply handler or the timeout clears the flag.
                isPendingRefresh = true;
                pullRefreshListView.setRefreshing(true);

            }
        }
    }

    /** 请求强刷 */
    private void mustRefreshToHead() {
        // Scrolls to the top and starts the pull-to-refresh state, clearing mustRefresh so
        // onReturnPage does not force it again.
        if (pullRefreshListView != null) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullRefreshListView.getRefreshableView().setSelection(0);
                }
            }, 10);
            pullRefreshListView.setRefreshing(true);
            mustRefresh = false;
            MLogger.info(this, "[mustRefreshToHead]");
        }
    }

    /****************************************** 登录切换用户时,转为初次进列表页状态 ***************************************************************************/
    @Override
    public void onLogout() {
        // Logout and kick-off share this reset: force a refresh, drop activation, restore
        // requestType 2, run return logic (which acts only if the page is shown and selected), and
        // refresh the items with dismiss false.
        mustRefresh = true;
        isActivated = false;

        requestType = 2;//恢复搜所类型
        onReturnPage();
        onHideUnReadMsg(false);// 显示用户扫完雷达后显示未读标识
    }

    @Override
    public void onKickOff(byte[] msg, int reason) {
        mustRefresh = true;
        isActivated = false;

        requestType = 2;//恢复为默认值
        onReturnPage();
        onHideUnReadMsg(false);// 显示用户扫完雷达后显示未读标识
    }

    @Override
    public void onLoginSucceed(long userId) {
        // No reload happens here. justLoggedIn makes the next onResume skip, and pendingState
        // defers onReturnPage to the login user's info reply.
        mustRefresh = true;
        requestType = 2;//恢复为默认值

        justLoggedIn = true;
        pendingState = STATE_LOGIN_SUCCEED;
    }

    /** 用户重新回到页面时加载数据 -- 首次进入页面 */
    private void onReturnPage() {
        // Ignored while the page is hidden or not the selected one.
        if (isHidden || !isPendingInit) {
            // The early return also leaves leaveTime untouched, so the original leave time counts
            // when the page is shown again.
            return;
        }
        MLogger.info(this, "[onReturnPage]: mustRefresh=" + mustRefresh);

        if (mustRefresh) {
            // 需要强刷
            mustRefreshToHead();
        } else {
            // 计算paused到resume时间
            currentTime = System.currentTimeMillis();
            // Example: leaving at 0 ms and returning at 150000 ms gives 150000 > 120000, so the
            // list refreshes; returning at 90000 ms does not. A leaveTime of 0 means no leave was
            // recorded, so nothing is checked.
            if (leaveTime != 0 && (currentTime - leaveTime) > 120 * 1000) {
                // 长时间离开本页,需要刷新
                mustRefreshToHead();
            }
        }

        // Resetting here lets the next pause, hide or unselect record a new leave.
        leaveTime = 0;
        // Re-queries followers on every return while not activated; the activation reply may then
        // open the dialog.
        if (!isActivated && isLogined()) {
            socialCore.refreshFollowers();
            MLogger.info(this, "[onReturnPage] queryActivateStatus");
        }
    }

    /**
     * The same retry reloads page 1 with the radar for both the load-error and the no-data pages.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            loadFirstPage(true);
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
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isFromCache, CoreError error) {
        // Only info for the logged-in user's own id is handled; other users' replies are ignored.
        if (userInfo != null && CoreManager.getAuthCore().getUserId() == userInfo.userId) {
            this.userInfo = userInfo;
            // Updates the radar head image before the pendingState branches run.
            showDefaultHeadImage();
            // 用户状态处理
            if (pendingState == STATE_IDLE) {
                // 更新用户信息
                adapter.updateUserInfo(this.userInfo);
            } else if (pendingState == STATE_LOGIN_SUCCEED) {
                // 调用onResume
                onReturnPage();
                // Login path: onReturnPage runs in place of the skipped onResume, which
                // mustRefresh set by onLoginSucceed turns into a forced refresh.
                pendingState = STATE_IDLE;
            } else if (pendingState == STATE_SUBMITTED) {
                // 强刷Fragment
                mustRefresh = true;
                // After activation info is submitted, only the flag is set; the refresh happens at
                // the next onReturnPage.
                pendingState = STATE_IDLE;
            }
        }
    }

    /** 用户切换性别后强刷列表 */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onReFreshNearByPeople(int selectType) {
        // The new type is used by every later request and by the cached-list filter in the reply
        // handler.
        requestType = selectType;
        mustRefreshToHead();
        // The statistic is sent only with network, a valid activity and hasMore true.
        if (isNetworkAvailable() && checkActivityValid() && socialCore.hasMore()) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "52302", "0005");
        }
    }

    @Override
    public void onSelected(int position) {
        super.onSelected(position);
        // Set first so that onReturnPage's guard passes during selection.
        isPendingInit = true;
        // After the device's location data was deleted, selection reloads from the top with the
        // radar instead of the usual return logic, then clears the leave time and the flag.
        if (lbsDeleted) {
            // 滚回顶部
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullRefreshListView.getRefreshableView().setSelection(0);
                }
            }, 10);

            // 刷新用户是否在当前设备打开
            loadFirstPage(true);
            leaveTime = 0;
            lbsDeleted = false;
            if (!isActivated && isLogined()) {
                socialCore.refreshFollowers();
            }
        } else {
            onReturnPage();
        }

        // An access statistic is reported on every selection, whichever branch ran.
        reportAccessStat();
    }

    /**
     * 弹出用户激活码输入框
     */
    private void showPeopleInfoQueryDialog() {
        // Needs network, a valid activity and a login; the cached login user info is read again
        // before showing.
        if (!checkNetToast() || !checkActivityValid() || !isLogined()) {
            return;
        }
        userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (userInfo != null) {
            // The non-null reference stops a second dialog from opening while one is shown; both
            // callbacks clear it.
            if (queryDialog == null) {
                queryDialog = PeopleInfoQueryDialog.newInstance();
                queryDialog.show(userInfo, queryDialogListener, getChildFragmentManager(), "People_Info_Query_Dialog");

                MLogger.info(this, "[showPeopleInfoQueryDialog] show");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "52302", "0009");
            }
        } else {
            MLogger.info(this, "[showPeopleInfoQueryDialog]: userInfo = null");
        }
    }

    /** 激活码输入框回调 */
    private PeopleInfoQueryDialog.QueryCallback queryDialogListener = new PeopleInfoQueryDialog.QueryCallback() {

        @Override
        public void onSubmit(UserInfo userInfo) {
            if (userInfo != null) {
                // Set before submitting so the user-info reply that follows is handled as a
                // submission and sets mustRefresh.
                pendingState = STATE_SUBMITTED;
                // Followers are cleared before the activation info is submitted.
                socialCore.clearFollowers();
                CoreManager.getUserCore().submitUserInfo(userInfo);
                queryDialog.dismissAllowingStateLoss();
                queryDialog = null;
                MLogger.info(this, "[showPeopleInfoQueryDialog] submitActivateInfo");
            }
        }

        @Override
        public void onBack() {
            // Backing out only closes the dialog. The account stays not activated, so a later
            // not-activated query reply can show it again.
            queryDialog.dismissAllowingStateLoss();
            queryDialog = null;
            MLogger.info(this, "[showPeopleInfoQueryDialog] onRerun");
        }
    };

    @Override
    public void onUnSelected(int position) {
        super.onUnSelected(position);
        // Clearing this makes onReturnPage and the activation dialog ignore events while another
        // pager page is shown.
        isPendingInit = false;
        if (leaveTime == 0) {
            leaveTime = System.currentTimeMillis();
            CoreManager.getCore(SocialService.class).resetPaging();
            CoreManager.getCore(DirectSeedingRoomStatus.class).stopSubscription();
            MLogger.info(this, "[onUnSelected]: leave page");
        }
    }

    /**
     * 查询用户是否在当前服务器激活
     */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onActivateQueryRsp(int result) {
        // Code 0 marks the account not activated and opens the dialog only when the page is shown
        // and selected. Code 1 marks it activated, and any other code leaves isActivated
        // unchanged.
        if (result == 0) { // 未激活
            isActivated = false;
            if (!isHidden && isPendingInit) {
                showPeopleInfoQueryDialog();
            }
        } else if (result == 1) {
            isActivated = true;
        }
        MLogger.info(this, "[onActivateQueryRsp]: code=" + result);
    }

    /** 激活用户账号 */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onActivateSubmitRsp(int result) {
        // Success counts only when the network is available and the activity is valid. Only then
        // is activation recorded, the return logic run and the toast shown.
        if (result == 0 && checkNetToast() && checkActivityValid()) {
            isActivated = true;
            onReturnPage();
            Toast.makeText(getActivity(), com.duowan.mobile.R.string.str_title_activate_success, Toast.LENGTH_SHORT).show();
        }
        MLogger.info(this, "[onActivateSubmitRsp]: code=" + result);
    }

    /** 删除本设备上的lbs信息 */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onDelLbs(int result) {
        // On code 0 the next onSelected takes its reload-from-top path, and activation must be
        // queried again.
        if (result == 0) {
            lbsDeleted = true;
            isActivated = false;
        }
        MLogger.info(this, "[onDelLbs]: code=" + result);
    }

    /** 上报页面访问统计 */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void sendNearByPeopleAccessStatic() {
        // The statistic is sent through the same method onSelected uses.
        reportAccessStat();

    }

    /** 如果一条数据也没收到 */
    public void showNoDataPage() {
        // The GPS bar is hidden without animation because the empty page replaces the list.
        if (gpsTipsView != null && gpsTipsView.getVisibility() == View.VISIBLE) {
            gpsTipsView.setVisibility(View.GONE);
        }

        if (socialCore.getTotalCount() == 2) { // 错误
            // Checked in order: getTotalCount returning 2 gives the error page, then an invalid
            // result gives the locate page, otherwise the plain empty page.
            showNoNearByData(R.drawable.icon_error, com.duowan.mobile.R.string.str_no_data_near_by_people_gray);
        } else if (!isValidResult) { // 无效
            showNoNearByData(R.drawable.icon_no_nearby_locate, com.duowan.mobile.R.string.str_no_locate_near_by_people, com.duowan.mobile.R.string.m_refresh);
        } else { // 有效
            showNoNearByData(R.drawable.icon_no_anchors, com.duowan.mobile.R.string.str_no_data_near_by_people, com.duowan.mobile.R.string.attemp_to_refresh);
        }
    }

    private void reportAccessStat() {
        Property property = new Property();
        // key1 records socialCore.hasMore() and key2 whether the adapter holds any items, each as
        // "1" or "0".
        property.putString("key1", socialCore.hasMore() ? "1" : "0");
        property.putString("key2", ((adapter != null && adapter.getCount() > 0)) ? "1" : "0");

        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),
                "52302", "0001", property);

        if (pullRefreshListView != null) {
            // This local value hides the lastVisiblePosition field; reportScrollPosition updates
            // the field.
            final int lastVisiblePosition = pullRefreshListView.getRefreshableView().getLastVisiblePosition();
            // A position of 0 or less is read again 1 s later and reported then.
            if (lastVisiblePosition > 0) {
                reportScrollPosition(lastVisiblePosition);
            } else {
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        reportScrollPosition(pullRefreshListView.getRefreshableView().getLastVisiblePosition());
                    }
                }, 1000);
            }
        }
    }

    private void reportScrollPosition(int position) {
        // Only depth beyond item 2 that goes past the last stored position is reported, as
        // position minus 2. Example: stored 0, settle at 7 reports "5"; back at 4 reports nothing;
        // then 6 reports "4", because the stored value was lowered to 4.
        if (position > 2 && position > lastVisiblePosition) {
            Property property = new Property();
            property.putString("key1", String.valueOf(position - 2));
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "52302", "0003", property);
        }
        // Stored even when lower or not reported, so a later report is measured against the latest
        // position.
        lastVisiblePosition = position;
    }

    /**
     * 显示未读标志
     *
     * @param dismiss
     *            true则消除未读标志,否则显示
     */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onHideUnReadMsg(boolean dismiss) {
        if (adapter != null) {
            // Items are refreshed for either value of dismiss; the statistic needs dismiss true
            // and a selected page.
            adapter.refreshPeopleItem();
            if (dismiss && isPendingInit) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52302",
                        "0006");
            }
        }
    }

    /** 重置激活状态 */
    @CoreEvent(clientClass = ISocialCoreClient.class)
    public void onShowNearByLivePage() {
        // The next return, pull refresh or selection re-queries followers because the account
        // counts as not activated again.
        isActivated = false;
    }
}
