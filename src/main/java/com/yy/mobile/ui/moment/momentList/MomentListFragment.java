/*
 * Shows a paged list of moments, either the home feed (template 0) or one user's moments (template
 * 1), inside a pull-to-refresh list with endless scrolling. Arguments are read in onCreate, and
 * onActivityCreated asks for the first page. Replies arrive as CoreEvent callbacks:
 * onQueryMomentsListRsp handles the home feed and onQueryMyMomentsListRsp handles personal lists.
 * Each reply fills the adapter and advances a shared cursor made of mPageNo, mLastMid and
 * mTimeStamp. reloadData resets that cursor to page 1, while the endless-scroll listener
 * increments mPageNo before it asks for the next page. A 10-second timeoutRunnable stops the
 * spinners if no page-1 reply cancels it, and the like, delete, publish and replay events change
 * the adapter's rows in place or trigger a reload.
 */
package com.yy.mobile.ui.moment.momentList;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.statistic.StatTaskScheduler;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.moment.msgParser.ClickedMomentCallback;
import com.yy.mobile.ui.refreshutil.IRefreshClient;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.headerviewpager.AbsListViewScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollablePersonPageListener;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreRegistry;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.statistic.MomentListLoadStat;
import com.garvato.core.statistic.MomentNextPageLoadStat;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

/**
 * 动态列表页：模板0为首页动态流，模板1为某个用户的动态
 */
public class MomentListFragment extends BaseFragment implements AdapterView.OnItemClickListener, Refreshable, ClickedMomentCallback, ScrollablePersonPageListener<AbsListView> {
    /**
     * Bundle keys for the factory arguments; onSaveInstanceState writes the same keys, so onCreate
     * can restore from either bundle.
     */
    public static final String ARG_UID = "moment_uid";
    public static final String ARG_REQ_UID = "moment_req_uid";
    public static final String ARG_TEMPLATE = "moment_template";
    public static final String ARG_HIDE_TITLE = "moment_hide_title";
    public static final String ARG_REFRESH_MODE = "moment_refrash_mode";

    /**
     * Template ids; requestMomentList switches on exactly these two, and any other value sends no
     * request.
     */
    public static final int TEMPLATE_HOME = 0;
    public static final int TEMPLATE_PERSONAL = 1;

    /**
     * Set after each successful reply that returns null or fewer than PAGE_SIZE items; it blocks
     * endless-scroll loads through shouldLoadData and decides whether the end-of-list footer is
     * shown. reloadData does not clear it; only the next successful reply rewrites it.
     */
    private boolean noMoreData = false;
    private View rootView;
    /**
     * Preference read with default 1 when the home feed is requested, and written as 0 after any
     * successful reply for either template.
     */
    private static String FIRST_LOGIN_PREF_KEY = "Moment_first_login";

