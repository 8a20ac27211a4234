/*
 * Shows a paged, pull-to-refresh list of topics. Each request goes through requestTopicList, which
 * starts a 10-second timeout and asks LiveCoreService for a page number. The answer comes back as
 * the onTopicListInfo core event, which cancels the timeout, stops both spinners and gives the
 * rows to TopicAdapter. Pulling down, retrying, title taps and header events all reload page 1.
 * Scrolling near the end loads the next page until the server marks the last page. The page,
 * isRefresh and isLastPage fields link each request to how its answer is applied.
 */
package com.yy.mobile.ui.home.navto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.home.Refreshable;
import com.yy.mobile.ui.refreshutil.IRefreshClient;
import com.yy.mobile.ui.utils.rest.RestRouter;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.EndlessListScrollListener.EndlessListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livedata.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends PagerFragment implements Refreshable {

    private PullToRefreshListView refreshListView;
    private TopicAdapter adapter;
    /**
     * This is the page of the request in flight. loadMoreTopics raises it before asking, and a
     * failed answer lowers it again.
     */
    private int page = 1;
    private final int firstPage = 1;
    /**
     * True for page-1 reloads, so the adapter replaces its rows. False for load-more, so new rows
     * are appended.
     */
    private boolean isRefresh;
    private EndlessListScrollListener endlessScrollListener;
    /**
     * Only ever -1 here. refreshToHead acts only on events whose index equals this value.
     */
    private int index = -1;
    /**
     * Set when a header event starts a refresh, and cleared by the answer or the timeout. While it
     * is set, more header events are ignored.
     */
    private boolean headRefreshing;
    /**
     * Taken from the last answer's flag. Once true, shouldLoadData stops further load-more
     * requests.
     */
    private boolean isLastPage = false;

    /**
     * The fragment starts with an empty argument Bundle.
     */
    public static TopicListFragment newInstance() {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_living_topic_list, container, false);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.living_topic_list_view);
        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshList();
            }
        });

        adapter = new TopicAdapter(getActivity());
        refreshListView.setAdapter(adapter);
        refreshListView.getRefreshableView().setSelector(com.ixnofen.R.drawable.transparent);
        StatusLayout statusLayout = (StatusLayout) view.findViewById(R.id.living_topic_container);
        endlessScrollListener = new EndlessListScrollListener(statusLayout);
        endlessScrollListener.setThreshold(3);
        endlessScrollListener.setEndlessListener(new EndlessListener() {
            @Override
            public void onLoadData() {
                // With no network, both loading indicators are closed here, so the list does not
                // stay stuck in a loading state.
                if (checkNetToast()) {
                    loadMoreTopics();
                } else {
                    endlessScrollListener.onLoadComplete();
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                return checkNetToast() && !isLastPage;
            }
        });
        refreshListView.setOnScrollListener(endlessScrollListener);
        // The loading view shows until the first answer calls hideStatus, or until the timeout
        // shows an error.
        showLoading(view);

        refreshList();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageScrollComplete(int currentPage) {
        super.onPageScrollComplete(currentPage);
        // Reloads only when no rows are shown and the network is up. An example is a page swiped
        // back to after its first load failed.
        if (adapter != null && adapter.getCount() == 0 && isNetworkAvailable()) {
            refreshList();
        }
    }

    /**
     * The timeout is posted before the request. Even an answer that arrives during setTabPosition
     * will then find it and remove it. 10 * 1000 ms gives 10 seconds.
     */
    private void requestTopicList() {
        getHandler().postDelayed(timeoutRunnable, 10 * 1000);
        CoreManager.getCore(LiveCoreService.class).setTabPosition(page);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        isRefresh = true;
        page = firstPage;
        requestTopicList();
    }

    /**
     * 加载更多
     */
    private void loadMoreTopics() {
        isRefresh = false;
        // For example, with page 2 loaded this asks for page 3. If that fails, onTopicListInfo
        // sets page back to 2, so the next scroll asks for 3 again.
        page += 1;
        requestTopicList();
    }

    /**
     * 结束下拉刷新|加载更多
     */
    private void finishRefreshAndLoad() {
        // The null checks let this run even when the view parts were never created.
        if (null != refreshListView) {
            refreshListView.onRefreshComplete();
        }
        if (null != endlessScrollListener) {
            endlessScrollListener.onLoadComplete();
        }
    }

    /**
     * 请求超时Runnable
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Existing rows stay visible and only checkNetToast runs. With an empty list, the full
            // network error view replaces it.
            headRefreshing = false;
            finishRefreshAndLoad();
            if (null != adapter && adapter.getCount() > 0) {
                checkNetToast();
            } else {
                showNetworkErr();
            }
        }
    };

    /**
     * The same retry action serves both the load-error and the no-data views. Each shows loading
     * and then requests page 1.
     */
    OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            refreshList();
        }
    };

    @Override
    public OnClickListener getLoadListener() {
        return retryClickListener;
    }

    @Override
    public OnClickListener getNoMobileLiveDataListener() {
        return retryClickListener;
    }

    @CoreEvent(clientClass = ILiveCoreClient.class)
    public void onTopicListInfo(int result, ArrayList<LiveInfo> adlist, int index, int isLastPage) {
        headRefreshing = false;
        getHandler().removeCallbacks(timeoutRunnable);
        endlessScrollListener.onLoadComplete();
        refreshListView.onRefreshComplete();
        hideStatus();

        if ( result == -1 || null == adlist ) {
            if (!isRefresh && page > firstPage) {
                page -= 1;
            }
            if (null != adapter && adapter.getCount() > 0) {
                checkNetToast();
            } else {
                showNetworkErr();
            }
        } else {
            this.isLastPage = isLastPage == 1;
            if (adlist == null || adlist.size() == 0) {
                if (index == 1) {
                    adapter.clearData();
                    showNoData(com.ixnofen.R.drawable.mobile_live_personal_replay_no_data, "暂无专题，请稍后再来");
                }
            } else {
                adapter.setItems(adlist, isRefresh, this.isLastPage);
            }
        }
    }

    @CoreEvent(clientClass = IRefreshClient.class)
    public void refreshToHead(int type, int index, boolean isNeedRefresh) {
        if (type == 2 && this.index == index && !headRefreshing) {
            if (null != refreshListView) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ListView listView = refreshListView.getRefreshableView();
                        listView.setSelection(0);
                    }
                }, 10);
            }
            if (isNeedRefresh && null != refreshListView) {
                headRefreshing = true;
                refreshListView.setRefreshing(true);
            }
        }
    }

    /**
     * 刷新专题列表
     */
    private void loadTopics(boolean showLoading, View view) {
        if (showLoading) {
            showLoading(view, 0, 0);
        }
        boolean networkAvailable = isNetworkAvailable();
        if (networkAvailable) {
            getHandler().postDelayed(timeoutRunnable, 10 * 1000);
            CoreManager.getCore(IAuthCore.class).getUserId();
            page = 1;
            CoreManager.getCore(LiveCoreService.class).setTabPosition(page);
        } else if (!networkAvailable) {
            showReload(view, 0, 0);
        }
    }

    @Override
    public void refreshData() {
        if (null != refreshListView) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ListView listView = refreshListView.getRefreshableView();
                    listView.setSelection(0);
                }
            }, 10);
            refreshList();
        }
    }

    /**
     * Holds topic rows plus at most one footer row. The footer is a LiveInfo with viewType 1,
     * appended once the last page arrives.
     */
    private class TopicAdapter extends BaseAdapter {

        private List<LiveInfo> items = new ArrayList<LiveInfo>();
        private Context mContext;

        public TopicAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getTopicItem(position);
        }

        public LiveInfo getTopicItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (getTopicItem(position).viewType == 0) {
                return 0;
            } else if (getTopicItem(position).viewType == 1) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        private void openTopic(LiveInfo l) {
            // The cast to Activity works because the adapter is built with getActivity().
            RestRouter.getInstance().openPath((Activity) mContext, l.url);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Topic rows reuse their holder through the view tag. On first inflation the thumbnail
            // is set to the full screen width with a 16:9 height. For example, 1080 px wide gives
            // 1080 * 9 / 16 = 607 px, after integer division. Footer rows are inflated fresh on
            // every call.
            final LiveInfo l = getTopicItem(position);
            if (l.viewType == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mobile_lvbc_feature_list, parent, false);
                    holder = new TopicViewHolder();
                    holder.containerView = convertView.findViewById(R.id.mob_lvbc_container_l);
                    holder.thumbView = (RecycleImageView) convertView.findViewById(com.ixnofen.R.id.mob_lvbc_thumb_l);
                    holder.titleView = (TextView) convertView.findViewById(R.id.mob_lvbc_topicname);
                    holder.descView = (TextView) convertView.findViewById(R.id.mob_lvbc_topicdesc);
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int height = dm.widthPixels;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams();
                    params.width = dm.widthPixels;
                    params.height = height * 9 / 16;
                    holder.thumbView.setLayoutParams(params);
                    convertView.setTag(holder);
                } else {
                    holder = (TopicViewHolder) convertView.getTag();
                }
                if (null != l) {
                    ImageLoader.getInstance().loadImage(l.pic, holder.thumbView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.mobile_live_default_background);
                    holder.titleView.setText(l.name);
                    holder.descView.setText(l.desc);
                    // The listener is set again on every bind, so a recycled row opens its current
                    // topic and not the one it first showed.
                    holder.containerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTopic(l);
                        }
                    });
                }
            } else if (l.viewType == 1) {
                convertView = LayoutInflater.from(mContext).inflate(com.ixnofen.R.layout.item_mobile_broadcast_footer, parent, false);
            }
            return convertView;
        }

        /**
         * Used only as scratch space inside getView. It holds the holder of the row being bound at
         * that moment.
         */
        private TopicViewHolder holder;

        /**
         * A null list changes nothing. A refresh clears the old rows first, including any footer.
         * The footer goes last only when isLastPage is true, and after that shouldLoadData blocks
         * more appends.
         */
        public void setItems(List<LiveInfo> newData, boolean isRefresh, boolean isLastPage) {
            if (newData != null) {
                if (isRefresh) {
                    items.clear();
                }
                this.items.addAll(newData);
                if (isLastPage) {
                    LiveInfo lastItem = new LiveInfo();
                    lastItem.viewType = 1;
                    this.items.add(lastItem);
                }
                notifyDataSetChanged();
            }
        }

        public void clearData() {
            // Empties the rows and redraws the list at once. The answer handler uses it before
            // showing the no-data view.
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views, so binding skips findViewById on recycled rows.
     */
    private class TopicViewHolder {
        View containerView;
        RecycleImageView thumbView;
        TextView titleView;
        TextView descView;
    }
}
