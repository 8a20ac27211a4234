/*
 * Shows one user's short videos as a two-column pull-to-refresh list, loading pages of 20 from
 * ShenquService. requestPage asks for the page at mOffset, and the success handler stores the next
 * offset, appends rows, sets hasMore and switches the footer, empty view and failure view.
 * Pull-down goes through refreshList, whose isRefreshing flag makes the next successful response
 * clear the old rows first. When scrolling reaches the end, the endless listener checks hasMore
 * before calling requestPage. The adapter pairs videos two per row and opens the player for the
 * tapped one.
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
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquService;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserShenquFragment extends UserBaseFragment {
    /**
     * Videos requested per page; paired into rows, a full page of 20 fills 10 rows.
     */
    private static final int pageSize = 20;
    private long userId;
    private UserShenquFragment.ShenquAdapter shenquAdapter;
    /**
     * Set from endflag == 1 on each successful page; while true, shouldLoadData refuses to load
     * and the footer is kept.
     */
    private boolean hasMore = false;
    /**
     * Set by pull-down refresh and cleared by the next successful response after it empties the
     * rows.
     */
    private boolean isRefreshing = false;
    /**
     * Offset of the next page, rebuilt from each response as its offset plus the number of videos
     * returned.
     */
    private int mOffset = 0;
    public static final String ARG_ANCHOR_UID = "bundle_anchor_uid";


    public static UserShenquFragment newInstance(long anchorUid) {
        final UserShenquFragment shenQuFragment = new UserShenquFragment();
        final Bundle bundle = new Bundle();
        bundle.putLong(ARG_ANCHOR_UID, anchorUid);
        shenQuFragment.setArguments(bundle);
        return shenQuFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong(ARG_ANCHOR_UID);
        }
        computeImageHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // A saved id overrides the argument; the argument value is the fallback when none was
            // saved.
            userId = savedInstanceState.getLong(ARG_ANCHOR_UID, userId);
        }
        setTopBarTitle("神曲");
        // The adapter and listeners are set up before the first request, and the offset is reset
        // so loading starts from the first page.
        setupListView();
        mOffset = 0;
        showLoading();
        requestPage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_ANCHOR_UID, userId);
    }

    /**
     * Retry handler for the failure view: reloads from the current mOffset.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestPage();
            }
        };
    }


    private int imageHeight;

    private void computeImageHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Two columns share the screen width minus 3 dp, and each image is 10/11 of a column's
        // width. For example, a 1080 px screen where 3 dp is 9 px gives (1080 - 9) / 2 = 535 px
        // columns and 535 * 10 / 11 = 486 px images.
        int columnWidth = (metrics.widthPixels - DisplayUtils.dip2px(getActivity(), 3.0F)) / 2;
        imageHeight = columnWidth * 10 / 11;
    }

    private void requestPage() {
        final ShenquService shenquService = CoreManager.getCore(ShenquService.class);
        // Without the service no request is made.
        if (shenquService != null) {
            shenquService.setVideoLikeWithType(userId, mOffset, pageSize);
        }
    }

    private void refreshList() {
        isRefreshing = true;
        hasMore = false;
        final ShenquService shenquService = CoreManager.getCore(ShenquService.class);
        if (shenquService != null) {
            // Always asks for the first page; mOffset is not reset here but rebuilt from the
            // response's offset.
            shenquService.setVideoLikeWithType(userId, 0, pageSize);
        }
    }


    private void setupListView() {
        shenquAdapter = new UserShenquFragment.ShenquAdapter(getContext());
        pullRefreshListView.setAdapter(shenquAdapter);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshList();
                checkNetToast();
            }

            // Pull-up does nothing; further pages come from the endless scroll listener.
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

            }
        });

        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public void onLoadData() {
                requestPage();
            }

            @Override
            public boolean shouldLoadData() {
                boolean flag = true;
                // While hasMore is true no page is requested, and the load-complete call is posted
                // after 500 ms on a Handler bound to the calling thread's looper.
                if (hasMore) {
                    flag = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                }
                return flag;
            }
        });
        pullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessScrollListener));
    }


    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryNewAnchorDetailPage(int result, int endflag, long anchorId, int offset,
        int count, long totalCount, Map<String, String> tabs, List<ShenquDetailMarshall> list) {
        // Responses arriving while the fragment is not resumed are dropped, leaving the list and
        // status views as they were.
        if (!isResumed()) {
            return;
        }
        MLogger.info(this, "onQueryAnchorDetailPage result=%d,endflag=%d,list=%s, offset=%d, count=%d, anchor_id=%d",
                result, endflag, list, offset, count, anchorId);

        // Both loading indicators stop and the status view hides before the result is checked, so
        // success and failure both end the spinners.
        pullRefreshListView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
        hideStatus();

        if (result != 0) {
            // As in the error handler, loaded rows stay; the failure view replaces only an empty
            // list.
            if (shenquAdapter.getData().isEmpty()) {
                showLoadFailure();
            }
            return;
        }
        // Example: offset 20 with 20 videos returned gives mOffset 40 for the next request.
        mOffset = list.size() + offset;
        if (result == 0) {
            // A pull-down refresh replaces the rows; any other page is appended, because setData
            // only adds pairs.
            if (isRefreshing) {
                shenquAdapter.getData().clear();
                isRefreshing = false;
            }
            hasMore = endflag == 1;
            shenquAdapter.setData(list);
            shenquAdapter.notifyDataSetChanged();

            pullRefreshListView.onRefreshComplete();
            endlessScrollListener.onLoadComplete();
            // An empty result with no earlier rows shows the no-data view in place of the list.
            if (shenquAdapter.getCount() == 0) {
                showNoDataWithTitle(R.drawable.img_no_live_data, com.duowan.mobile.R.string.my_no_shenqu_yet);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }

            // The footer is removed before being added again so the list never holds two copies;
            // it stays only while hasMore is true and rows exist.
            if (hasMore && footerView != null && shenquAdapter.getCount() > 0) {
                pullRefreshListView.getRefreshableView().removeFooterView(footerView);
                pullRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
            } else {
                pullRefreshListView.getRefreshableView().removeFooterView(footerView);
            }
        } else {
            showLoadFailure();
        }

    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryNewAnchorDetailPageListError(EntError error) {
        // Unlike the success path, the status view is not hidden here; loaded rows stay and the
        // failure view appears only when no row has been loaded.
        MLogger.error(this, " == onQueryAnchorDetailPageListError == ");
        endlessScrollListener.onLoadComplete();
        pullRefreshListView.onRefreshComplete();
        if (shenquAdapter.getData().isEmpty()) {
            showLoadFailure();
        }

    }

    /**
     * Each row holds two videos, so the row count is half the video count rounded up.
     */
    private class ShenquAdapter extends BaseAdapter {
        @Override public Object getItem(int position) {
            return getItemAt(position);
        }

        private class ItemPair {
            ShenquDetailMarshall leftItem;
            ShenquDetailMarshall rightItem;
        }

        private Context mContext;
        private LayoutInflater mInflater;
        private List<ItemPair> items = new ArrayList<ItemPair>();

        public ShenquAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override public int getCount() {
            return items.size();
        }

        /**
         * Returns null for a position outside the rows instead of throwing; getView reads the list
         * directly.
         */
        public ItemPair getItemAt(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {

            final ItemPair itemPair = items.get(position);
            ItemHolder holder = null;
            ItemClickListener clickListener1 = null;
            ItemClickListener clickListener2 = null;
            // The holder and both click listeners are created only with a new row view; the
            // listeners are kept as tags keyed by the container ids so a reused row can re-point
            // them.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = mInflater.inflate(com.duowan.mobile.R.layout.item_product_user_info, null);
                holder.container1 = convertView.findViewById(R.id.container1);
                holder.picImage1 = (DynamicHeightImageView) convertView.findViewById(R.id.videoPicIv1);

                holder.picImage1.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
                holder.playCountText1 = (TextView) convertView.findViewById(R.id.videoPlayCountsTv1);
                holder.songNameText1 = (TextView) convertView.findViewById(R.id.song_name1);
                holder.container2 = convertView.findViewById(R.id.container2);
                holder.picImage2 = (DynamicHeightImageView) convertView.findViewById(R.id.videoPicIv2);
                holder.picImage2.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));

                holder.playCountText2 = (TextView) convertView.findViewById(R.id.videoPlayCountsTv2);
                holder.songNameText2 = (TextView) convertView.findViewById(R.id.song_name2);
                clickListener1 = new ItemClickListener();
                holder.container1.setOnClickListener(clickListener1);
                clickListener2 = new ItemClickListener();
                holder.container2.setOnClickListener(clickListener2);
                convertView.setTag(holder.container1.getId(), clickListener1);
                convertView.setTag(holder.container2.getId(), clickListener2);
                convertView.setTag(holder);
            }
            holder = (ItemHolder) convertView.getTag();
            clickListener1 = (ItemClickListener) convertView.getTag(holder.container1.getId());
            clickListener2 = (ItemClickListener) convertView.getTag(holder.container2.getId());
            // Re-pointing on every bind keeps a recycled row from opening the video it showed
            // before; a null right item makes that cell's tap do nothing.
            clickListener1.setItem(itemPair.leftItem);
            clickListener2.setItem(itemPair.rightItem);

            holder.songNameText1.setText(itemPair.leftItem.songname);
            // The count is formatted only when non-empty and all digits; otherwise the text is
            // cleared so a reused row shows no old count.
            if (!EmptyUtils.empty(itemPair.leftItem.getWatchCount())
                && TextUtils.isDigitsOnly(itemPair.leftItem.getWatchCount())) {
                holder.playCountText1.setText(formatPlayCount(Integer.parseInt(itemPair.leftItem.getWatchCount())) + "次");
            } else {
                holder.playCountText1.setText("");
            }

            ImageLoader.getInstance().loadImage(itemPair.leftItem.snapshoturl, holder.picImage1,
                DecodeOptions.getDefaultOptions(), R.drawable.icon_default_shenqu);

            // The last row of an odd-length list has no right video; INVISIBLE hides that cell
            // while keeping its space.
            if (itemPair.rightItem == null) {
                holder.container2.setVisibility(View.INVISIBLE);
            } else {
                holder.container2.setVisibility(View.VISIBLE);

                holder.songNameText2.setText(itemPair.rightItem.songname);
                if (!EmptyUtils.empty(itemPair.rightItem.getWatchCount())
                    && TextUtils.isDigitsOnly(itemPair.rightItem.getWatchCount())) {
                    holder.playCountText2.setText(formatPlayCount(Integer.parseInt(itemPair.rightItem.getWatchCount())) + "次");
                } else {
                    holder.playCountText2.setText("");
                }

                ImageLoader.getInstance().loadImage(itemPair.rightItem.snapshoturl, holder.picImage2,
                    DecodeOptions.getDefaultOptions(), R.drawable.icon_default_shenqu);
            }
            return convertView;
        }

        /**
         * Appends one pair per two videos without clearing: a list of 5 gives pairs (0,1), (2,3)
         * and (4, none). A null list adds nothing.
         */
        public void setData(List<ShenquDetailMarshall> list) {
            if (list != null) {
                int count = list.size();
                for (int i = 0; i < count; i += 2) {
                    ItemPair pair = new ItemPair();
                    pair.leftItem = list.get(i);
                    if (i + 1 < count) {
                        pair.rightItem = list.get(i + 1);
                    } else {
                        pair.rightItem = null;
                    }
                    items.add(pair);
                }
            }
        }

        public List<ItemPair> getData() {
            return items;
        }

        private class ItemClickListener implements View.OnClickListener {
            ShenquDetailMarshall item;

            @Override public void onClick(View v) {
                if (item != null) {
                    // Opens the player with the video's id, URL and height ratio, plus its
                    // original snapshot URL and the fixed source value 3 in the extras.
                    HashMap<String, Object> extras = new HashMap<String, Object>();
                    extras.put("extra_key_play_snapshort_url", item.getOriginalSnapshotUrl());
                    extras.put("extra_key_play_from", 3);
                    NavigationUtils.toShortVideoDisplay(mContext, item.resId.longValue(), item.resurl, item.getHeightRatio(),
                        extras);
                }
            }

            public void setItem(ShenquDetailMarshall item) {
                this.item = item;
            }
        }

        /**
         * Fields ending in 1 belong to the left video, those ending in 2 to the right.
         */
        class ItemHolder {
            View container1;
            TextView songNameText1;
            TextView playCountText1;
            DynamicHeightImageView picImage1;

            View container2;
            TextView songNameText2;
            TextView playCountText2;
            DynamicHeightImageView picImage2;
        }
    }
}
