/*
 * Shows a paged, pull-to-refresh list of live entries for one navigation entry and sub-entry. Page
 * 1 is requested from the live core service when the view is created, on pull-to-refresh, on retry
 * and from refreshData. Later pages are requested when the endless scroll listener asks for more
 * data. Each result comes back through onRequestMorePage, which keeps only responses whose tag
 * matches this fragment's TAG. Every request also posts timeoutTask for 10 seconds; a response
 * removes it, and if it fires it stops the spinners and shows the empty state. The inner
 * PageAdapter picks a row layout from each row's module type, while the scroll listener counts
 * upward scrolls in pageOffset, which is reported on each pull-to-refresh.
 */
package com.yy.mobile.ui.home.navto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.home.HomeListAdapter;
import com.yy.mobile.ui.home.HomeNavUtils;
import com.yy.mobile.ui.home.LivingStatistics;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.home.module.LivingModuleBinder;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.NavUrlHelper;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.LiveCore.LiveCoreState;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveDataParser;
import com.garvato.core.live.livedata.LiveDataQuery;
import com.garvato.core.live.livedata.LiveDataSet;
import com.garvato.core.live.livedata.LocateTipsConfig;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;

public class LivingMorePageFragment extends PagerFragment implements Refreshable {
    /**
     * Bundle keys written by newInstance and onSaveInstanceState, and read back in onCreate and
     * onCreateView.
     */
    public static final String KEY_NAV_INFO = "key_nav_info";
    public static final String KEY_SUB_NAV_INFO = "key_sub_nav_info";
    public static final String KEY_MODULE_ID = "key_module_id";
    public static final String KEY_PAGE_NO = "key_page_no";
    private LiveNavInfo navInfo;
    private LiveNavSubItem subNavInfo;
    private int moduleId;
    private PullToRefreshListView listView;
    private EndlessListScrollListener endlessScrollListener;
    private PageAdapter adapter;

    /**
     * Number of the page last requested. It is set to 1 for a first load and raised before each
     * next-page request. It is lowered again when a page comes back empty or fails, so the
     * following load asks for the same number.
     */
    private int pageNo = 0;
    /**
     * Sent unchanged with every request; onRequestMorePage ignores all responses while it is -1.
     */
    private int index = 1000;
    /**
     * Set from laststatus on every accepted response. While it is true, the endless listener
     * neither asks for nor loads another page.
     */
    private boolean isLastPage = false;
    /**
     * Set in onCreateView before the first request. The core service stores results under it, and
     * responses, dialog events and refresh events carrying any other tag are ignored.
     */
    private String TAG = "";
    /**
     * Number of scroll gestures that ended higher in the list than they started. It is reported
     * with the guide event on pull-to-refresh and then reset to 0.
     */
    private int pageOffset = 0;

    /**
     * The prev fields hold the position before a touch scroll; firstVisibleItem and
     * firstVisibleTop hold the position during it. onScroll writes them and onScrollStateChanged
     * compares them when scrolling goes idle.
     */
    private int prevFirstVisibleItem;
    private int firstVisibleItem;
    private int firstVisibleTop;
    private int prevFirstVisibleTop;
    /**
     * Decides which pair of position fields onScroll updates. Only touch scrolling counts as
     * TOUCH_SCROLL; every other state is stored as IDLE.
     */
    private int state = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

