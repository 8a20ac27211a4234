/*
 * Shows a user's short-video works as a two-column list with pull-to-refresh and page-by-page
 * loading on scroll. The arguments supply the user id and sort type. onResume, pull-down, scroll
 * end and the retry button each send a query to IUserProductCore, and the answer arrives
 * asynchronously in onQueryAnchorArtisticWorksRsp or onQueryAnchorArtisticWorksError. The reply
 * handler hands the flat work list to the adapter, which pairs works into rows, and updates the
 * cursor, footer and empty views. The fields needRefresh, hasMore, pageCursor and needReload carry
 * state between a request and its reply, and a camera-client delete event marks the list stale.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.userproduct.IUserProductCore;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProductFragment extends UserBaseFragment {
    /**
     * Number of works asked for in every query, whether refresh or next page.
     */
    private static final int pageSize = 20;
    public static final String ARG_ANCHOR_UID = "bundle_anchor_uid";
    public static final String ARG_ANCHOR_TYPE = "bundle_anchor_type";

    /**
     * Sort type from the arguments, sent with each query and compared with the "sortType" extra of
     * each reply, so replies for another sort are dropped.
     */
    private int anchorType;

    /**
     * The user whose works are listed; comparing it with the logged-in user picks the empty-state
     * text and decides whether statistics are reported.
     */
    private long userId;
    /**
     * Set from the reply's more flag, where 1 means true; shouldLoadData reads it.
     */
    private boolean hasMore = false;
    /**
     * Set by refreshProducts so the next accepted reply clears the old rows once before adding new
     * ones.
     */
    private boolean needRefresh = false;
    /**
     * Cursor sent with each query; refresh sends null and each accepted reply sets it again.
     */
    private String pageCursor = "";
    /**
     * Counts queries issued, both refreshes and page loads; onDestroy reports it and resets it
     * when viewing another user.
     */
    private int loadDataCount;
    /**
     * Stays true until a reply is accepted, so onResume keeps refreshing until data has loaded
     * once; a delete event sets it back to true.
     */
    private boolean needReload = true;

    /**
     * Cover height in pixels, computed once in onCreate and applied to both covers of every
     * inflated row.
     */
    private int itemWidth;
    private ProductAdapter productAdapter;

    /**
     * Each list item is one RowData holding two works, so getCount is about half the number of
     * works, rounded up.
     */
    private class ProductAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private List<RowData> items = new ArrayList<>();

        public ProductAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Returns null for an out-of-range position instead of throwing.
         */
        public RowData getItemAt(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RowData rowData = items.get(position);

            View row = convertView;
            ViewHolder holder;
            Object tagLeft;
            Object tagRight;
            // A new row gets its views cached in a ViewHolder and one click listener per half. The
            // listeners are stored as tags keyed by the container ids, so a recycled row keeps its
            // listeners and only the bound work changes.
            if (row == null) {
                holder = new ViewHolder();
                row = mInflater.inflate(com.duowan.mobile.R.layout.item_product_user_info, null);
                holder.containerLeft = row.findViewById(R.id.container1);
                holder.coverLeft = (DynamicHeightImageView) row.findViewById(R.id.videoPicIv1);
                holder.coverLeft.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
                holder.playCountLeft = (TextView) row.findViewById(R.id.videoPlayCountsTv1);
                holder.songNameLeft = (TextView) row.findViewById(R.id.song_name1);

                holder.containerRight = row.findViewById(R.id.container2);
                holder.coverRight = (DynamicHeightImageView) row.findViewById(R.id.videoPicIv2);
                holder.coverRight.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
                holder.playCountRight = (TextView) row.findViewById(R.id.videoPlayCountsTv2);
                holder.songNameRight = (TextView) row.findViewById(R.id.song_name2);

                WorkClickListener leftListener = new WorkClickListener();
                holder.containerLeft.setOnClickListener(leftListener);

                WorkClickListener rightListener = new WorkClickListener();
                holder.containerRight.setOnClickListener(rightListener);

                row.setTag(holder.containerLeft.getId(), leftListener);
                row.setTag(holder.containerRight.getId(), rightListener);
                row.setTag(holder);
            }

            // Runs for new and recycled rows alike, because a convertView may still be pointing at
            // works from another row.
            holder = (ViewHolder) row.getTag();
            tagLeft = row.getTag(holder.containerLeft.getId());
            ((WorkClickListener) tagLeft).setWork(rowData.leftWork);

            tagRight = row.getTag(holder.containerRight.getId());
            ((WorkClickListener) tagRight).setWork(rowData.rightWork);


            // leftWork is never null, because setData creates a row only for an index that exists.
            holder.songNameLeft.setText(rowData.leftWork.songname);
            // A play count is shown only when the string is non-empty and all digits; otherwise
            // the text is cleared so a recycled row does not keep an old count. For example,
            // "1234" becomes formatPlayCount(1234) followed by "次".
            if(EmptyUtils.empty(rowData.leftWork.getWatchCount()) || !TextUtils.isDigitsOnly(rowData.leftWork.getWatchCount()))
                holder.playCountLeft.setText("");
            else
                holder.playCountLeft.setText(formatPlayCount(Integer.parseInt(rowData.leftWork.getWatchCount())) + "次");
            com.yy.mobile.image.ImageLoader.getInstance().loadImage(rowData.leftWork.snapshoturl
                    , holder.coverLeft, DecodeOptions.getDefaultOptions(), R.drawable.icon_default_shenqu);

            // An odd trailing work leaves rightWork null; INVISIBLE hides that half but keeps its
            // space in the layout.
            if (rowData.rightWork == null) {
                holder.containerRight.setVisibility(View.INVISIBLE);
            } else {
                holder.containerRight.setVisibility(View.VISIBLE);
                holder.songNameRight.setText(rowData.rightWork.songname);

                if(EmptyUtils.empty(rowData.rightWork.getWatchCount()) || !TextUtils.isDigitsOnly(rowData.rightWork.getWatchCount()))
                    holder.playCountRight.setText("");
                else
                    holder.playCountRight.setText(formatPlayCount(Integer.parseInt(rowData.rightWork.getWatchCount())) + "次");
                com.yy.mobile.image.ImageLoader.getInstance().loadImage(rowData.rightWork.snapshoturl
                        , holder.coverRight, DecodeOptions.getDefaultOptions(), R.drawable.icon_default_shenqu);
            }

            return row;
        }

        /**
         * Appends and never clears; the reply handler clears first when a refresh is pending. For
         * example, 5 works give the rows (0,1), (2,3) and (4,null), and null data adds nothing.
         */
        public void setData(List<ShenquDetailMarshall> data) {
            if (data != null) {
                int workSize = data.size();
                // Each row holds two works side by side
                for (int i = 0; i < workSize; i = i + 2) {
                    RowData rowData = new RowData();
                    rowData.leftWork = data.get(i);
                    if (i + 1 < workSize) {
                        rowData.rightWork = data.get(i + 1);
                    } else {
                        rowData.rightWork = null;
                    }
                    items.add(rowData);
                }
            }
        }

        public List<RowData> getData() {
            return items;
        }

        class ViewHolder {
            View containerLeft;
            DynamicHeightImageView coverLeft;
            TextView playCountLeft;
            TextView songNameLeft;
            View containerRight;
            DynamicHeightImageView coverRight;
            TextView playCountRight;
            TextView songNameRight;
        }

        private class RowData {
            ShenquDetailMarshall leftWork;
            ShenquDetailMarshall rightWork;
        }

        /**
         * Opens the player for the bound work; a click with no work bound does nothing.
         */
        private class WorkClickListener implements View.OnClickListener {
            ShenquDetailMarshall work;

            @Override
            public void onClick(View v) {
                if (work != null) {
                    HashMap<String, Object> extras = new HashMap<>();
                    // The player screen gets the original snapshot URL and a fixed source value as
                    // extras, along with the id, URL and height ratio.
                    extras.put("extra_key_play_snapshort_url", work.getOriginalSnapshotUrl());
                    extras.put("extra_key_play_from", 3) ;
                    NavigationUtils.toShortVideoDisplay(mContext, work.resId.longValue()
                            , work.resurl
                            , work.getHeightRatio(), extras);

                    // The click statistic is sent only when the list belongs to someone other than
                    // the logged-in user.
                    if (userId != CoreManager.getAuthCore().getUserId()) {
                        MLogger.debug(this, "EVENT_ID_PERSONALPAGE_PRODUCT_CLICK");
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52504", "0001");
                    }
                }
            }

            public void setWork(ShenquDetailMarshall work) {
                this.work = work;
            }
        }
    }

    /**
     * Stores uid and type as arguments, which onCreate reads back.
     */
    public static UserProductFragment newInstance(long uid, int type) {
        UserProductFragment recordsFragment = new UserProductFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ANCHOR_UID, uid);
        bundle.putInt(ARG_ANCHOR_TYPE, type);
        recordsFragment.setArguments(bundle);
        return recordsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userId and anchorType stay at 0.
        if (getArguments() != null) {
            userId = getArguments().getLong(ARG_ANCHOR_UID);
            anchorType = getArguments().getInt(ARG_ANCHOR_TYPE);
        }
        // initItemWidth uses getActivity(), so this needs the fragment to be attached.
        initItemWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Saved values take priority, falling back to the argument values when a key is missing.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong(ARG_ANCHOR_UID, userId);
            anchorType = savedInstanceState.getInt(ARG_ANCHOR_TYPE, anchorType);
        }

        // The selector label depends on the sort type; the selector stays hidden until the first
        // accepted reply makes it visible.
        if (anchorType == 0) {
            setSelectorText("最热");
        } else {
            setSelectorText("最新");
        }
        setupListViews();
        selectorView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needReload) {
            refreshProducts();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When viewing another user, sends the number of queries issued during this fragment's
        // life, then resets the counter.
        if (userId != CoreManager.getAuthCore().getUserId()) {
            MLogger.debug(this, "loadDataCounts:" + loadDataCount);
            Property propLikeCount = new Property();
            propLikeCount.putString("key1", loadDataCount + "");
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(),"52504", "0003", propLikeCount);
            loadDataCount = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_ANCHOR_UID, userId);
        outState.putInt(ARG_ANCHOR_TYPE, anchorType);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry asks for the next page with the current cursor instead of refreshing, so any rows
        // already loaded are kept.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadMoreProducts();
            }
        };
    }

    private void initItemWidth() {
        // Half the screen width minus the gap, scaled by 10/11
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer arithmetic runs left to right. For example, a width of 1080 and a 2dp gap of 6px
        // at density 3 give (1074)/2 = 537, then 5370/11 = 488.
        itemWidth = (metrics.widthPixels - DisplayUtils.dip2px(getActivity(), 2.0f)) / 2 * 10 / 11;
    }

    /**
     * The count goes up even if the core is null and nothing is sent. The reply's rows are
     * appended to the existing ones.
     */
    private void loadMoreProducts() {
        loadDataCount++;
        IUserProductCore core = CoreManager.getCore(IUserProductCore.class);
        if (core != null) {
            core.queryAnchorArtisticWorks(userId, pageSize, anchorType, pageCursor);

        }
    }

    /**
     * Old rows stay on screen until an accepted reply clears them through needRefresh, so a failed
     * refresh leaves the list unchanged.
     */
    private void refreshProducts() {
        loadDataCount++;
        needRefresh = true;
        pageCursor = null;
        hasMore = false;
        IUserProductCore core = CoreManager.getCore(IUserProductCore.class);
        if (core != null) {
            core.queryAnchorArtisticWorks(userId, pageSize, anchorType, pageCursor);
        }
    }

    private void setupListViews() {
        productAdapter = new ProductAdapter(getContext());
        pullToRefreshListView.setAdapter(productAdapter);

        // Pull-down refreshes; pull-up does nothing, because paging comes from the endless scroll
        // listener.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshProducts();
                checkNetToast();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                loadMoreProducts();
            }
            @Override
            public boolean shouldLoadData() {
                // When hasMore is true this declines to load and calls onLoadComplete 500 ms later
                // to reset the listener's loading state; otherwise it lets onLoadData call
                // loadMoreProducts.
                if(hasMore) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);

                    return false;
                }
                return true;
            }
        });
        // The endless listener is wrapped by the image loader's scroll listener, so both receive
        // this list's scroll events.
        pullToRefreshListView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(),
                        true, true,
                        endlessScrollListener));
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryAnchorArtisticWorksRsp(int resCode, long uid, int more,String pageCursor,
                                              List<ShenquDetailMarshall> data,Map<String, String> exts) {
        // Replies that arrive while the fragment is not resumed are dropped without stopping the
        // spinners; needReload is unchanged, so the next onResume queries again if nothing has
        // loaded yet.
        if (!isResumed()) {
            return;
        }

        if (resCode == 0) {
            // Drops replies whose "sortType" extra does not parse to this fragment's anchorType.
            if (StringUtils.safeParseInt(exts.get("sortType")) != anchorType) {
                return;
            }
            needReload = false;
            selectorView.setVisibility(View.VISIBLE);
            hideStatus();
            // Clearing happens only on the first accepted reply after a refresh, so later pages
            // append.
            if (needRefresh) {
                productAdapter.getData().clear();
                needRefresh = false;
            }
            // With more equal to 1 the stored cursor is reset to empty; otherwise the reply's
            // cursor is kept for the next query.
            hasMore = more == 1 ? true : false;
            if (hasMore) {
                this.pageCursor = "";
            } else {
                this.pageCursor = pageCursor;
            }
            productAdapter.setData(data);
            endlessScrollListener.onLoadComplete();
            pullToRefreshListView.onRefreshComplete();
            productAdapter.notifyDataSetChanged();

            // The empty-state text depends on whether the list belongs to the logged-in user.
            if (productAdapter.getCount() == 0) {
                showNoDataAndHideSelector(R.drawable.img_no_live_data,
                    userId == CoreManager.getAuthCore().getUserId() ?
                            com.duowan.mobile.R.string.my_no_production_yet : com.duowan.mobile.R.string.his_no_production_yet);
            } else {
                noDataView.setVisibility(View.INVISIBLE);
            }

            // The footer is removed before it is added, so it is never attached twice; it stays
            // only while more pages exist and at least one row is shown.
            if (hasMore && footerView != null && productAdapter.getCount() > 0) {
                pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
                pullToRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
            } else {
                pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
            }

        } else {
            // A non-zero code stops both loading indicators; the failure view appears only when no
            // rows exist, so rows already shown stay visible.
            hideStatus();

            endlessScrollListener.onLoadComplete();
            pullToRefreshListView.onRefreshComplete();

            if (productAdapter.getData().isEmpty()) {
                showLoadFailureAndHideSelector();
            }
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryAnchorArtisticWorksError(EntError error) {
        MLogger.error(this, " == onQueryAnchorArtisticWorksError == " + error);
        // An error can arrive before the views exist, so it returns before touching them.
        if (pullToRefreshListView == null || endlessScrollListener == null) {
            return;
        }
        endlessScrollListener.onLoadComplete();
        pullToRefreshListView.onRefreshComplete();

        if (productAdapter.getData().isEmpty()) {
            showLoadFailureAndHideSelector();
        }
    }

    @CoreEvent(clientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int resCode, long videoId) {
        MLogger.debug(this, "onPTinyVideoDeleteReq " + resCode + "  " + videoId);
        needReload = true;
        if(isResumed()) {
            MLogger.debug(this, "isResumed");
            refreshProducts();
        }
    }
}
