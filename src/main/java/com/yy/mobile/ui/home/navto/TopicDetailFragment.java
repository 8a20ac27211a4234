/*
 * Shows one topic as a pull-to-refresh list: a header row with banner, name and description, then
 * two-card rows of live entries, then an end-of-list footer on the last page. Loads start by
 * calling setPageSize on LiveCoreService with the page number and feature id. The result arrives
 * later through the onTopicDetailInfo core event, which updates the shared pageNo, isLastPage,
 * items and featureInfo state and rebuilds the adapter. A 10000 ms timeout runnable is posted with
 * each request and removed when a response arrives or the view is destroyed. Raw pages are kept in
 * featureInfo and saved with the instance state, so the list can be rebuilt after recreation
 * without a new request.
 */
package com.yy.mobile.ui.home.navto;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.PressedRecycleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.home.HomeNavUtils;
import com.yy.mobile.ui.home.TitleRefreshListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.headerviewpager.AbsListViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.NavUrlHelper;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LiveDataQuery;
import com.garvato.core.live.livedata.TopicData;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题Fragment
 *
 */
public class TopicDetailFragment extends PagerFragment implements ScrollableListener<AbsListView> {

    /**专题banner图片key*/
    public static final String bannerUrlKey = "KEY_BANNER_URL";

    /**专题名称key*/
    public static final String topicNameKey = "KEY_TOPIC_NAME";

    /**
     * Key for the topic description in saved instance state; the name and banner keys above are
     * written the same way in onSaveInstanceState and read back in onCreateView.
     */
    public static final String topicDescKey = "KEY_TOPIC_DESC";

    private static final String dataListKey = "DATA_LIST";

    /**
     * Argument key under which newInstance stores the feature id that onCreateView reads back.
     */
    private static final String featureIdKey = "KEY_FEATURE_ID";

    /**
     * Saved-state key for featureInfo, the parcelable holding the raw rows of every page received
     * so far.
     */
    private static final String featureInfoKey = "mobile_live_feature_info";

    /**
     * moduleType given to the synthetic first row that TopicAdapter.updateItems inserts; getView
     * inflates the banner header for it.
     */
    private static final int HEADER_VIEW_TYPE = 1003;

    /**
     * Saved-state keys for the current page number and the last-page flag.
     */
    public static final String pageNoKey = "KEY_PAGE_NO";

    public static final String isLastPageKey = "KEY_IS_LAST_PAGE";

    /**
     * Starts loading of further pages as the list is scrolled; onLoadComplete is called on every
     * response, timeout or refused load to end the pending load.
     */
    private EndlessListScrollListener scrollListener;

    /**
     * Id of the topic to load, taken from the fragment arguments and sent with every page request.
     */
    private int featureId;

    private PullToRefreshListView listView;

    private TopicAdapter adapter;

    private AbsListViewDelegate viewDelegate = new AbsListViewDelegate();

    /**
     * Page last requested. requestData resets it to 1, endless loading increments it, and a failed
     * later page decrements it again, so onTopicDetailInfo reads it to tell a first page from an
     * appended one.
     */
    private int pageNo = 1;

    /**
     * Set from each successful response; it blocks further endless loading and is saved with the
     * instance state.
     */
    private boolean isLastPage = false;

    /**
     * True until the first load is started, either from onCreateView on a fresh start or from
     * onPageScrollComplete; a restored fragment clears it.
     */
    private boolean needInitialLoad = true;

    /**
     * Lets onTopicDetailInfo push the topic title to refreshTitle only on the first successful
     * response; the flag is cleared even when no listener is set at that time.
     */
    private boolean titleUpdatePending = true;

    private TitleRefreshListener refreshTitle;

    /**
     * Title values handed to refreshTitle and saved with the instance state; the header banner
     * image also reads its URL from here.
     */
    private TopicInfo topicInfo = new TopicInfo();