    // stops the loading indicators when no response arrives in time
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            endlessScrollListener.onLoadComplete();
            listView.onRefreshComplete();
            // A list that is still empty when the timeout fires means page 1 never arrived, so the
            // no-data view replaces the spinner.
            if (adapter == null || adapter.getCount() == 0) {
                showNoMobileLiveData();
            }
        }
    };

    /**
     * The arguments travel in a Bundle so the framework can recreate the fragment with the same
     * entries; onCreate reads them back.
     */
    public static LivingMorePageFragment newInstance(LiveNavInfo info, LiveNavSubItem subInfo, int moduleId) {
        LivingMorePageFragment fragment = new LivingMorePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_NAV_INFO, info);
        args.putParcelable(KEY_SUB_NAV_INFO, subInfo);
        args.putInt(KEY_MODULE_ID, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the nav fields stay null, and onRequestMorePage then drops every
        // response.
        if (args != null) {
            navInfo = args.getParcelable(KEY_NAV_INFO);
            subNavInfo = args.getParcelable(KEY_SUB_NAV_INFO);
            moduleId = args.getInt(KEY_MODULE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_living_more_page, container, false);
        initViews(view);

        // TAG has to be set before the request below, because the service files the results under
        // it and onRequestMorePage filters by it.
        TAG = "fragment_tag_more";
        // Items the service may still hold under this tag are removed before page 1 is requested.
        CoreManager.getCore(LiveCoreService.class).removeLiveItems(TAG);
        // A saved state overrides the nav entries taken from the arguments. Both branches then
        // load page 1 with the full loading view.
        if (savedInstanceState != null) {
            navInfo = savedInstanceState.getParcelable(KEY_NAV_INFO);
            subNavInfo = savedInstanceState.getParcelable(KEY_SUB_NAV_INFO);
            loadFirstPage(true, view);

        } else {
            loadFirstPage(true, view);
        }
        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.living_more_page_list_view);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stores this entry's biz under the tag and reports the upward-scroll count. It
                // then resets the count and reloads page 1 without the loading view, because the
                // pull-to-refresh header already shows progress.
                CoreManager.getCore(LiveCoreService.class).setBizValue(TAG, navInfo.biz);
                LivingStatistics.reportGuideEvent(navInfo.biz, true, pageOffset);
                pageOffset = 0;
                loadFirstPage(false, getView());
            }
        });

        adapter = new PageAdapter(getActivity());
        // This runs in onCreateView, after onCreate has filled navInfo and subNavInfo from the
        // arguments.
        adapter.setNavInfo(navInfo, subNavInfo);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(com.ixnofen.R.drawable.transparent);

        StatusLayout statusLayout = (StatusLayout) view.findViewById(R.id.living_more_page_container);
        endlessScrollListener = new EndlessListScrollListener(statusLayout);
        endlessScrollListener.setThreshold(3);

        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // If the network check fails, both indicators are ended at once instead of waiting
                // for the 10-second timeout.
                if (checkNetToast()) {
                    if (!isLastPage) {
                        loadNextPage(false, getView());
                    }
                } else {
                    endlessScrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // More data is wanted only when the network check passes and the last page has not
                // yet been reached.
                return checkNetToast() && !isLastPage;
            }
        });
        endlessScrollListener.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scorllState) {
                switch (scorllState) {
                    case SCROLL_STATE_IDLE:
                        state = SCROLL_STATE_IDLE;
                        // count scrolls back towards the top of the list
                        if (firstVisibleItem < prevFirstVisibleItem) {
                            // For example, a gesture that moves the first visible row from item 5
                            // to item 3 gives 3 < 5, so it counts as one scroll toward the top.
                            pageOffset++;
                        } else if (firstVisibleItem == prevFirstVisibleItem) {
                            // On the same first item, a larger top for the first child means the
                            // content moved down, which is also a scroll upward.
                            if (firstVisibleTop > prevFirstVisibleTop) {
                                pageOffset++;
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        state = SCROLL_STATE_TOUCH_SCROLL;
                        break;
                    default:
                        // A fling also lands here. onScroll therefore keeps updating the prev
                        // fields during the fling, and the next idle compares against the point
                        // where the fling stopped.
                        state = SCROLL_STATE_IDLE;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // During a touch scroll only the current position changes. At other times the prev
                // fields follow the list, so when a gesture ends they still hold the position it
                // started from.
                if (state == SCROLL_STATE_TOUCH_SCROLL) {
                    LivingMorePageFragment.this.firstVisibleItem = firstVisibleItem;
                    // An empty list has no first child, so the previous top value is kept.
                    if (view.getChildAt(0) != null) {
                        LivingMorePageFragment.this.firstVisibleTop = view.getChildAt(0).getTop();
                    }
                } else {
                    LivingMorePageFragment.this.prevFirstVisibleItem = firstVisibleItem;
                    if (view.getChildAt(0) != null) {
                        LivingMorePageFragment.this.prevFirstVisibleTop = view.getChildAt(0).getTop();
                    }
                }
            }
        });

        // The endless listener is handed in as the delegate of the image loader's pause-on-scroll
        // listener, and that wrapper is the listener set on the list.
        listView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true, endlessScrollListener));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // moduleId is not saved here, because onCreate reads it again from the arguments.
        outState.putParcelable(KEY_NAV_INFO, navInfo);
        outState.putParcelable(KEY_SUB_NAV_INFO, subNavInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the service's live state and removes a pending timeout so it cannot reach the
        // list after the view is gone.
        CoreManager.getCore(LiveCoreService.class).setLiveCoreState((LiveCoreState) null);
        if (getHandler() != null) {
            getHandler().removeCallbacks(timeoutTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh still running when the fragment pauses is ended so its header does not stay
        // stuck.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadNextPage(boolean showLoading, View view) {
        // pageNo is raised before the request; onRequestMorePage lowers it again when the page
        // fails.
        pageNo++;
        if (showLoading) {
            showLoading(view, 0, 0);
        }
        // Posted with each request and removed when a matching response arrives. Without a
        // response within 10 000 ms, timeoutTask ends the indicators.
        this.getHandler().postDelayed(timeoutTask, 10000);
        CoreManager.getCore(LiveCoreService.class).requestNavData(navInfo, subNavInfo, moduleId, pageNo, index, TAG);
    }

    /**
     * Load first page of data, refresh existing items if any
     */
    private void loadFirstPage(boolean showLoading, View view) {
        // Going back to page 1 makes the next response replace the adapter's rows instead of
        // appending to them.
        pageNo = 1;
        if (showLoading) {
            showLoading(view, 0, 0);
        }
        this.getHandler().postDelayed(timeoutTask, 10000);
        CoreManager.getCore(LiveCoreService.class).requestNavData(navInfo, subNavInfo, moduleId, pageNo, index, TAG);
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRequestMorePage(List<LineData> result, int laststatus, String tag) {
        if (navInfo == null) {
            return;
        }
        if (index == -1) {
            return;
        }
        if (!TAG.equals(tag)) {
            return;
        }
        // A laststatus of 1 marks the final page; any other value allows further loading.
        if (laststatus == 1) {
            isLastPage = true;
        } else {
            isLastPage = false;
        }


        // A matching response arrived, so the pending timeout is cancelled and every loading
        // indicator is ended before the rows are handled.
        getHandler().removeCallbacks(timeoutTask);
        endlessScrollListener.onLoadComplete();
        listView.onRefreshComplete();
        hideStatus();

        if (result != null) {
            if (pageNo == 1) {
                adapter.setTag(TAG);
                showNoLiveTips();
                getHandler().removeCallbacks(timeoutTask);
                // On an empty first page, pageNo goes from 1 to 0, so the next-page path requests
                // page 1 again.
                if (EmptyUtils.empty(result)) {
                    pageNo--;
                    adapter.clearItems();
                    showNoMobileLiveData();
                } else {
                    if (isLastPage) {
                        // On the last page a footer row of module type 109 is appended. Its third
                        // value is one past the index of 109 in LiveDataParser.typeIds.
                        int pos = LiveDataParser.typeIds.indexOf(109);
                        result.add(new LineData(0, 109, pos+1));
                    }
                    // true means the rows replace the current list.
                    adapter.updateItems(result, true);
                }
            } else {
                if (isLastPage) {
                    int pos = LiveDataParser.typeIds.indexOf(109);
                    result.add(new LineData(0, 109, pos+1));
                }
                // false means the rows are added after the rows already shown.
                adapter.updateItems(result, false);
            }
        } else { // error happened
            if (pageNo == 1) {
                getHandler().removeCallbacks(timeoutTask);
                // Rows already on screen stay; only the network check runs.
                if (adapter != null && adapter.getCount() > 0) {
                    checkNetToast();
                } else {
                    // With no rows shown, the empty view appears when the network is up and the
                    // network error view appears when it is down.
                    if (isNetworkAvailable()) {
                        showNoMobileLiveData();
                    } else {
                        showNetworkErr();
                    }
                }
            } else {
                // A failed later page lowers pageNo so the next scroll asks for the same page
                // again.
                pageNo--;
                checkNetToast();
            }
        }
    }

    void showNoLiveTips() {
        // Only for entries that NavUrlHelper treats as near or discover, the service's no-live
        // text for this tag is shown as a short toast when it is not empty.
        boolean showTips = NavUrlHelper.isNearOrDiscover(navInfo, subNavInfo);
        if (showTips) {
            LocateTipsConfig config = CoreManager.getCore(LiveCoreService.class).getLiveDataStateOf(TAG);
            if (config != null && !EmptyUtils.empty(config.noliveTips)) {
                Toast.makeText(getContext(), config.noliveTips, Toast.LENGTH_SHORT).show();
            }
        }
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
            loadFirstPage(true, getView());
        }
    };

    @Override
    public void onSelected(int fragmentIndex) {
        super.onSelected(fragmentIndex);
    }

    @Override
    public void onUnSelected(int fragmentIndex) {
        super.onUnSelected(fragmentIndex);
    }

    @Override
    public void refreshData() {
        // Nothing happens before the list view exists. The jump to the top is posted 10 ms later,
        // while page 1 is requested right away without the loading view.
        if (listView != null) {
            getHandler().postDelayed(new Runnable() {
                @Override public void run() {
                    listView.getRefreshableView().setSelection(0);
                }
            }, 10);
            loadFirstPage(false, getView());
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void showChooseLocateDialog(String tag) {
        if (getActivity() == null) {
            return;
        }
        if (!TAG.equals(tag)) {
            return;
        }
        View locate = getActivity().findViewById(R.id.choose_locate);
        // The container id has to be positive to be used as the target of the replace transaction.
        if (locate.getId() > 0) {
            ChooseLocateDialog dialog = ChooseLocateDialog.newInstance();
            dialog.setTag(TAG);
            getActivity().getSupportFragmentManager()
                .beginTransaction().replace(locate.getId(), dialog, "choose_locate")
                .commitAllowingStateLoss();
        } else {
            MLogger.error(this, "had not set showChooseLocateDialog layout id ");
        }
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onRefreshNearPage(String tag) {
        // Only near or discover entries react. For those, a matching tag starts the
        // pull-to-refresh animation, which in turn runs onRefresh.
        if (!NavUrlHelper.isNearOrDiscover(navInfo, subNavInfo)) {
            return;
        }
        if (listView != null && TAG.equals(tag)) {
            listView.setRefreshing(true);
        }
    }

    /**
     * Adapter over a flat list of LineData rows. updateItems replaces or appends rows, and getView
     * builds one row layout for each handled module type.
     */
    private class PageAdapter extends HomeListAdapter {
        private List<LineData> items = new ArrayList<>();
        private int doubleItemWidth;
        private int tripleItemWidth;
        private LivingModuleBinder moduleHelper;
        private Context mContext;

        public PageAdapter(Context ctx) {
            mContext = ctx;
            moduleHelper = new LivingModuleBinder(mContext);
            measureItemWidths();
        }

        /**
         * mContext must be an Activity, because the screen width is read from its window manager.
         */
        void measureItemWidths() {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Integer division truncates at each step. For example, on a 1080 px wide screen where
            // 2 dp is 6 px: (1080 - 6) / 2 = 537, then 537 * 10 / 11 = 488 px per item in the
            // two-column layout.
            doubleItemWidth = (dm.widthPixels - DisplayUtils.dip2px(mContext, 2)) / 2 * 10 / 11;
            // With the same numbers: (1080 - 12) / 3 = 356, then 356 * 10 / 11 = 323 px per item
            // in the three-column layout.
            tripleItemWidth = (dm.widthPixels - DisplayUtils.dip2px(mContext, 2) - DisplayUtils.dip2px(mContext, 2)) / 3 * 10 / 11;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public LineData getItemAt(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The recycling type comes from viewType, while getView branches on moduleType. The
            // adapter contract needs every viewType to lie from 0 to TYPE_COUNT - 1, that is 0 to
            // 29.
            return getItemAt(position).viewType;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Holds the module type of the row built most recently by getView.
         */
        int viewType;
        private int TYPE_COUNT = 30;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LineData item = getItemAt(position);
            viewType = item.moduleType;
            if (viewType == 109) {
                // The footer row is inflated fresh every time, so no recycled view is reused for
                // it.
                convertView = LayoutInflater.from(mContext).inflate(com.ixnofen.R.layout.item_mobile_broadcast_footer, parent, false);
            } else if (viewType == 1110) {
                // For type 1110, a recycled view keeps its holder in the view tag, so only the
                // binding runs again.
                LivingModuleBinder.TripleHolder holder = null;
                LiveDataSet data = (LiveDataSet) item.data;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_triple_live_style, parent, false);
                    holder = moduleHelper.createTripleHolder(convertView, tripleItemWidth);
                    convertView.setTag(holder);
                } else {
                    holder = (LivingModuleBinder.TripleHolder) convertView.getTag();
                }
                moduleHelper.bindTriple(holder, data);
            } else if (viewType == 1005
                    || viewType == 1007
                    || viewType == 1008
                    || viewType == 1118
                    ) {
                // These four module types share the two-column layout. Their data must be a
                // LiveDataQuery, which the holder is created with and bound to.
                LiveDataQuery query = (LiveDataQuery) item.data;
                LivingModuleBinder.DoubleLiveHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).
                            inflate(R.layout.item_living_double_live_style, parent, false);
                    holder = moduleHelper.createDoubleLiveHolder(convertView, doubleItemWidth, query);
                    convertView.setTag(holder);
                } else {
                    holder = (LivingModuleBinder.DoubleLiveHolder) convertView.getTag();
                }
                moduleHelper.bindDoubleLive(holder, query);
            } else if (viewType == 105) {
                TextView tvTopic;
                // Type 105 is the locate-tips row; its text and click action come from the
                // service's state for this tag.
                final LocateTipsConfig config = CoreManager.getCore(LiveCoreService.class).getLiveDataStateOf(TAG);

                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_near_locate_tips, parent, false);
                    tvTopic = (TextView) convertView.findViewById(R.id.txt_locate_tips);
                    convertView.setTag(tvTopic);
                } else {
                    tvTopic = (TextView) convertView.getTag();
                }
                if (config != null && tvTopic != null) {
                    tvTopic.setText(config.locateTips);
                    // A tap shows the locate toast and notifies showChooseLocateDialog with this
                    // fragment's TAG, which the fragment's own handler accepts.
                    tvTopic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeNavUtils.showNearLocateToast(mContext, config);
                            CoreManager.getCore(ClientNotifier.class)
                                .notifyClients(ILiveCoreClient.class, "showChooseLocateDialog", TAG);
                        }
                    });
                }
            }  else {
                // Any other module type gets an empty placeholder view.
                convertView = new View(mContext);
            }
            return convertView;
        }

        public void updateItems(List<LineData> items, boolean isFirstPage) {
            // An empty or null list changes nothing, so it never clears the rows that are already
            // shown.
            if (EmptyUtils.empty(items)) {
                return;
            }

            if (isFirstPage) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Passes the tag on to the module binder, which uses it for the rows it binds.
         */
        public void setTag(String tag) {
            moduleHelper.setTag(tag);
        }

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        public void setNavInfo(LiveNavInfo info, LiveNavSubItem subItem) {
            moduleHelper.bindNav(info, subItem, "LivingMorePageFragment");
        }
    }
}
