/*
 * Shows one live label page as a pull-to-refresh list that requests pages through LiveCoreService
 * and receives them in onRequestLabelPage, matched to this page by the TAG string. Label, module
 * id, source and nav info come from arguments built by newInstance and are restored from saved
 * state. Each request posts a ten-second timeout that a matching reply cancels. pageNo tracks the
 * page last asked for and is stepped back when a reply brings nothing, while hasMore, set from the
 * reply's end flag, decides whether a footer row is added and whether scrolling may load another
 * page. Scroll gestures are counted and reported on pull-to-refresh.
 */
package com.yy.mobile.ui.home.label;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveDataParser;
import com.garvato.core.statistic.StatisticApi;
import com.ixnofen.R;

import java.util.List;

/**
 * 直播标签 Fragment
 */
public class LivingLabelPageFragment extends PagerFragment implements Refreshable {
    public static final String KEY_LABEL = "key_label";
    public static final String KEY_MODULE_ID = "key_module_id";
    public static final String KEY_FROM = "key_from";

    public static final String KEY_NAV_INFO = "key_nav_info";
    public static final String KEY_PAGE_NO = "key_page_no";
    public static final String KEY_SUB_NAV_INFO = "key_sub_nav_info";
    private PullToRefreshListView refreshListView;
    private LivingLabelListAdapter adapter;

    /**
     * Set to 1 by requestFirstPage and incremented by each next-page request; a reply is handled
     * as a first page only while this equals 1.
     */
    private int pageNo = 0;
    /**
     * Replies are dropped while this is -1; it starts at 1000.
     */
    private int index = 1000;
    /**
     * Set when a reply's end flag is 1; while it is true, endless scrolling neither allows nor
     * starts another page load, and each page gets a footer row.
     */
    private boolean hasMore = false;

    /**
     * Request tag sent with setLiveStatus and compared with each reply's tag; it is set in
     * onCreateView before the first request.
     */
    private String TAG = "";

    private EndlessListScrollListener scrollListener;

    /**
     * Number of gestures that ended further down the list; it is reported and reset on each
     * pull-to-refresh.
     */
    private int scrollPageCount = 0;
    private int firstVisibleItem;
    private int prevFirstVisibleItem;
    private int childTop;
    private int prevChildTop;
    /**
     * Scroll state read by onScroll: touch scrolling, or anything else treated as idle, so fling
     * frames count as idle.
     */
    private int state = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

    private com.garvato.core.live.livenav.LiveNavInfo navInfo;
    private com.garvato.core.live.livenav.LiveNavSubItem subNavInfo;


    private String label;
    private int moduleId;
    private String from;
    private Property property;


    /**
     * A null tab still gets an empty argument Bundle, which leaves label and from null and
     * moduleId 0 when onCreate reads it.
     */
    public static LivingLabelPageFragment newInstance(com.garvato.core.live.livenav.LiveNavTab livingNavTab) {
        LivingLabelPageFragment fragment = new LivingLabelPageFragment();
        Bundle bundle = new Bundle();
        if (livingNavTab != null) {
            bundle.putParcelable(KEY_NAV_INFO, livingNavTab.liveNavInfo);
            bundle.putParcelable(KEY_SUB_NAV_INFO, livingNavTab.subLiveNavItem);
            bundle.putInt(KEY_MODULE_ID, livingNavTab.moduleId);
            bundle.putString(KEY_LABEL, livingNavTab.label);
            bundle.putString(KEY_FROM, livingNavTab.from);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            navInfo = bundle.getParcelable(KEY_NAV_INFO);
            subNavInfo = bundle.getParcelable(KEY_SUB_NAV_INFO);
            moduleId = bundle.getInt(KEY_MODULE_ID);
            label = bundle.getString(KEY_LABEL);
            from = bundle.getString(KEY_FROM);

        }
        // Reported on every onCreate, including re-creation after state is restored.
        reportLabelStat(label,from);
    }