    /**
     * Merged rows built by LiveCoreService.mergeLiveData; cleared only when a new first page with
     * data arrives, and passed whole to the adapter on every update.
     */
    private List<LineData> items = new ArrayList<LineData>();

    /**
     * Raw dataList of all received pages plus the latest topic fields, kept so onSaveInstanceState
     * can store it and a restore can merge it again; the header row reads its name and description
     * from it.
     */
    private TopicData featureInfo = new TopicData();

    /**
     * Puts the feature id into the arguments Bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static TopicDetailFragment newInstance(int featureId) {
        TopicDetailFragment f = new TopicDetailFragment();
        Bundle args = new Bundle();
        args.putInt(featureIdKey, featureId);
        f.setArguments(args);
        return f;
    }

    /**
     * Receives topicInfo once the first page has loaded; it must be set before that response
     * arrives to be called at all.
     */
    public void setIRefreshTitle(TitleRefreshListener refreshTitle) {
        this.refreshTitle = refreshTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments, featureId keeps its default of 0.
        Bundle args = getArguments();
        if (args != null) {
            featureId = args.getInt(featureIdKey);
        }

        View root = inflater.inflate(R.layout.fragment_lvbc_hot, container, false);
        listView = (PullToRefreshListView) root.findViewById(R.id.lvbc_listview_h);
        // Pulling to refresh reloads from page 1 without showing the full loading state.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(false, getView());
            }
        });

        adapter = new TopicAdapter(getActivity());
        // Writes featureId back onto this fragment's own field; see TopicAdapter.setFeatureId.
        adapter.setFeatureId(featureId);
        listView.setAdapter(adapter);
        // A transparent selector gives tapped rows no list highlight; clicks are handled on each
        // card's container instead.
        listView.getRefreshableView().setSelector(com.ixnofen.R.drawable.transparent);

        scrollListener = new EndlessListScrollListener((StatusLayout) root.findViewById(R.id.lvbc_container_h));
        scrollListener.setThreshold(3);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Loads the next page only when checkNetToast passes. The timeout is armed before
                // the request, so a lost response still ends the pending load.
                if (checkNetToast()) {
                    pageNo++;
                    getHandler().postDelayed(loadTimeoutRunnable, 10000);
                    CoreManager.getCore(LiveCoreService.class).setPageSize(pageNo, featureId);
                } else {
                    // With no network, the pending load and any pull refresh end at once and
                    // pageNo stays unchanged.
                    scrollListener.onLoadComplete();
                    listView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // No more pages are requested once a response has marked the last page.
                return checkNetToast() && !isLastPage;
            }
        });

        scrollListener.setScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // scrollListener is handed to the PauseOnScrollListener, which is the listener installed
        // on the list.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, scrollListener));

        // Restored state rebuilds the list from the saved raw pages instead of requesting again.
        // getParcelable may return null, so rows are copied into a fresh TopicData that is never
        // null before merging.
        if (savedInstanceState != null) {
            needInitialLoad = false;
            pageNo = savedInstanceState.getInt(pageNoKey, 1);
            isLastPage = savedInstanceState.getBoolean(isLastPageKey, false);
            topicInfo.bannerUrl = savedInstanceState.getString(bannerUrlKey);
            topicInfo.topicName = savedInstanceState.getString(topicNameKey);
            topicInfo.topicDesc = savedInstanceState.getString(topicDescKey);
            featureInfo = savedInstanceState.getParcelable(featureInfoKey);
            TopicData tmpFeatureInfo = new TopicData();
            if (featureInfo != null && !EmptyUtils.empty(featureInfo.dataList)) {
                tmpFeatureInfo.dataList.addAll(featureInfo.dataList);
            }
            if (featureInfo != null) {
                tmpFeatureInfo.isLastPage = featureInfo.isLastPage;
                tmpFeatureInfo.bannerUrl = featureInfo.bannerUrl;
                tmpFeatureInfo.topicName = featureInfo.topicName;
                tmpFeatureInfo.topicDesc = featureInfo.topicDesc;
            }
            // Merges the saved rows into items and resets the adapter to them, adding the footer
            // when the saved isLastPage is true.
            CoreManager.getCore(LiveCoreService.class).mergeLiveData(tmpFeatureInfo.dataList, items);
            adapter.updateItems(items, true, isLastPage);
        } else {
            // Fresh start: load page 1 with the loading state shown. onPageScrollComplete will
            // still request again while the adapter has no rows.
            if (needInitialLoad) {
                needInitialLoad = false;
                requestData(true, root);
            }
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle args) {
        super.onSaveInstanceState(args);
        args.putBoolean(isLastPageKey, isLastPage);
        args.putString(topicNameKey, topicInfo.topicName);
        args.putString(topicDescKey, topicInfo.topicDesc);
        args.putString(bannerUrlKey, topicInfo.bannerUrl);
        args.putInt(pageNoKey, pageNo);
        args.putParcelable(featureInfoKey, featureInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getHandler() != null) {
            getHandler().removeCallbacks(loadTimeoutRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrollComplete(int page) {
        super.onPageScrollComplete(page);
        if ((needInitialLoad || adapter != null && adapter.getCount() == 0) && isNetworkAvailable()) {
            requestData(true, getView());
        }
        needInitialLoad = false;
    }

    /**
     * Starts a reload from page 1; isAddWaiting chooses whether the loading status is shown over
     * root. The result arrives in onTopicDetailInfo, or the timeout fires after 10000 ms.
     */
    private void requestData(boolean isAddWaiting, View root) {
        pageNo = 1;
        if (isAddWaiting) {
            showLoading(root, 0, 0);
        }
        getHandler().postDelayed(loadTimeoutRunnable, 10000);
        CoreManager.getCore(LiveCoreService.class).setPageSize(pageNo, featureId);
    }

    /**
     * Handles the result of the last setPageSize call, ending spinners and status views first in
     * every case. On success, page 1 replaces all rows, or shows the no-data state when it is
     * empty, while later pages are merged onto items. On failure, page 1 shows an error state only
     * when nothing is displayed, and a later page rolls pageNo back.
     */
    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onTopicDetailInfo(final int resultCode, final TopicData topicData) {
        getHandler().removeCallbacks(loadTimeoutRunnable);
        scrollListener.onLoadComplete();
        listView.onRefreshComplete();
        hideStatus();
        if (resultCode == 0 && topicData != null) {
            if (pageNo == 1) {
                getHandler().removeCallbacks(loadTimeoutRunnable);
                // An empty first page clears the adapter entirely, header included, so
                // onPageScrollComplete will request again on the next page settle.
                if (EmptyUtils.empty(topicData.dataList)) {
                    adapter.clearItems();
                    showNoMobileLiveData();
                } else {
                    // items is cleared here and mergeFeatureInfo is told to reset featureInfo, so
                    // both start over from this page.
                    items.clear();
                    mergeFeatureInfo(topicData, true);
                    CoreManager.getCore(LiveCoreService.class).mergeLiveData(topicData.dataList, items);
                    adapter.updateItems(items, true, topicData.isLastPage());
                }
            } else {
                // Later page: items keeps its earlier rows, and the adapter is still reset and
                // rebuilt from the whole list.
                mergeFeatureInfo(topicData, false);
                CoreManager.getCore(LiveCoreService.class).mergeLiveData(topicData.dataList, items);
                adapter.updateItems(items, true, topicData.isLastPage());
            }
            // Taken from each successful response, including an empty first page.
            isLastPage = topicData.isLastPage();

            if (titleUpdatePending) {
                if (refreshTitle != null) {
                    this.topicInfo.topicName = topicData.topicName;
                    this.topicInfo.topicDesc = topicData.topicDesc;
                    this.topicInfo.topicStatus = "0";
                    this.topicInfo.bannerUrl = topicData.bannerUrl;
                    refreshTitle.refreshTitle(this.topicInfo);
                }
                titleUpdatePending = false;
            }
        } else {
            if (pageNo == 1) {
                getHandler().removeCallbacks(loadTimeoutRunnable);
                // Failure on page 1: with nothing shown, the state shown depends on connectivity
                // (no data versus network error); with rows shown, they stay and only
                // checkNetToast reacts.
                if (adapter == null || adapter.getCount() <= 0) {
                    if (isNetworkAvailable()) {
                        showNoMobileLiveData();
                    } else {
                        showNetworkErr();
                    }
                } else {
                    checkNetToast();
                }
            } else {
                // Failed later page: pageNo steps back so the next endless load asks for the same
                // page. For example, page 3 fails, pageNo returns to 2, and the next load
                // increments it to 3 again.
                pageNo--;
                checkNetToast();
            }
        }
    }

    /**
     * Copies a response into featureInfo. A response with an empty dataList leaves it untouched,
     * so the saved topic fields come from the last non-empty page. isReset clears the saved rows
     * first for a new page 1.
     */
    private void mergeFeatureInfo(TopicData topicData, boolean isReset) {
        if (!EmptyUtils.empty(topicData.dataList)) {
            if (isReset) {
                featureInfo.dataList.clear();
            }
            featureInfo.isLastPage = topicData.isLastPage;
            featureInfo.bannerUrl = topicData.bannerUrl;
            featureInfo.topicName = topicData.topicName;
            featureInfo.topicDesc = topicData.topicDesc;
            featureInfo.dataList.addAll(topicData.dataList);
        }
    }

    /**
     * Runs 10000 ms after a request unless a response removed it: it ends the pending load and
     * pull refresh, and shows the no-data state if the adapter holds no rows. A response arriving
     * after this is still handled normally by onTopicDetailInfo.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            scrollListener.onLoadComplete();
            listView.onRefreshComplete();

            if (adapter == null || adapter.getCount() == 0) {
                showNoMobileLiveData();
            }
        }
    };

    /**
     * Shared by the loading and no-data status views: a retry reloads page 1 with the loading
     * state shown.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            requestData(true, getView());
        }
    };

    /**
     * Plain holder of the topic title fields passed to refreshTitle and saved across recreation.
     */
    public class TopicInfo{
        String bannerUrl;

        String topicName;

        String topicDesc;

        String topicStatus;
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return retryListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryListener;
    }

    /**
     * These expose the delegate and the inner ListView rather than the PullToRefreshListView
     * wrapper.
     */
    @Override
    public ScrollDelegate<AbsListView> getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public AbsListView getDelegateView() {
        return listView.getRefreshableView();
    }

    /**
     * Adapter over a flat list of LineData rows. After updateItems, row 0 is a header, followed by
     * data rows and an optional footer. It also gathers slipChannels from the current rows for
     * channel switching on click.
     */
    private class TopicAdapter extends BaseAdapter {

        private Context mContext;

        /**
         * Returned by getViewTypeCount; Android requires every value from getItemViewType to lie
         * between 0 and one less than this.
         */
        private int TYPE_COUNT = 30;

        private List<LineData> items = new ArrayList<LineData>();

        /**
         * Holder of the row being bound, reassigned on each two-card getView call.
         */
        private RowHolder rowHolder;

        /**
         * Channel list rebuilt from the rows on each reset update and handed to the slip-channel
         * group when a live card is clicked.
         */
        private List<SlipChannelInfo> slipChannels = new ArrayList<>();

        public TopicAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public LineData getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The recycling type comes from viewType, while getView picks the layout by moduleType.
         */
        @Override
        public int getItemViewType(int position) {
            return getItemAt(position).viewType;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        /**
         * Builds a view by moduleType. 1005 is a two-card row that reuses convertView through its
         * RowHolder tag, HEADER_VIEW_TYPE inflates a new header on each call, and 109 inflates the
         * end footer. Any other type returns convertView as given.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveDataQuery data;
            LineData lineData = getItemAt(position);
            switch (lineData.moduleType) {
            case 1005:
                data = (LiveDataQuery) lineData.data;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_topic_detail_style,
                            parent, false);
                    rowHolder = new RowHolder();
                    rowHolder = createRowHolder(convertView);
                    convertView.setTag(rowHolder);
                } else {
                    rowHolder = (RowHolder) convertView.getTag();
                }
                bindRow(rowHolder, data);
                break;
            case HEADER_VIEW_TYPE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_living_topic_detail_header, parent,
                        false);
                HeaderHolder headerHolder = new HeaderHolder();
                headerHolder.title = (TextView) convertView.findViewById(R.id.mobile_feature_title);
                headerHolder.bannerView = (RecycleImageView) convertView.findViewById(R.id.mobile_live_feature_banner);
                headerHolder.descriptionView = (TextView) convertView.findViewById(R.id.mobile_feature_description);

                // Title and description keep the layout's text when empty. The banner is sized to
                // the full screen width at 16:9; for example, a 1080-pixel width gives 1080*9/16 =
                // 607 pixels after integer division.
                if (headerHolder != null && featureInfo != null) {
                    if(!StringUtils.isEmpty(featureInfo.topicName)){
                        headerHolder.title.setText(featureInfo.topicName);
                    }
                    if(!StringUtils.isEmpty(featureInfo.topicDesc)){
                        headerHolder.descriptionView.setText(featureInfo.topicDesc);
                    }
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headerHolder.bannerView.getLayoutParams();
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    lp.width = displayMetrics.widthPixels;
                    lp.height = displayMetrics.widthPixels * 9 /16;
                    headerHolder.bannerView.setLayoutParams(lp);

                    // The banner URL comes from topicInfo, which onTopicDetailInfo fills only
                    // while refreshTitle is set, or which is read from saved state.
                    ImageLoader.getInstance().loadImage(topicInfo.bannerUrl,headerHolder.bannerView,
                            DecodeOptions.getDefaultOptions(),R.drawable.mbl_feature_default);
                }
                break;
            case 109:
                convertView = LayoutInflater.from(mContext).inflate(com.ixnofen.R.layout.item_mobile_broadcast_footer,
                        parent, false);
                break;
            default:
                break;
            }

            return convertView;
        }

        /**
         * Null input leaves the list as is. A reset clears rows and slip channels, and a header is
         * inserted whenever the list is empty. Then come the new rows, their slip channels and, on
         * the last page, a 109 footer. Every caller here passes isReset true with the fragment's
         * full items, so the list is rebuilt each time.
         */
        public void updateItems(List<LineData> newList, boolean isReset, boolean isLastPage) {
            if (newList == null) {
                return;
            }
            if (isReset) {
                items.clear();
                slipChannels.clear();
            }
            if (items.size() == 0) {
                LineData header = new LineData();
                header.moduleType = HEADER_VIEW_TYPE;
                items.add(header);
            }
            items.addAll(newList);

            collectSlipChannels(newList);
            //add footer
            if (isLastPage) {
                LineData footer = new LineData();
                footer.moduleType = 109;
                items.add(footer);
            }
            notifyDataSetChanged();
        }

        /**
         * Removes every row, header included, and leaves slipChannels as they were.
         */
        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * Writes to the outer fragment's featureId, not to any adapter field.
         */
        public void setFeatureId(int featureId) {
            TopicDetailFragment.this.featureId = featureId;
        }

        /**
         * Looks up the left and right card views; the row layout must contain all of these ids.
         */
        private RowHolder createRowHolder(View v) {
            RowHolder holder = new RowHolder();
            holder.leftItem.container = v.findViewById(R.id.topic_detail_container_left);
            holder.leftItem.thumbView = (PressedRecycleImageView) v.findViewById(R.id.topic_detail_thumb_asl);
            holder.leftItem.liveTagView = (TextView) v.findViewById(R.id.topic_detail_live_asl);
            holder.leftItem.tagView = (TextView) v.findViewById(R.id.topic_detail_tag_asl);
            holder.leftItem.descView = (TextView) v.findViewById(R.id.topic_detail_livedesc_asl);
            holder.leftItem.everSeenView = (TextView) v.findViewById(R.id.topic_detail_ever_seen_asl);

            holder.rightItem.container = v.findViewById(R.id.topic_detail_container_right);
            holder.rightItem.thumbView = (PressedRecycleImageView) v.findViewById(R.id.topic_detail_thumb_asr);
            holder.rightItem.liveTagView = (TextView) v.findViewById(R.id.topic_detail_live_asr);
            holder.rightItem.tagView = (TextView) v.findViewById(R.id.topic_detail_tag_asr);
            holder.rightItem.descView = (TextView) v.findViewById(R.id.topic_detail_livedesc_asr);
            holder.rightItem.everSeenView = (TextView) v.findViewById(R.id.topic_detail_ever_seen_asr);

            return holder;
        }

        /**
         * The left card always binds primaryItems. The right card is hidden with INVISIBLE,
         * keeping its space, when secondaryItems is null.
         */
        private void bindRow(RowHolder holder, LiveDataQuery item) {
            if (holder == null || item == null) {
                return;
            }
            bindItem(holder.leftItem, item.primaryItems);
            if (item.secondaryItems == null) {
                holder.rightItem.container.setVisibility(View.INVISIBLE);
            } else {
                holder.rightItem.container.setVisibility(View.VISIBLE);
                bindItem(holder.rightItem, item.secondaryItems);
            }
        }

        /**
         * Type 2 entries get the replay tag, and types 1, 4 and 8 hide it. Any other type binds
         * nothing, so a recycled card keeps whatever it showed before.
         */
        private void bindItem(ItemHolder holder, HomeItemInfo item) {
            if (holder == null || item == null) {
                return;
            }

            switch (item.type) {
                case 1:
                    bindItemContent(holder, item);
                    holder.liveTagView.setVisibility(View.GONE);
                    break;
                case 2:
                    bindItemContent(holder, item);
                    holder.liveTagView.setVisibility(View.VISIBLE);
                    holder.liveTagView.setText(getResources().getString(R.string.living_replay));
                    holder.liveTagView.setBackgroundResource(R.drawable.living_tag_replay_bg);
                    // Horizontal padding is converted from 8 dp, while the vertical values 4 and 5
                    // are raw pixels.
                    holder.liveTagView.setPadding(DisplayUtils.dip2px(mContext, 8), 4, DisplayUtils.dip2px(mContext, 8), 5);
                    break;
                case 4:
                case 8:
                    bindItemContent(holder, item);
                    holder.liveTagView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        /**
         * Fills the fields shared by all card types. tagStyle 0 hides the tag; any other value
         * shows item.tag on the gray background. A new click listener replaces the recycled one,
         * so a click always uses the item bound here.
         */
        private void bindItemContent(ItemHolder holder, final HomeItemInfo item) {
            holder.descView.setText(item.desc);
            if (item.tagStyle == 0) {
                holder.tagView.setVisibility(View.GONE);
            } else {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setBackgroundResource(R.drawable.live_tag_bg_gray);
                holder.tagView.setText(item.tag);
                holder.tagView.setPadding(DisplayUtils.dip2px(mContext, 5), 0, DisplayUtils.dip2px(mContext, 7), 0);
            }
            ImageLoader.getInstance().loadImage(item.thumb2, holder.thumbView, DecodeOptions.getDefaultOptions(),R.drawable.living_default_bg);
            holder.everSeenView.setText(HomeNavUtils.formatPlayCount(item.users));
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }

        /** 点击跳转 */
        private void onItemClick(HomeItemInfo item) {
            SlipChannelGroup slipChannelGroup;
            // Types 1, 4 and 8 load the collected slipChannels into the slip-channel group, switch
            // with 15 and open the channel through IMobileLiveView, with type 1 also passing the
            // uid and thumbnail. Type 2 opens the replay page, and other types do nothing.
            switch (item.type) {
            case 1:
                slipChannelGroup = CoreManager.getCore(LiveCoreService.class).getSlipChannelInfo();
                // A new group is used when LiveCoreService has none, so the channel list is still
                // applied.
                if (slipChannelGroup == null) {
                    slipChannelGroup = new SlipChannelGroup();
                }
                slipChannelGroup.setChannels(slipChannels);
                CoreManager.getCore(SlipChannelService.class).switchChannel(15, slipChannelGroup);
                IMobileLiveView iMobileLiveView = CoreManager.getCore(IMobileLiveView.class);
                if (iMobileLiveView != null) {
                    iMobileLiveView.getTemplateSelectorInstance()
                        .universalToChannel(mContext, item.sid, item.ssid, item.uid, "homePage", String.valueOf(item.tpl),item.thumb2, 0, null);
                }
                break;
            case 2:
                NavigationUtils.toMobileLiveReplayWithTitle(mContext, item.pid, item.uid, item.url, item.thumb2, item.desc, MobileLiveConstants.LIVE_TYPE_PRICY);
                break;
            case 4:
            case 8:
                slipChannelGroup = CoreManager.getCore(LiveCoreService.class).getSlipChannelInfo();
                if (slipChannelGroup == null) {
                    slipChannelGroup = new SlipChannelGroup();
                }
                slipChannelGroup.setChannels(slipChannels);
                CoreManager.getCore(SlipChannelService.class).switchChannel(15, slipChannelGroup);
                IMobileLiveView liveView = CoreManager.getCore(IMobileLiveView.class);
                if (liveView != null) {
                    liveView.getTemplateSelectorInstance().universalToChannel(mContext, item.sid, item.ssid, "homePage", String.valueOf(item.tpl),null);
                }
                break;
            default:
                break;
            }
        }

        /**
         * Adds a SlipChannelInfo for each primary and secondary item that
         * NavUrlHelper.isSpecialType accepts, in row order. Null rows and rows whose data is not a
         * LiveDataQuery are skipped, and duplicates are kept.
         */
        private void collectSlipChannels(List<LineData> newList) {
            for (int i = 0; i < newList.size();i++) {
                LineData lineData = newList.get(i);
                if (lineData == null) {
                    continue;
                }
                if (lineData.data instanceof LiveDataQuery) {
                    HomeItemInfo contentInfo = ((LiveDataQuery) lineData.data).primaryItems;
                    if (contentInfo != null && NavUrlHelper.isSpecialType(contentInfo.type)) {
                        slipChannels.add(new SlipChannelInfo(contentInfo.uid, contentInfo.sid, contentInfo.ssid, contentInfo.tpl));
                    }
                    contentInfo = ((LiveDataQuery) lineData.data).secondaryItems;
                    if (contentInfo != null && NavUrlHelper.isSpecialType(contentInfo.type)) {
                        slipChannels.add(new SlipChannelInfo(contentInfo.uid, contentInfo.sid, contentInfo.ssid, contentInfo.tpl));
                    }
                }
            }
        }

        /**
         * Views of the header row; built new on each header getView and never stored as a tag.
         */
        private class HeaderHolder{
            RecycleImageView bannerView;
            TextView title;
            TextView descriptionView;

            private HeaderHolder() {}
        }

        /**
         * One two-card row; both ItemHolders are created up front so createRowHolder only fills in
         * their views.
         */
        private class RowHolder {
            public RowHolder() {}

            ItemHolder leftItem = new ItemHolder();
            ItemHolder rightItem = new ItemHolder();
        }

        /**
         * Views of one card; createRowHolder sets container, thumbView, liveTagView, tagView,
         * descView and everSeenView.
         */
        public class ItemHolder {
            public ItemHolder() {}

            View container;

            PressedRecycleImageView thumbView;
            CircleImageView avatarView;
            TextView liveTagView;
            TextView tagView;
            TextView descView;
            TextView everSeenView;
            TextView subtitleView;
            ImageView badgeView;
        }

    };

}
