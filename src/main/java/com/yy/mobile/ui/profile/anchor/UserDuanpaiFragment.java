/*
 * Shows one user's short videos as a two-column list, loaded page by page from ShenquService.
 * newInstance puts the user id in the arguments, onCreate reads it and works out the thumbnail
 * height, and onCreateView wires the adapter, pull-down refresh and endless scrolling. Requests
 * only send fetchSharePage; results come back later through the @CoreEvent callbacks, which fill
 * DuanpaiAdapter, hide the loading state and show the footer or error views. The fields page,
 * hasMore, reloading and needReload are shared by these paths and decide whether a response
 * replaces the rows or is appended to them.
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

import com.duowan.mobile.R;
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
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.v2.ServiceSession;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDuanpaiFragment extends UserBaseFragment {

    /**
     * Key under which the user id is stored, both in the arguments and in the saved instance
     * state.
     */
    public static final String ANCHOR_UID_KEY = "bundle_anchor_uid";

    /**
     * Number of videos asked for per request; each adapter row holds two of them.
     */
    private static final int pageSize = 20;
    private long userId;
    private UserDuanpaiFragment.DuanpaiAdapter adapter;
    /**
     * Page number sent with the next request; refreshList sets it back to 1.
     */
    private int page = 1;
    private boolean hasMore = false;
    private int itemImageHeight;
    /**
     * Set by refreshList so the next non-empty successful response clears the old rows before
     * adding the new ones.
     */
    private boolean reloading = false;

    /**
     * Puts the id in the arguments rather than a field, so onCreate can read it again when the
     * system re-creates the fragment.
     */
    public static UserDuanpaiFragment newInstance(long userId) {
        final UserDuanpaiFragment f = new UserDuanpaiFragment();

        Bundle args = new Bundle();
        args.putLong(ANCHOR_UID_KEY, userId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userId = getArguments().getLong(ANCHOR_UID_KEY);
        }
        initItemSize();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // A saved id wins; if none was saved, the value already read from the arguments in
            // onCreate is kept.
            userId = savedInstanceState.getLong(ANCHOR_UID_KEY, userId);
        }
        setTitleText(getString(R.string.small_video));
        initList();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // needReload starts true, so the first resume loads page 1. After a successful response it
        // is false, and later resumes do nothing unless a delete event sets it again.
        if (needReload)
            refreshList();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ANCHOR_UID_KEY, userId);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry handler for the base class's reload view. It asks for the current page again
        // without resetting page or the adapter.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                requestList();
            }
        };
    }

    /**
     * Needs getActivity(), so it is only valid once the fragment is attached, as it is in
     * onCreate.
     */
    private void initItemSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int w = displayMetrics.widthPixels; // 屏幕宽
        // Each cell takes half the screen width minus a 2dp gap, and its image is 10/11 of that,
        // using integer division. For example, with w=1080 and 2dp converting to 6px:
        // (1080-6)/2=537, then 537*10/11=488.
        itemImageHeight = (w - DisplayUtils.dip2px(getActivity(), 2.0F)) / 2 * 10 / 11; // 单元格图片高度
    }

    /**
     * Asks for whatever page currently holds and leaves reloading false, so the response is
     * appended to the existing rows.
     */
    private void requestList() {
        // The service's page request for a user's short videos stands as fetchSharePage.
        CoreManager.getCore(ShenquService.class).fetchSharePage(userId, page, pageSize);
    }

    /**
     * Old rows stay on screen until a response arrives. onProductionListRsp clears them only if it
     * gets a non-empty list while reloading is true.
     */
    private void refreshList() {
        page = 1;
        reloading = true;
        hasMore = false;
        ShenquService shenquService = CoreManager.getCore(ShenquService.class);
        // If getCore returns null, no request is sent and reloading stays true until some later
        // response.
        if (shenquService != null) {
            shenquService.fetchSharePage(userId, page, pageSize);
        }
    }

    private void initList() {
        adapter = new DuanpaiAdapter(getContext());
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Only pull-down is handled; the pull-up callback is empty because paging is done
                // by endlessScrollListener.
                refreshList();
                checkNetToast();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }
        });

        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public void onLoadData() {
                requestList();
            }

            @Override
            public boolean shouldLoadData() {
                if (hasMore) {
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

        // The scroll listener pauses and resumes image loading while the list scrolls, and still
        // passes scroll events on to endlessScrollListener so paging keeps working.
        pullToRefreshListView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), true,
                        true, endlessScrollListener));
    }

    /**
     * Answer to fetchSharePage. A result of 0 means success; any other code shows the reload view.
     */
    @CoreEvent(clientClass = IShenquClient.class)
    public void onProductionListRsp(int result, List<ShenquDetailMarshall> list, boolean hasMore, ServiceSession ss) {
        // Responses that arrive while the fragment is not resumed are dropped. needReload then
        // stays as it was, so a pending first load is retried on the next onResume.
        if (isResumed()) {
            hideStatus();
            endlessScrollListener.onLoadComplete();
            pullToRefreshListView.onRefreshComplete();

            if (result == 0) {
                needReload = false;
                if (list.size() > 0) {
                    // Clears the old rows only once new data is in hand. An empty refresh result
                    // leaves the old rows and shows the no-data state instead.
                    if (reloading) {
                        adapter.getData().clear();
                        reloading = false;
                    }
                    adapter.setData(list);
                    this.hasMore = hasMore;

                    page = this.hasMore ? page : page + 1;
                    adapter.notifyDataSetChanged();
                    errorView.setVisibility(View.INVISIBLE);
                } else {
                    showNoDataWithTitle(com.ixnofen.R.drawable.img_no_live_data, R.string.my_no_duanpai_yet);
                }

                // The footer is removed before it is added again, so repeated responses never
                // stack several copies. Passing false to addFooterView makes the footer not
                // selectable.
                if (this.hasMore && footerView != null && adapter.getCount() > 0) {
                    pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
                    pullToRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
                } else {
                    pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
                }
            } else {
                showReload();
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onQueryUserVideoListError(EntError entError) {
        MLogger.debug(this, " == onQueryUserVideoListError == ");
        hideStatus();
        endlessScrollListener.onLoadComplete();
        pullToRefreshListView.onRefreshComplete();
        adapter.notifyDataSetChanged();

        // Rows already loaded stay visible; the error and reload views appear only when nothing
        // has been loaded.
        if (adapter.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
            showReload();
        }
    }

    /**
     * Package-private flag shared by onResume, the response handler and the delete event.
     */
    boolean needReload = true;

    @CoreEvent(clientClass = ICameraClient.class)
    public void onPTinyVideoDeleteReq(int status, long resId) {
        MLogger.debug(this,"onPTinyVideoDeleteReq "+status+"  "+resId);
        needReload = true;
        if (isResumed()) {
            MLogger.debug(this,"isResumed");
            refreshList();
        }
    }

    /**
     * Each row holds two videos side by side, so getCount() is about half the number of videos.
     */
    private class DuanpaiAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<VideoPair> items = new ArrayList<>();
        private Context mContext;

        public DuanpaiAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public VideoPair getItemAt(int position) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        public void setData(List<ShenquDetailMarshall> data) {
            if (data != null) {
                int count = data.size();
                // Pairs the videos two at a time, for example 5 videos give (0,1), (2,3) and
                // (4,null), which is 3 rows. New pairs are appended, never merged into an existing
                // half-filled row.
                for (int i = 0; i < count; i = i + 2) {
                    VideoPair pair = new VideoPair();
                    pair.left = data.get(i);
                    if (i + 1 < count) {
                        pair.right = data.get(i + 1);
                    } else {
                        pair.right = null;
                    }
                    items.add(pair);
                }
            }
        }

        public List<VideoPair> getData() {
            return items;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the ViewHolder pattern. Only the data binding runs on every
         * call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoPair pair = items.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_product_user_info, null);
                holder.leftContainer = convertView.findViewById(com.ixnofen.R.id.container1);
                holder.leftImage = (DynamicHeightImageView) convertView.findViewById(com.ixnofen.R.id.videoPicIv1);
                // Gives every thumbnail the fixed height from initItemSize so both columns line
                // up.
                holder.leftImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemImageHeight));
                holder.leftCount = (TextView) convertView.findViewById(com.ixnofen.R.id.videoPlayCountsTv1);
                holder.leftName = (TextView) convertView.findViewById(com.ixnofen.R.id.song_name1);

                holder.rightContainer = convertView.findViewById(com.ixnofen.R.id.container2);
                holder.rightImage = (DynamicHeightImageView) convertView.findViewById(com.ixnofen.R.id.videoPicIv2);
                holder.rightImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemImageHeight));
                holder.rightCount = (TextView) convertView.findViewById(com.ixnofen.R.id.videoPlayCountsTv2);
                holder.rightName = (TextView) convertView.findViewById(com.ixnofen.R.id.song_name2);

                ItemClickListener leftClickListener = new ItemClickListener();
                holder.leftContainer.setOnClickListener(leftClickListener);
                ItemClickListener rightClickListener = new ItemClickListener();
                holder.rightContainer.setOnClickListener(rightClickListener);
                // Keyed tags hold each container's click listener, so a recycled row can point
                // them at new videos without creating new listeners. The keys are the containers'
                // resource ids, which Android requires for keyed tags.
                convertView.setTag(holder.leftContainer.getId(), leftClickListener);
                convertView.setTag(holder.rightContainer.getId(), rightClickListener);
                convertView.setTag(holder);
            }

            // A null right entry is stored in its listener too, so tapping an empty right slot
            // does nothing.
            holder = (ViewHolder) convertView.getTag();
            ((ItemClickListener) convertView.getTag(holder.leftContainer.getId())).setSong(pair.left);
            ((ItemClickListener) convertView.getTag(holder.rightContainer.getId())).setSong(pair.right);

            holder.leftName.setText(pair.left.songname);
            // The count is shown only when it is non-empty and all digits, which keeps parseInt
            // from seeing non-numeric text; otherwise the label is cleared.
            if (!EmptyUtils.empty(pair.left.getWatchCount()) && TextUtils.isDigitsOnly(pair.left.getWatchCount())) {
                holder.leftCount.setText(formatCount(Integer.parseInt(pair.left.getWatchCount())) + "次");
            } else {
                holder.leftCount.setText("");
            }
            ImageLoader.getInstance().loadImage(pair.left.snapshoturl,
                                                holder.leftImage, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.icon_default_shenqu);
            if (pair.right == null) {
                // INVISIBLE instead of GONE keeps the empty slot's space, so the left video stays
                // at half width on the last odd row.
                holder.rightContainer.setVisibility(View.INVISIBLE);
            } else {
                holder.rightContainer.setVisibility(View.VISIBLE);
                holder.rightName.setText(pair.right.songname);
                if (!EmptyUtils.empty(pair.right.getWatchCount()) && TextUtils.isDigitsOnly(pair.right.getWatchCount())) {
                    holder.rightCount.setText(formatCount(Integer.parseInt(pair.right.getWatchCount())) + "次");
                } else {
                    holder.rightCount.setText("");
                }
                ImageLoader.getInstance()
                           .loadImage(pair.right.snapshoturl, holder.rightImage,
                                                     DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.icon_default_shenqu);
            }
            return convertView;
        }


        /**
         * Each listener is bound to one container and gets its current video from setSong on each
         * getView.
         */
        private class ItemClickListener implements View.OnClickListener {
            ShenquDetailMarshall song;

            @Override
            public void onClick(View v) {
                // Opens the short-video player with the video's id, url and height ratio, plus
                // extras for the original snapshot and the source code 3.
                if (song != null) {
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put("extra_key_play_snapshort_url", song.getOriginalSnapshotUrl());
                    extras.put("extra_key_play_from", 3);
                    NavigationUtils.toShortVideoDisplay(mContext,
                            song.resId.longValue(), song.resurl, song.getHeightRatio(), extras);
                }
            }

            public void setSong(ShenquDetailMarshall song) {
                this.song = song;
            }
        }

        class ViewHolder {
            View leftContainer;
            View rightContainer;

            DynamicHeightImageView leftImage;
            DynamicHeightImageView rightImage;

            TextView leftName;
            TextView rightName;

            TextView leftCount;
            TextView rightCount;
        }

        /**
         * Holder for one row; right is null only on the last row when the number of videos is odd.
         */
        private class VideoPair {
            ShenquDetailMarshall left;
            ShenquDetailMarshall right;

        }
    }
}