    private void reportLabelStat(String tag, String from){
        if(property == null){
            property = new Property();
        }
        property.putString("key1", Uri.encode(tag));
        property.putString("key2", from);

        CoreManager.getCore(StatisticApi.class)
                .reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),
                "52201","0001",property);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(com.duowan.mobile.R.layout.layout_living_more_page, container, false);
        initView(v);
        TAG = "fragment_tag_label";
        // Both branches request page one with the loading view; the saved branch first overwrites
        // the fields read from the arguments, after initView has already given the adapter the nav
        // info read in onCreate.
        if (savedInstanceState != null) {
            navInfo = savedInstanceState.getParcelable(KEY_NAV_INFO);
            subNavInfo = savedInstanceState.getParcelable(KEY_SUB_NAV_INFO);
            moduleId = savedInstanceState.getInt(KEY_MODULE_ID);
            label = savedInstanceState.getString(KEY_LABEL);
            from = savedInstanceState.getString(KEY_FROM);
            requestFirstPage(true, v);
        } else {
            requestFirstPage(true, v);
        }
        return v;
    }

    private void initView(View v) {
        refreshListView = (PullToRefreshListView) v.findViewById(com.duowan.mobile.R.id.living_more_page_list_view);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (navInfo != null) {
                    // Before refreshing, the nav's biz value is stored under TAG and the gesture
                    // count is reported, then the count restarts at zero.
                    CoreManager.getCore(LiveCoreService.class).setBizValue(TAG, navInfo.biz);
                    LivingStatistics.reportGuideEvent(navInfo.biz, true, scrollPageCount);
                }
                scrollPageCount = 0;
                // Passes false so no loading view is shown over the list.
                requestFirstPage(false, getView());
            }
        });
        adapter = new LivingLabelListAdapter(getActivity());

        adapter.setNavInfo(navInfo, subNavInfo);
        refreshListView.setAdapter(adapter);
        refreshListView.getRefreshableView().setSelector(R.drawable.transparent);

        scrollListener = new EndlessListScrollListener(
                (StatusLayout) v.findViewById(com.duowan.mobile.R.id.living_more_page_container));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // When checkNetToast returns false, the bottom loader and refresh header are ended
                // at once, since no request is sent that could end them.
                if (checkNetToast()) {
                    if (!hasMore) {
                        requestNextPage(false, getView());
                    }
                } else {
                    scrollListener.onLoadComplete();
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                return checkNetToast() && !hasMore;
            }
        });

        scrollListener.setScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // At idle, firstVisibleItem and childTop hold the last touch-scroll
                        // position and the prev fields hold the last position seen outside touch.
                        // Example: a drag ending at row 2 that settles at row 6 gives 2 < 6 and
                        // counts; on the same row, a larger touch top than settle top also counts.
                        state = OnScrollListener.SCROLL_STATE_IDLE;

                        // 停止时列表位置比触摸时更靠后，计一次滑动
                        if (firstVisibleItem < prevFirstVisibleItem) {
                            scrollPageCount++;
                        } else if (firstVisibleItem == prevFirstVisibleItem) {
                            if (childTop > prevChildTop) {
                                scrollPageCount++;
                            }

                        }

                        break;
                    // 手指正在触摸状态
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        state = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

                        break;

                    default:
                        state = OnScrollListener.SCROLL_STATE_IDLE;

                        break;

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // During touch scrolling the current position is recorded; in every other state,
                // including fling, the prev position is recorded, so at idle the prev values hold
                // where the list settled.
                if (state == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    LivingLabelPageFragment.this.firstVisibleItem = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        childTop = view.getChildAt(0).getTop();
                    }

                } else {
                    prevFirstVisibleItem = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        prevChildTop = view.getChildAt(0).getTop();
                    }
                }
            }
        });

        // The endless listener is installed wrapped in the image loader's pause listener, which
        // passes scroll events on to it.
        refreshListView.setOnScrollListener(
                new PauseOnScrollListener(
                        ImageLoader.getInstance(),
                        true,
                        true,
                        scrollListener));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_NAV_INFO, navInfo);
        outState.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
        outState.putInt(KEY_MODULE_ID, moduleId);
        outState.putString(KEY_LABEL, label);
        outState.putString(KEY_FROM, from);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getHandler() != null) {
            // Drops any pending timeout so it does not run against the destroyed view.
            getHandler().removeCallbacks(loadTimeoutRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends a pull-to-refresh that is still spinning when the page leaves the foreground.
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void requestNextPage(boolean showLoading, View v) {
        // Stepped back in onRequestLabelPage if the reply is null.
        pageNo++;
        if (showLoading) {
            showLoading(v, 0, 0);
        }
        // Each request posts the same runnable, so removeCallbacks in the reply clears every
        // pending copy.
        getHandler().postDelayed(loadTimeoutRunnable, 10 * 1000L);
        CoreManager.getCore(LiveCoreService.class).setLiveStatus(label, pageNo, moduleId, TAG);
    }

    private void requestFirstPage(boolean showLoading, View v) {
        // Resetting to 1 makes the next reply replace the list instead of appending to it.
        pageNo = 1;
        if (showLoading) {
            showLoading(v, 0, 0);
        }
        getHandler().postDelayed(loadTimeoutRunnable, 10 * 1000L);
        CoreManager.getCore(LiveCoreService.class).setLiveStatus(label, pageNo, moduleId, TAG);
    }

    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时了
            scrollListener.onLoadComplete();
            refreshListView.onRefreshComplete();
            // After 10 s with no reply the loaders stop; the no-data view appears only when the
            // list has no rows, so an existing list stays visible.
            if (adapter == null || adapter.getCount() == 0) {
                showNoData(R.drawable.icon_no_anchors, com.duowan.mobile.R.string.str_no_label_data_mesaage);
            }
        }
    };

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequestLabelPage(List<LineData> dataSet, int end, String tag) {
        // Replies carrying another tag are ignored.
        if (index == -1 || !TAG.equals(tag))
            return;

        if (end == 1) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        // 停止刷新
        getHandler().removeCallbacks(loadTimeoutRunnable);
        scrollListener.onLoadComplete();
        refreshListView.onRefreshComplete();
        hideStatus();
        if (dataSet != null) {
            if (pageNo == 1) {
                adapter.setTag(TAG);
                getHandler().removeCallbacks(loadTimeoutRunnable);
                if (!EmptyUtils.empty(dataSet)) {
                    if (hasMore) {
                        // Appends a footer row of module type 109, which the adapter draws as the
                        // list bottom.
                        dataSet.add(new LineData(0, 109, LiveDataParser.typeIds.indexOf(Integer.valueOf(109)) + 1));
                    }
                    adapter.addItems(dataSet, true);
                } else {
                    // An empty first page steps pageNo back to 0, clears the list and shows the
                    // no-data view; the next requestFirstPage sets it to 1 again.
                    --pageNo;
                    adapter.clearItems();
                    showNoData(R.drawable.icon_no_anchors, com.duowan.mobile.R.string.str_no_label_data_mesaage);
                }
            } else {
                if (hasMore) {
                    dataSet.add(new LineData(0, 109, LiveDataParser.typeIds.indexOf(Integer.valueOf(109)) + 1));
                }
                adapter.addItems(dataSet, false);
            }
        } else {
            // On a null reply for page one, a filled list keeps its rows and gets a network check,
            // while an empty one shows no-data or a network error depending on connectivity. On
            // later pages pageNo is stepped back, so the same page is asked for next time.
            if (pageNo == 1) {
                getHandler().removeCallbacks(loadTimeoutRunnable);
                if (adapter != null && adapter.getCount() > 0) {
                    checkNetToast();
                } else {
                    if (isNetworkAvailable()) {
                        showNoData(R.drawable.icon_no_anchors, com.duowan.mobile.R.string.str_no_label_data_mesaage);
                    } else {
                        showNetworkErr();
                    }
                }
            } else {
                --pageNo;
                checkNetToast();
            }
        }
    }

    /**
     * Retry from the error and no-data views reloads page one with the loading view.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestFirstPage(true, getView());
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

    @Override
    public void onSelected(int position) {
        super.onSelected(position);
    }

    @Override
    public void onUnSelected(int position) {
        super.onUnSelected(position);
    }

    @Override
    public void refreshData() {
        // Does nothing before the list view exists.
        if (refreshListView != null) {
            // Scrolls to the top after a 10 ms delay, while page one is requested at once without
            // a loading view.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.getRefreshableView().setSelection(0);
                }
            }, 10L);

            requestFirstPage(false, getView());
        }
    }
}