    // newInstance constructor for creating fragment with arguments
    public static MomentListFragment newInstance(Long uid, int template) {
        // Each overload stores only the values it is given, and onCreate supplies defaults for the
        // rest: reqUid 0, hideTitle false, refreshMode true. The Long parameters are unboxed by
        // putLong, so passing null throws NullPointerException.
        MomentListFragment fragmentFirst = new MomentListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        args.putInt(ARG_TEMPLATE, template);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    public static MomentListFragment newInstance(Long uid, int template, boolean hideTitle) {
        MomentListFragment fragmentFirst = new MomentListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        args.putInt(ARG_TEMPLATE, template);
        args.putBoolean(ARG_HIDE_TITLE, hideTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    /**
     * requid is the user whose moments a personal-template list shows; it is compared with the
     * logged-in id to pick titles and empty-state text.
     */
    public static MomentListFragment newInstance(Long uid, Long requid, int template, boolean hideTitle) {
        MomentListFragment fragmentFirst = new MomentListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        args.putLong(ARG_REQ_UID, requid);
        args.putInt(ARG_TEMPLATE, template);
        args.putBoolean(ARG_HIDE_TITLE, hideTitle);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * refreshMode false makes onCreateView disable pull-to-refresh entirely.
     */
    public static MomentListFragment newInstance(Long uid, Long requid, int template, boolean hideTitle, boolean refreshMode) {
        MomentListFragment fragmentFirst = new MomentListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        args.putLong(ARG_REQ_UID, requid);
        args.putInt(ARG_TEMPLATE, template);
        args.putBoolean(ARG_HIDE_TITLE, hideTitle);
        args.putBoolean(ARG_REFRESH_MODE, refreshMode);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments take precedence; the saved bundle is read only when the fragment has no
        // arguments. In both cases the same defaults apply for missing keys.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mUid = getArguments().getLong(ARG_UID);
            this.reqUid = getArguments().getLong(ARG_REQ_UID);
            this.mTemplateId = getArguments().getInt(ARG_TEMPLATE, TEMPLATE_HOME);
            this.hideTitle = getArguments().getBoolean(ARG_HIDE_TITLE, false);
            this.refreshMode = getArguments().getBoolean(ARG_REFRESH_MODE, true);
        } else if (savedInstanceState != null) {
            this.mUid = savedInstanceState.getLong(ARG_UID);
            this.reqUid = savedInstanceState.getLong(ARG_REQ_UID);
            this.mTemplateId = savedInstanceState.getInt(ARG_TEMPLATE, TEMPLATE_HOME);
            this.hideTitle = savedInstanceState.getBoolean(ARG_HIDE_TITLE, false);
            this.refreshMode = savedInstanceState.getBoolean(ARG_REFRESH_MODE, true);
        }
        // Reports a statistics action with the fixed codes shown each time the fragment is
        // created.
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0001");
    }

    /**
     * Sets the status text for the three upload states and always makes it visible; a status
     * outside the three leaves the previous text showing. Success also reloads page 1 so the new
     * video appears.
     */
    private void updateShortVideoStatus(int status) {
        switch (status) {
            case STATUS_UPLOADING:
                shortVideoStatusText.setText(R.string.moment_short_video_uploading);
                break;
            case STATUS_SUCCESS:
                shortVideoStatusText.setText(R.string.moment_short_video_success);
                reloadData(false, getView());
                break;
            case STATUS_FAILURE:
                shortVideoStatusText.setText(R.string.moment_short_video_failure);
                break;
        }
        shortVideoStatusText.setVisibility(View.VISIBLE);
        // The hide runnable is created once and re-posted on each call, so only the latest 3000 ms
        // timer is pending. For example, uploading at t=0 followed by success at t=2000 hides the
        // text at t=5000, not t=3000.
        if (hideStatusRunnable == null) {
            hideStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    if (shortVideoStatusText != null) {
                        shortVideoStatusText.setVisibility(View.GONE);
                    }
                }
            };
        }
        getHandler().removeCallbacks(hideStatusRunnable);
        getHandler().postDelayed(hideStatusRunnable, STATUS_HIDE_DELAY_MS);
    }

    @CoreEvent(clientClass = ICameraClient.class)
    public void onVideoStatusNotify(String videoId, long resId, int status) {
        MLogger.info(this, "wallen-onVideoStatusNotify videoId=" + videoId + ",resId=" + resId  + ",status=" + status);
    }

    //短视频上传状态
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;
    private TextView shortVideoStatusText;
    private View headerView;
    private boolean headerAdded;
    /**
     * Keeps the login-prompt header present only for logged-out users of the home template with
     * network available. headerAdded prevents adding the same header twice or removing one that is
     * not attached.
     */
    private void refreshHeaderView() {
        MLogger.debug(this,"wallen refreshHeaderView isLogined()" + isLogined());
        if (isLogined()) {
            if (headerAdded) {
                headerAdded = false;
                mDataListView.getRefreshableView().removeHeaderView(headerView);
            }
        } else {
            if ((isNetworkAvailable()) && (mTemplateId == TEMPLATE_HOME) && (!headerAdded)) {
                headerAdded = true;
                mDataListView.getRefreshableView().addHeaderView(headerView);
            }
        }
    }

    @CoreEvent(clientClass = IRefreshClient.class)
    public void refreshToHead(int fromTag, int toTag, boolean isInfo) {
    }

    @CoreEvent(clientClass = IRefreshClient.class)
    public void onTabChanged(int fromTag, int toTag, boolean isInfo) {
    }

    public void refreshToHhead() {
        // Jumps the list to position 0 after a 10 ms delay and puts the pull view into its
        // refreshing state.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDataListView.getRefreshableView().setSelection(0);
            }
        }, 10);
        refreshing = true;
        mDataListView.setRefreshing(true);
    }


    @Override
    public void refreshData() {
        // Does nothing before onCreateView has created the list. Otherwise it jumps to the top
        // after 10 ms and reloads page 1 without the loading overlay.
        if (mDataListView != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDataListView.getRefreshableView().setSelection(0);
                }
            }, 10);
            reloadData(false, getView());
        }

    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);

    }

    @Override
    public void onLoginAccountChanged(final long oldUid, final long newUid) {
        // Reloads only when the uid actually changed, 100 ms later; requestData then reads the
        // current user id from the auth core, so the new account's state is used.
        MLogger.info(this, "onLoginAccountChanged oldUid = " + oldUid, ", newUid = " + newUid);
        if (oldUid != newUid) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadData(false, getView());
                }
            }, 100);
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onKickOff(byte[] reason, int error) {
        super.onKickOff(reason, error);
    }
    @Override
    public void onLoginStateChange(final IAuthCore.LoginState loginState) {
        // Ignores the loginState argument and rechecks isLogined after 800 ms when rebuilding the
        // header.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHeaderView();
            }
        }, 800);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first page is requested with a null cursor and timestamp 0. The logged-in flag comes
        // from the mUid argument rather than the auth core, and no timeoutRunnable is posted here.
        // This also begins the load statistic that the reply handler ends.
        super.onActivityCreated(savedInstanceState);
        mPageNo = 1;
        StatTaskScheduler.getInstance().get(MomentListLoadStat.class).begin();
        requestMomentList(mTemplateId, null, 0, PAGE_SIZE, (mUid == 0) ? 0 : 1);
        showLoading(getView(), 0, 0);
    }

    /**
     * Resets the cursor so the next request asks for the newest page, removes the end-of-list
     * footer, and arms the 10-second timeout before requesting. forceRequest only decides whether
     * the loading overlay is shown; every caller here passes false.
     */
    private void reloadData(boolean forceRequest, View view) {
        mPageNo = 1;
        mLastMid = null;
        mTimeStamp = 0;
        if (forceRequest) {
            showLoading(view, 0, 0);
        }
        if (mDataListView != null && mDataListView.getRefreshableView() != null && mFooterView != null) {
            mDataListView.getRefreshableView().removeFooterView(mFooterView);
        }
        getHandler().postDelayed(timeoutRunnable, 10000);
        requestData(mTemplateId);
    }

    private Runnable hideStatusRunnable;
    public static final int STATUS_HIDE_DELAY_MS = 3000;
    /**
     * Overwritten by requestData with the current auth-core user id before every later request.
     */
    public long mUid;
    public long reqUid;
    public int mTemplateId;
    private int mPageNo;
    /**
     * Page length sent with each request, and the threshold below which a reply sets noMoreData.
     */
    public static int PAGE_SIZE = 20;
    private PullToRefreshListView mDataListView;
    private View mFooterView;
    private EndlessListScrollListener endlessScrollListener;
    private SimpleTitleBar titleBar;
    private ReplayInfoListener replayInfoListener;
    /**
     * Stored by the adapter through setTimeStamp when a moment is clicked; onGetReplayInfos
     * accepts only the reply whose timestamp matches it.
     */
    private long replayTimeStamp;
    /**
     * The moment whose replay was requested; onGetReplayInfos reads its uid or referUid to open
     * the replay.
     */
    private MomentInfo clickedMomentInfo;

    @Override
    public void setTimeStamp(long replayTimeStamp) {
        this.replayTimeStamp = replayTimeStamp;
    }

    @Override
    public void setClickedMomentInfo(MomentInfo info) {
        clickedMomentInfo = info;
    }

    /**
     * Private data (restored when Fragment re-created)
     */
    private String mLastMid = null;
    private long mTimeStamp = 0;

    public boolean hideTitle;

    /**
     * Set by refreshToHhead and cleared when publish, comment or list replies arrive.
     */
    private boolean refreshing = false;

    private boolean refreshMode = true; //是否要下拉刷新

    /**
     * Counts personal-template requests; onDestroy reports the count and resets it when another
     * user's moments were viewed.
     */
    private int loadCount;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_UID, mUid);
        outState.putLong(ARG_REQ_UID, reqUid);
        outState.putInt(ARG_TEMPLATE, mTemplateId);
        outState.putBoolean(ARG_HIDE_TITLE, hideTitle);
        outState.putBoolean(ARG_REFRESH_MODE, refreshMode);
    }

    @Override
    public boolean isSlidingTop() {
        boolean isTop = false;
        if (mDataListView != null) {
            MLogger.debug(this, "mDataListView.getRefreshableView().getFirstVisiblePosition() = " + mDataListView.getRefreshableView().getFirstVisiblePosition());
            isTop = mDataListView.getRefreshableView().getFirstVisiblePosition() == 0;
        }
        return isTop;
    }

    @Override
    public void onResume() {
        // Rebinds rows on resume only when the adapter already holds items.
        super.onResume();
        MLogger.info(this, "onResume");
        if (adapter != null && adapter.getCount() > 0) {
        	adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MLogger.info(this, "onPause");
    }
    
    @Override
    public void onStop() {
        super.onStop();
        MLogger.info(this, "onStop");
    }

    @Override
    public void onDestroyView() {
        MLogger.info(this, "onDestroyView");
        // Cancels a pending post-publish reload so it cannot run against a destroyed view.
        getHandler().removeCallbacks(reloadRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLogger.info(this, "onDestroy");
        // Reports loadCount only for a personal list of a user other than the one logged in.
        if (reqUid != CoreFactory.getAuthCore().getUserId() && mTemplateId == TEMPLATE_PERSONAL) {
            MLogger.debug(this, "loadDataCounts:" + loadCount);
            Property property  = new Property();
            property.putString("key1", "" + loadCount);
            CoreFactory.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52502",
                    "0002", property);
            loadCount = 0;
        }
    }
    
    /**
     * A single shared instance, so onPublishMomentResult can cancel an earlier post before
     * re-posting and onDestroyView can remove it.
     */
    Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            reloadData(false, getView());
        }
    };

    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    /**
     * Posted with a 10000 ms delay before each request from reloadData and onLoadData. Only page-1
     * replies remove it, so after a later-page load it still fires and repeats the complete calls.
     * When it runs, it stops both spinners and shows the no-data view if the adapter is missing or
     * empty.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            endlessScrollListener.onLoadComplete();
            mDataListView.onRefreshComplete();
            if (adapter == null || adapter.getCount() == 0) {
                showNoData();
            }
        }
    };

    private MomentListAdapter adapter;
    /**
     * liveCount from the latest successful home page-1 reply; onDeletePushMoment decrements it and
     * passes it back to the adapter.
     */
    private int livingCount;
    /**
     * Maximum gap in milliseconds between two title-bar taps that counts as a double tap.
     */
    public static int DOUBLE_TAP_INTERVAL = 500;
    private long firstTapTime = 0, secondTapTime = 0;
    private DoubleTapListener tapListener = new DoubleTapListener();
    /**
     * Returned by getViewDelegate for the header view pager that scrolls together with this list.
     */
    private AbsListViewScrollDelegate viewDelegate = new AbsListViewScrollDelegate();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLogger.info(this, "onCreateView");
        // Inflates the layout, the footer and the list. The footer is inflated without a parent
        // and attached only when noMoreData is set and the list has items.
        rootView = inflater.inflate(R.layout.fragment_moment_list, container, false);
        mFooterView = inflater.inflate(com.ixnofen.R.layout.item_home_footer, null, false);
        mDataListView = (PullToRefreshListView) rootView.findViewById(R.id.moment_detail_list);
        if (refreshMode) {
            mDataListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mDataListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.anchor_gallery_main_status_container));
        // This listener is replaced by the setOnScrollListener call below, which passes
        // endlessScrollListener into a PauseOnScrollListener.
        mDataListView.setOnScrollListener(endlessScrollListener);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // Loads more only when checkNetToast passes, which may show a toast, and earlier
                // replies did not signal the end.
                return checkNetToast() && !noMoreData;
            }

            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    StatTaskScheduler.getInstance().get(MomentNextPageLoadStat.class).begin();
                    mPageNo++;
                    getHandler().postDelayed(timeoutRunnable, 10000);
                    requestData(mTemplateId);
                } else {
                    endlessScrollListener.onLoadComplete();
                    mDataListView.onRefreshComplete();
                }
            }
        });
        mDataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh always restarts from page 1.
                reloadData(false, getView());
            }
        });
        mDataListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, endlessScrollListener));

        // The header is inflated once per view; refreshHeaderView attaches or detaches it as the
        // login state changes.
        headerView = View.inflate(getContext(), R.layout.fragment_moment_list_header, null);
        headerView.findViewById(R.id.moment_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toLogin(getContext(), true, false);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0012");
            }
        });

        // The new list has no header yet, so the flag is reset before refreshHeaderView decides
        // whether to add one.
        headerAdded = false;
        refreshHeaderView();
        initTitleBar();
        mDataListView.setOnItemClickListener(this);
        // The adapter receives this fragment as its ClickedMomentCallback, which feeds
        // setTimeStamp and setClickedMomentInfo.
        adapter = new MomentListAdapter(getActivity(), this);
        mDataListView.setAdapter(adapter);
        shortVideoStatusText = (TextView) rootView.findViewById(R.id.short_video_status);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // The retry button shows loading and then reloads page 1.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                reloadData(false, getView());
            }
        };
    }

    public int getTemplateId(){
        return mTemplateId;
    }

    public void requestData(int templateId) {
        // The logged-in flag is 1 when the current user id is nonzero. A logged-out id of 0 sends
        // 0, and the current cursor decides which page is returned.
        mUid = CoreFactory.getAuthCore().getUserId();
        requestMomentList(templateId, mLastMid, mTimeStamp, PAGE_SIZE, (mUid == 0) ? 0 : 1);
    }

    /**
     * 请求动态数据
     */
    public void requestMomentList(int templateId, String lastMid, long timeStamp, int size, int logined) {
        MLogger.info(this,
                "moment" + "--requestMomentList templateId = " + templateId + " lastMid = " + lastMid + " lastTimeStamp = " + timeStamp + " size = " + size + " logined = " + logined);
        switch (templateId) {
            case TEMPLATE_HOME:
                CoreFactory.getCore(MomentService.class).addShare(lastMid, timeStamp, size, logined, CommonPrefs.getInstance().getInt(FIRST_LOGIN_PREF_KEY, 1));
                break;
            case TEMPLATE_PERSONAL:
                loadCount++;//记录加载次数
                CoreFactory.getCore(MomentService.class).queryMyMoments(reqUid, lastMid,timeStamp, size);
                break;
        }
    }

    private void initTitleBar() {
        // The search button is set first; personal lists that show a title replace it with a back
        // button further down. initRightButton runs even when the title bar is hidden.
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setLeftBtnWithListener(R.drawable.bg_living_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toSearch(getContext(), 1);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50301", "0002");
            }
        });
        this.initRightButton();
        if (hideTitle) {
            titleBar.setVisibility(View.GONE);
        } else {
            // The personal title depends on whether reqUid is the logged-in user; every other case
            // uses the styled list name.
            if (reqUid == CoreFactory.getAuthCore().getUserId() && mTemplateId == TEMPLATE_PERSONAL) {
                titleBar.setTitlte("我的动态");
            } else if ((reqUid != CoreFactory.getAuthCore().getUserId()) && mTemplateId == TEMPLATE_PERSONAL) {
                titleBar.setTitlte("TA的动态");
            } else {
                titleBar.setCenterTitleStyled(getString(R.string.moment_list_name), getResources().getColor(com.ixnofen.R.color.common_color_14), 16);
            }
            titleBar.setOnTouchListener(tapListener);
            if (mTemplateId != TEMPLATE_HOME && mTemplateId == TEMPLATE_PERSONAL) {
                titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        }
    }
    /**
     * The publish view is attached only outside the personal template, though its click handler is
     * wired either way. A logged-out user is sent to login with LOGIN_FROM_TAG, which
     * onLoginSucceedFrom uses to continue to the publish screen.
     */
    private void initRightButton() {
        View rightBtn = getActivity().getLayoutInflater().inflate(R.layout.layout_moment_title_right, null);
        if (mTemplateId != TEMPLATE_PERSONAL) {
            titleBar.setRightView(rightBtn);
        }
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0017");
                if (checkNetToast()) {
                    if (!CoreFactory.getAuthCore().isLogined()) {
                        NavigationUtils.toLoginWithTag(getContext(), LOGIN_FROM_TAG);
                    } else {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0018");
                        NavigationUtils.toPublishMoment(getContext());
                    }
                }
            }
        });
    }

    private static String LOGIN_FROM_TAG = "MOMENT_LIST_FRAGMENT_LOGIN";

    @Override
    public void onLoginSucceedFrom(long uid, String tag) {
        MLogger.info(this, "onLoginSucceedFrom tag=" + tag);
        // Only a login started by this fragment's publish button goes on to the publish screen.
        if (tag != null && tag.length() > 0 && LOGIN_FROM_TAG.equals(tag)) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0018");
            NavigationUtils.toPublishMoment(getContext());
        }
    }

    // 双击标题栏时滚动到列表顶部
    private class DoubleTapListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (firstTapTime != 0 && (System.currentTimeMillis() - firstTapTime) > DOUBLE_TAP_INTERVAL) {
                    count = 0;
                }
                count++;
                if (count == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (count == 2) {
                    secondTapTime = System.currentTimeMillis();
                    if ((secondTapTime - firstTapTime) < DOUBLE_TAP_INTERVAL) {
                        if (mDataListView != null) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mDataListView.getRefreshableView().setSelection(0);
                                }
                            }, 10);
                        }
                    }
                    count = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
            }
            // Returns false so the touch is not consumed and the title bar's own buttons still
            // receive it.
            return false;
        }
    }

    /**
     * Tap counter shared with DoubleTapListener; it is reset to 0 after every second tap.
     */
    private int count;

    private int unusedFlag;

    /**
     * The list must not be null. The text of each "txt"-type message is logged through a cast to
     * TxtMsg.
     */
    protected void logTxtMessages(List<MomentInfo> list) {
        for (MomentInfo info : list) {
            if (info != null) {
                MLogger.debug(this, "info = " + info);
                if (!ValidUtils.isEmpty(info.MsgList)) {
                    for (Msg msg : info.MsgList) {
                        if ("txt".equals(msg.getType())) {
                            MLogger.debug(this, "txt = " + ((TxtMsg) msg).txt);
                        }
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onPublishMomentResult(long resultCode, String mid, String errInfo) {
        // On success it flags a scroll to the first regular item and reloads after 500 ms. A
        // pending reload is cancelled first, so several quick results cause only one reload.
        MLogger.debug(this, "mid is " + mid);
        refreshing = false;
        if (resultCode == 0) {
            needScrollToTop = true;
            getHandler().removeCallbacks(reloadRunnable);
            getHandler().postDelayed(reloadRunnable, 500);
        }
    }

    /**
     * Read only by onQueryMomentsListRsp to scroll past the live entries after a publish, and
     * cleared on every reply path of both handlers.
     */
    private boolean needScrollToTop = false;

    @CoreEvent(clientClass = IMomentClient.class)
    public void onSelectTab(final int selectedTab) {
        MLogger.info(this, "onSelectTab index = " + selectedTab);
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onMomentNotify(long result) {
        MLogger.info(this, "onMomentNotify result=" + result);
        // Reloads only while page 1 is shown, so a user who has scrolled further is not reset.
        if (result == 0 && mPageNo == 1) {
            reloadData(false, getView());
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onCommentNotify(int result, String mid) {
        refreshing = false;
        MLogger.debug(this, "result is " + result);
        if (result == 0) {
            // Passes the service's current share count to the adapter; the adapter exists only
            // after onCreateView.
            adapter.incrementCommentCount(CoreFactory.getCore(MomentService.class).getShareCount());
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onQueryMomentsListRsp(long resultCode, List<MomentInfo> momentList, int liveCount) {
        refreshing = false;
        MLogger.debug(this, "onQueryMomentsListRsp qingbo -- result is " + resultCode + " mTemplateId = " + mTemplateId);
        // Personal lists receive this event too; they only drop the scroll flag and return.
        if (mTemplateId != TEMPLATE_HOME) {
            needScrollToTop = false;
            return;
        }
        // Both spinners stop first, whatever the result.
        endlessScrollListener.onLoadComplete();
        mDataListView.onRefreshComplete();
        // The adapter's display type is taken from liveCount only on page 1.
        if (mPageNo == 1) {
            adapter.setDisplayType(liveCount);
        }
        hideStatus();
        if (resultCode == 0) {
            CommonPrefs.getInstance().putInt(FIRST_LOGIN_PREF_KEY, 0);
            // An empty or null reply leaves the previous cursor in place.
            if (momentList != null && momentList.size() > 0) {
                mLastMid = momentList.get(momentList.size() - 1).mid;
                mTimeStamp = momentList.get(momentList.size() - 1).timeStamp;
            }

            // With PAGE_SIZE 20, a reply of 20 items keeps loading enabled, while 7 items or null
            // set noMoreData.
            if ((momentList != null && momentList.size() < PAGE_SIZE) || momentList == null) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            // Page 1 cancels the timeout and replaces the rows. An empty reply shows the no-data
            // view only when the adapter is already empty, so existing rows survive an empty
            // refresh.
            if (mPageNo == 1) {
                getHandler().removeCallbacks(timeoutRunnable);
                if (EmptyUtils.empty(momentList)) {
                    if (adapter.getCount() == 0) {
                        showNoData();
                    }
                } else {
                    adapter.setData(momentList);

                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDataListView.getRefreshableView().setSelection(0);
                        }
                    }, 10);

                    // Passes the first item's timeStamp to the service's setReferUid.
                    CoreFactory.getCore(MomentService.class).setReferUid(momentList.get(0).timeStamp);
                }
                if (mTemplateId == TEMPLATE_HOME) {
                    // The live count is reported 2 s later; re-posting cancels a pending report,
                    // so only the latest page-1 count is sent.
                    livingCount = liveCount;
                    MLogger.info(this, "living count=" + liveCount);
                    getHandler().removeCallbacks(livingCountRunnable);
                    getHandler().postDelayed(livingCountRunnable, 2000);
                }
            } else {
                // Later pages are appended to the existing rows.
                adapter.appendData(momentList);
            }
            if (needScrollToTop) {
                // The target row is liveCount plus the header count. For example, liveCount 2 with
                // the login header attached gives position 3, the first entry after the live ones;
                // the scroll runs only when the reply has more items than liveCount.
                if (momentList != null && liveCount < momentList.size()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!EmptyUtils.empty(momentList)) {
                                mDataListView.getRefreshableView().smoothScrollToPositionFromTop(liveCount + mDataListView.getRefreshableView().getHeaderViewsCount(), 0);
                            }
                        }
                    }, 10);
                }
            }
            needScrollToTop = false;
        } else {
            needScrollToTop = false;
            // A failed page 1 with no rows shows no-data when the network is up and the network
            // error otherwise; with rows present it only checks the network, which may toast. A
            // failed later page shows reload if the list is empty and steps mPageNo back, and
            // because the cursor is unchanged the retry asks for the same page.
            if (mPageNo == 1) {
                getHandler().removeCallbacks(timeoutRunnable);
                if (adapter == null || adapter.getCount() <= 0) {
                    if (isNetworkAvailable()) {
                        if (adapter.getCount() == 0) {
                            showNoData();
                        }
                    } else {
                        showNetworkErr();
                    }
                } else {
                    checkNetToast();
                }
            } else {
                if (adapter.getCount() == 0) {
                    showReload();
                }
                mPageNo--;
            }
        }
        // The footer is removed before it is re-added, so it is attached at most once and is not
        // selectable; it is added only when noMoreData is set and rows exist, otherwise it is
        // removed.
        if (noMoreData && (mFooterView != null) && mDataListView != null && mDataListView.getRefreshableView() != null && adapter != null && adapter.getCount() > 0) {
            mDataListView.getRefreshableView().removeFooterView(mFooterView);
            mDataListView.getRefreshableView().addFooterView(mFooterView, null, false);
        } else {
            mDataListView.getRefreshableView().removeFooterView(mFooterView);
        }
        // Ends both the first-load and next-page statistics on every home reply, whichever one was
        // begun.
        StatTaskScheduler.getInstance().get(MomentListLoadStat.class).end();
        StatTaskScheduler.getInstance().get(MomentNextPageLoadStat.class).end();

        Property property = new Property();
        // Reports the page number reached after this reply.
        property.putString("key1", String.valueOf(mPageNo));
        CoreFactory.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0020", property);
        MLogger.debug(this, "key1 = mPageNo is " + mPageNo);
    }

    /**
     * Posted 2 s after a page-1 home reply to report livingCount.
     */
    final Runnable livingCountRunnable = new Runnable() {
        @Override
        public void run() {
            Property property = new Property();
            property.putString("key1", String.valueOf(livingCount));
            CoreFactory.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0016", property);
        }
    };

    @CoreEvent(clientClass = IMomentClient.class)
    public void onQueryMyMomentsListRsp(long resultCode, long reqUid, List<MomentInfo> momentList) {
        MLogger.info(this, "QueryMyMomentsListRsp--isResumed() = " + isResumed()
                + " reqUid != mReqUid " + (reqUid != this.reqUid)
                + " mTemplateId = " + mTemplateId);
        // The parameter reqUid shadows the field, so this.reqUid is the user this list shows;
        // replies for other users or a non-personal template are ignored.
        if (mTemplateId != TEMPLATE_PERSONAL) {
            return;
        }
        refreshing = false;
        if (reqUid != this.reqUid) {
            return;
        }
        // Mirrors the home handler, except that the footer is only ever added here and never
        // removed.
        endlessScrollListener.onLoadComplete();
        mDataListView.onRefreshComplete();
        hideStatus();
        if (resultCode == 0) {
            CommonPrefs.getInstance().putInt(FIRST_LOGIN_PREF_KEY, 0);
            if (momentList != null && momentList.size() > 0) {
                mLastMid = momentList.get(momentList.size() - 1).mid;
                mTimeStamp = momentList.get(momentList.size() - 1).timeStamp;
            }
            if ((momentList != null && momentList.size() < PAGE_SIZE) || momentList == null) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            if (mPageNo == 1) {
                getHandler().removeCallbacks(timeoutRunnable);
                if (EmptyUtils.empty(momentList)) {
                    if (adapter.getCount() == 0) {
                        // The empty-state text depends on whether the list belongs to the
                        // logged-in user.
                        showNoData(com.ixnofen.R.drawable.icon_neirongkong, reqUid == CoreFactory.getAuthCore().getUserId() ? R.string.my_no_moment_yet : R.string.his_no_moment_yet);
                    }
                } else {
                    adapter.setData(momentList);
                }
            } else {
                adapter.appendData(momentList);
            }
        } else {
            if (mPageNo == 1) {
                getHandler().removeCallbacks(timeoutRunnable);
                if (adapter == null || adapter.getCount() <= 0) {
                    if (isNetworkAvailable()) {
                        if (adapter.getCount() == 0) {
                            // 个人动态页面的无数据空页面
                            showNoData(com.ixnofen.R.drawable.icon_neirongkong, reqUid == CoreFactory.getAuthCore().getUserId() ? R.string.my_no_moment_yet : R.string.his_no_moment_yet);
                        }
                    } else {
                        showNetworkErr();
                    }
                } else {
                    checkNetToast();
                }
            } else {
                // A failed later page steps mPageNo back, but never below 0, and checks the
                // network.
                if (mPageNo > 0) {
                    mPageNo--;
                }
                checkNetToast();
            }
        }
        if (noMoreData && (mFooterView != null) && mDataListView != null && mDataListView.getRefreshableView() != null && adapter != null && adapter.getCount() > 0) {
            mDataListView.getRefreshableView().removeFooterView(mFooterView);
            mDataListView.getRefreshableView().addFooterView(mFooterView, null, false);
        }
    }



    @CoreEvent(clientClass = IMomentClient.class)
    public void onAddLikeMomentRsp(long result, String mid) {
        MLogger.debug(this, "onAddLikeMomentRsp " + result);
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onLikeStatusChanged(String mid, boolean isLove) {
        // Updates the first row with a matching mid; liking takes loveNum from 5 to 6 and unliking
        // from 5 to 4. Every row must be a MomentInfo with a non-null mid.
        MLogger.debug(this, "onLikeStatusChanged " + mid + " " + isLove);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                MomentInfo momentInfo = (MomentInfo) adapter.getItem(i);
                if (momentInfo.mid.equals(mid)) {
                    momentInfo.isMyLove = isLove;
                    if (isLove) {
                        momentInfo.loveNum++;
                    } else {
                        momentInfo.loveNum--;
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetReplayInfos(int result, String playUrl, String imgUrl, int isLiving, long timeStamp) {
        // Only the reply for the last clicked replay is handled. The listener is notified before
        // the result check, so it hears of failures too.
        if (timeStamp == replayTimeStamp) {

            if (replayInfoListener != null) {
                replayInfoListener.onReplayInfoFetched();
            }
            if(result!=0){
                Toast.makeText(getContext(),"回放视频已经删除",Toast.LENGTH_SHORT).show();
                return;
            }
            MLogger.info(this, "onGetReplayInfos result=" + result + " playUrl=" + playUrl + " imgUrl=" + imgUrl + " isLiving=" + isLiving + " timeStamp" + timeStamp + "mTimestamp" + replayTimeStamp);
            // A hidden fragment does not navigate.
            if(MomentListFragment.this.isHidden()){
                return;
            }

            // isLiving 1 opens the service's live message action; 0 opens a replay, and any other
            // value shows an error toast.
            if (isLiving == 1) {
                //直播原连接跳转
                NavigationUtils.navTo((Activity) getContext(), CoreFactory.getCore(MomentService.class).getLiveMsg().action);
            } else if (isLiving == 0) {
                // 开始回放
                int dataType=mTemplateId == TEMPLATE_HOME ? MobileLiveConstants.LIVE_TYPE_CHAIR : MobileLiveConstants.LIVE_TYPE_TEN;
                // A forwarded moment whose referenced moment is not deleted and has messages
                // replays as referUid; otherwise it replays as the clicked moment's uid. The
                // replay type depends on the template.
                if(clickedMomentInfo.referIsDelete == 0 && !(ValidUtils.isEmpty(clickedMomentInfo.referMsgList)) && clickedMomentInfo.referMsgList.size()>0){
                    if(CoreRegistry.getCore(IMobileLiveView.class) != null) {
                        NavigationUtils.toMobileLiveReplayWithTitle(getContext(), CoreFactory.getCore(MomentService.class).getLiveMsg().pid, clickedMomentInfo.referUid, playUrl, imgUrl, "", dataType);
                    }
                }else{
                    if(CoreRegistry.getCore(IMobileLiveView.class) != null) {
                        NavigationUtils.toMobileLiveReplayWithTitle(getContext(), CoreFactory.getCore(MomentService.class).getLiveMsg().pid, clickedMomentInfo.uid, playUrl, imgUrl, "", dataType);
                    }
                }
            } else {
                //异常防护
                Toast.makeText(getContext(), "回放视频异常暂时无法观看", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onDeleteMoment(String mid) {
        MLogger.debug(this, "onDeleteMoment " + mid);
        // Removes only the first row whose mid matches.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                MomentInfo momentInfo = (MomentInfo) adapter.getItem(i);
                if (momentInfo.mid.equals(mid)) {
                    adapter.removeItem(i);
                    break;
                }
            }
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onDeletePushMoment(String mid) {
        MLogger.debug(this, "onDeleteMoment " + mid);
        // Removes the first row with a matching mid that contains a "living" message, lowers
        // livingCount by one, and updates the adapter's display type to match; it returns after
        // that single removal.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                MomentInfo momentInfo = (MomentInfo) adapter.getItem(i);
                if (momentInfo.MsgList != null && momentInfo.MsgList.size() > 0) {
                    for (Msg msg : momentInfo.MsgList) {
                        if ("living".equals(msg.getType()) && momentInfo.mid.equals(mid)) {
                            livingCount--;
                            adapter.setDisplayType(livingCount);
                            adapter.removeItem(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    @CoreEvent(clientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int result, long resId) {
        MLogger.debug(this, "onDeleonPTinyVideoDeleteReqteMoment " + result + "  " + resId);
        // A successful tiny-video delete reloads page 1.
        if (result == 0) {
            reloadData(false, getView());
        }
    }
    /**
     * The listener is called from onGetReplayInfos for each matching reply.
     */
    public void setOnGetReplayInfoListener(ReplayInfoListener l) {
        this.replayInfoListener = l;
    }

    public interface ReplayInfoListener {
        public void onReplayInfoFetched();
    }

    @Override
    public ScrollDelegate<AbsListView> getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public AbsListView getDelegateView() {
        return mDataListView.getRefreshableView();
    }
}
