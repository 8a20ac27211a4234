/*
 * Shows a user's replays as a two-column list with paged loading, pull-down refresh and, on the
 * user's own page, deletion. Queries go to MobileLiveCore with an offset counted from the
 * adapter's rows. Answers come back through the @CoreEvent handlers onQueryUserReplayList and
 * onQueryUserReplayListError, which append or reset rows according to isRefreshing and keep the
 * last-page flag in noMoreData. ReplayAdapter pairs replays two per row and binds each half to a
 * reusable click listener that either opens the replay or starts the delete flow. When the viewed
 * user is not the logged-in one, delete buttons are hidden and load counts and replay clicks are
 * reported to statistics.
 */
package com.yy.mobile.ui.profile.anchor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.ReplayListPage;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Anchor's replay page and personal center replay's fragment
 */
public class UserReplayFragment extends UserBaseFragment {
    /**
     * Number of replays asked for per query; the first page and every later page use the same
     * size.
     */
    private static final int pageSize = 20;
    /**
     * Whose replays are listed; compared with the logged-in user id to decide whether delete
     * buttons and statistics apply.
     */
    private long userId;
    private ReplayAdapter replayAdapter;
    private Dialog replayDeleteDialog;
    /**
     * Flat copy of the replays behind the rows, kept so a deletion can re-pair the remaining
     * items; reset whenever a response arrives while the rows are empty.
     */
    private List<ReplayListPage.ReplayInfo> replayList;
    /**
     * Replay whose delete icon was tapped last; read only when the delete is confirmed and again
     * when the delete result arrives.
     */
    private ReplayListPage.ReplayInfo pendingDeleteReplay;
    /**
     * Pixel height given to each thumbnail view, derived once from the screen width in onCreate.
     */
    private int thumbnailWidth;
    /**
     * Set from the last page flag of each successful response; while true the endless scroll
     * listener is told not to load more.
     */
    private boolean noMoreData = false;
    /**
     * When true, the next successful response clears the existing rows before appending, so the
     * list is replaced rather than extended.
     */
    private boolean isRefreshing = false;
    /**
     * Decided in onCreateView by comparing userId with the logged-in user; controls delete button
     * visibility in every row.
     */
    private boolean isViewingOthers = false;
    /**
     * 0 asks for hot order and anything else for newest; responses whose order does not map to
     * this value are ignored.
     */
    private int anchorType;
    /**
     * Counts every page query; reported and reset in onDestroy for other users' pages.
     */
    private int loadCount;

    public final static String ARG_ANCHOR_UID = "bundle_anchor_uid";
    public final static String ARG_ANCHOR_TYPE = "bundle_anchor_type";


    /**
     * Stores the uid and type under the argument keys that onCreate reads and onSaveInstanceState
     * writes back.
     */
    public static UserReplayFragment newInstance(long anchorUid, int anchorType) {
        UserReplayFragment fragment = new UserReplayFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ANCHOR_UID, anchorUid);
        bundle.putInt(ARG_ANCHOR_TYPE, anchorType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getLong(ARG_ANCHOR_UID);
            anchorType = getArguments().getInt(ARG_ANCHOR_TYPE);
        }
        // Needs getActivity, so this must run once the fragment is attached; the width is ready
        // before any row is inflated.
        initThumbnailWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Saved state overrides the arguments, falling back to the values read in onCreate when a
        // key is absent.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong(ARG_ANCHOR_UID, userId);
            anchorType = savedInstanceState.getInt(ARG_ANCHOR_TYPE, anchorType);
        }
        // Compared against the current login, so the same fragment shows delete buttons only on
        // the logged-in user's own page.
        if (userId != CoreManager.getAuthCore().getUserId())
            isViewingOthers = true;

        // Type 0 is the order that onQueryUserReplayList maps from "hot", so the title follows the
        // same split.
        if (anchorType == 0) {
            setSortTitle("最热");
        } else {
            setSortTitle("最新");
        }

        // The list and adapter must exist before loadNextPage, which reads the adapter's replay
        // count for its offset; on first load that count is 0.
        initListView();
        loadNextPage();
        setListTitle("所有回放");
        // Hidden until the first successful, matching response makes it visible.
        selectorView.setVisibility(View.GONE);
        return root;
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
    public void onDestroy() {
        super.onDestroy();
        // The load counter is reported only when viewing another user's page, then zeroed so it
        // cannot be sent twice.
        if (userId != CoreManager.getAuthCore().getUserId()) {
            MLogger.debug(this, "loadDataCounts:" + loadCount);
            Property property = new Property();
            property.putString("key1", "" + loadCount);
            CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52503", "0003", property);
            loadCount = 0;
        }
        // The delete sheet is dismissed and dropped so a later click builds a new one against a
        // live context.
        if (replayDeleteDialog != null && replayDeleteDialog.isShowing()) {
            replayDeleteDialog.dismiss();
        }
        replayDeleteDialog = null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_ANCHOR_UID, userId);
        outState.putInt(ARG_ANCHOR_TYPE, anchorType);
    }


    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        // Retry from the empty state marks the load as a refresh, so the response replaces any
        // rows instead of appending.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                isRefreshing = true;
                loadNextPage();
            }
        };
    }
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                isRefreshing = true;
                loadNextPage();
            }
        };
    }

    private void initThumbnailWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width less a 2dp gap, split into two columns and then shrunk to ten elevenths;
        // with a 1080-pixel screen and a 6-pixel gap, 1074/2 = 537 and 537*10/11 = 488 by integer
        // division.
        int containerWidth = dm.widthPixels - DisplayUtils.dip2px(getActivity(), 2.0f);
        thumbnailWidth = containerWidth / 2;
        thumbnailWidth = thumbnailWidth * 10 / 11;
    }

    private void loadNextPage() {
        loadCount++;
        // The offset passed is the number of replays held by the adapter's rows.
        // After one full page of 20 replays the offset sent is 20.
        CoreManager.getCore(MobileLiveCore.class).queryUserReplays(userId, replayAdapter.getReplayCount(), pageSize, anchorType);
    }

    /**
     * Always asks from offset 0 and clears noMoreData, so endless loading resumes after a
     * pull-down even if the last page had been reached.
     */
    private void refreshReplays() {
        loadCount++;
        isRefreshing = true;
        noMoreData = false;
        CoreManager.getCore(MobileLiveCore.class).queryUserReplays(userId, 0, pageSize, anchorType);
    }

    /**
     * Empties the rows at once, so the response's append starts from an empty list and replayList
     * is rebuilt with it.
     */
    public void refreshData() {
        replayAdapter.getData().clear();
        replayAdapter.notifyDataSetChanged();
        CoreManager.getCore(MobileLiveCore.class).queryUserReplays(userId, 0, pageSize, anchorType);
    }

    private void initListView() {
        replayAdapter = new ReplayAdapter(getContext());
        pullToRefreshListView.setAdapter(replayAdapter);
        // Set listeners
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down re-queries from the start; pull-up is left empty because paging is
                // driven by the endless scroll listener instead.
                refreshReplays();
                checkNetToast();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        endlessListScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Paging appends, so the refresh flag is cleared before the next offset is
                // requested.
                isRefreshing = false;
                loadNextPage();
            }

            @Override
            public boolean shouldLoadData() {
                // With no more data, loading is refused and the listener's loading state is
                // finished after 500 ms through a Handler bound to the calling thread's looper.
                if (noMoreData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessListScrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        // Only the image pause wrapper is installed as the list's scroll listener, with the
        // endless listener handed to it.
        pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessListScrollListener));
    }

    @Override
    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] reason, int kickOffType) {
        // hide dialogs when kicked off
        if (replayDeleteDialog != null && replayDeleteDialog.isShowing())
            replayDeleteDialog.hide();
        // Also closes a dialog from the link manager, such as the delete confirmation.
        if (getLinkDialogManager().isDialogShowing()) {
            getLinkDialogManager().dismissDialog();
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onDeleteMobileLiveReplayHistories(int resCode) {
        // Acts only on success and only while the pending replay is still in replayList; otherwise
        // the rows are left as they are.
        if (resCode == 0 && replayList != null && pendingDeleteReplay != null && replayList.contains(pendingDeleteReplay)) {
            replayList.remove(pendingDeleteReplay);
            // Rows are rebuilt from the flat list so pairs shift; for example 5 replays in rows
            // (a,b),(c,d),(e) with b deleted become (a,c),(d,e).
            replayAdapter.getData().clear();
            replayAdapter.setData(replayList);
            replayAdapter.notifyDataSetChanged();
            if (replayAdapter.getCount() == 0)
                showNoDataForReplay(userId, true);
            else
                noDataView.setVisibility(View.INVISIBLE);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onQueryUserReplayList(int resCode, ReplayListPage replayListPage, Map<String, String> extend) {
        // Responses arriving while the fragment is not resumed are dropped without ending the
        // loading indicators.
        if (!isResumed())
            return;
        // On failure both loading indicators are ended, and the failure view replaces the list
        // only when no rows are shown.
        if (resCode != 0) {
            hideStatus();
            endlessListScrollListener.onLoadComplete();
            pullToRefreshListView.onRefreshComplete();
            if (replayAdapter.getData().isEmpty()) {
                showLoadFailureAndHideSelector();
            }
            return;
        }


        boolean isHot = true;
        // The response counts as hot when "hot" ends with its order value; order "hot" gives type
        // 0, and any order such as "time" gives type 1.
        if (extend != null && extend.get("order") != null && "hot".endsWith(extend.get("order"))) {
            isHot = true;
        } else {
            isHot = false;
        }
        int type = isHot ? 0 : 1;
        // A response for the other sort order returns here before touching rows or loading state.
        if (type != anchorType)
            return;

        selectorView.setVisibility(View.VISIBLE);
        hideStatus();
        if (isRefreshing) {
            replayAdapter.getData().clear();
        }
        // A null page is treated as the end of data and adds nothing.
        if (replayListPage == null) {
            noMoreData = true;
        } else {
            noMoreData = replayListPage.isLastPage();
            // replayList keeps every replay currently shown in the rows. The delete handler
            // rebuilds the rows from it.
            if (replayList == null || replayAdapter.getData().isEmpty()) {
                replayList = new ArrayList<>();
            }
            if (replayListPage.replayList != null) {
                replayList.addAll(replayListPage.replayList);
            }
            // Appends the page as new pairs; after a 3-item page giving rows (a,b),(c), a 20-item
            // page adds 10 more rows and the offset becomes 23.
            replayAdapter.setData(replayListPage.replayList);
        }
        endlessListScrollListener.onLoadComplete();
        pullToRefreshListView.onRefreshComplete();
        replayAdapter.notifyDataSetChanged();
        // The empty view is used when no rows exist after this response, otherwise it is hidden.
        if (replayAdapter.getCount() == 0)
            showNoDataForReplay(userId, true);
        else
            noDataView.setVisibility(View.INVISIBLE);
        //添加或者删除footerView
        if (noMoreData && footerView != null && replayAdapter.getCount() > 0) {
            pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
            pullToRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
        } else {
            pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onQueryUserReplayListError(EntError entError) {
        MLogger.error(this, " == onQueryUserReplayListError == " + entError);
        endlessListScrollListener.onLoadComplete();
        pullToRefreshListView.onRefreshComplete();
        if (replayAdapter.getData().isEmpty()) {
            showLoadFailureAndHideSelector();
        }
    }

    /**
     * Holds rows of up to two replays each; rows only grow through setData and are cleared through
     * getData.
     */
    private class ReplayAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<ReplayRow> rows = new ArrayList<>();

        public ReplayAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for a position outside the rows rather than throwing.
            return getReplayRow(position);
        }

        public ReplayRow getReplayRow(int position) {
            if (position >= 0 && position < rows.size()) {
                return rows.get(position);
            } else {
                return null;
            }
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row has a first replay; the second may be null, which hides the right-hand
            // cell.
            final ReplayRow replayRow = rows.get(position);
            ReplayViewHolder viewHolder;
            ReplayClickListener replayClickListener1;
            ReplayClickListener replayClickListener2;
            // A new row view gets one click listener per cell, stored as tags keyed by the
            // container ids, while the holder is the untagged tag; recycled views reuse all three.
            if (convertView == null) {
                viewHolder = new ReplayViewHolder();
                convertView = mInflater.inflate(R.layout.user_replay_item, null);
                viewHolder.container1 = convertView.findViewById(com.ixnofen.R.id.container1);
                viewHolder.thumbnail1 = (DynamicHeightImageView) convertView.findViewById(com.ixnofen.R.id.videoPicIv1);
                // Thumbnail height equals the precomputed thumbnailWidth, so every cell gets the
                // same height whatever the image size.
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, thumbnailWidth);
                viewHolder.thumbnail1.setLayoutParams(params);
                viewHolder.playCounts1 = (TextView) convertView.findViewById(com.ixnofen.R.id.videoPlayCountsTv1);
                viewHolder.title1 = (TextView) convertView.findViewById(com.ixnofen.R.id.song_name1);
                viewHolder.startTime1 = (TextView) convertView.findViewById(R.id.song_start_time1);
                viewHolder.deleteButton1 = convertView.findViewById(com.ixnofen.R.id.videoPicDel1);
                viewHolder.container2 = convertView.findViewById(com.ixnofen.R.id.container2);
                viewHolder.thumbnail2 = (DynamicHeightImageView) convertView.findViewById(com.ixnofen.R.id.videoPicIv2);
                RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, thumbnailWidth);
                viewHolder.thumbnail2.setLayoutParams(params2);
                viewHolder.playCounts2 = (TextView) convertView.findViewById(com.ixnofen.R.id.videoPlayCountsTv2);
                viewHolder.title2 = (TextView) convertView.findViewById(com.ixnofen.R.id.song_name2);
                viewHolder.startTime2 = (TextView) convertView.findViewById(R.id.song_start_time2);
                viewHolder.deleteButton2 = convertView.findViewById(com.ixnofen.R.id.videoPicDel2);
                replayClickListener1 = new ReplayClickListener();
                viewHolder.container1.setOnClickListener(replayClickListener1);
                viewHolder.deleteButton1.setOnClickListener(replayClickListener1);
                replayClickListener2 = new ReplayClickListener();
                viewHolder.container2.setOnClickListener(replayClickListener2);
                viewHolder.deleteButton2.setOnClickListener(replayClickListener2);
                convertView.setTag(viewHolder.container1.getId(), replayClickListener1);
                convertView.setTag(viewHolder.container2.getId(), replayClickListener2);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ReplayViewHolder) convertView.getTag();
            replayClickListener1 = (ReplayClickListener) convertView.getTag(viewHolder.container1.getId());
            // Rebinding the listeners on every call keeps clicks pointing at the replay now shown,
            // since recycled views keep their old listener objects.
            replayClickListener1.setReplay(replayRow.replay1);
            replayClickListener2 = (ReplayClickListener) convertView.getTag(viewHolder.container2.getId());
            // When replay2 is null this sets the listener's replay to null, so clicks on the
            // hidden cell are ignored.
            replayClickListener2.setReplay(replayRow.replay2);
            if (isViewingOthers) {
                viewHolder.deleteButton1.setVisibility(View.GONE);
                viewHolder.deleteButton2.setVisibility(View.GONE);
            } else {
                viewHolder.deleteButton1.setVisibility(View.VISIBLE);
                viewHolder.deleteButton2.setVisibility(View.VISIBLE);
            }
            viewHolder.title1.setText(replayRow.replay1.title);
            // The shown count is record_viewer plus guestCount.
            viewHolder.playCounts1.setText(formatCount(replayRow.replay1.record_viewer + replayRow.replay1.guestCount) + "人");
            // Start time is multiplied by 1000L so the product is computed as a long.
            viewHolder.startTime1.setText(formatDate(replayRow.replay1.startTime * 1000L));
            ImageLoader.getInstance().loadImage(replayRow.replay1.image_url, viewHolder.thumbnail1, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_mob_live_drawable);

            // An odd last replay leaves the right cell invisible, keeping its space so the left
            // cell stays at half width.
            if (replayRow.replay2 == null) {
                viewHolder.container2.setVisibility(View.INVISIBLE);
                return convertView;
            }

            viewHolder.container2.setVisibility(View.VISIBLE);
            viewHolder.title2.setText(replayRow.replay2.title);
            viewHolder.startTime2.setText(formatDate(replayRow.replay2.startTime * 1000L));
            viewHolder.playCounts2.setText(formatCount(replayRow.replay2.record_viewer + replayRow.replay2.guestCount) + "人");
            ImageLoader.getInstance().loadImage(replayRow.replay2.image_url, viewHolder.thumbnail2, DecodeOptions.defaultOptions(), com.ixnofen.R.drawable.default_mob_live_drawable);

            return convertView;
        }


        /**
         * Counts replays, not rows; rows (a,b),(c) give 3, which loadNextPage sends as the next
         * offset.
         */
        private int getReplayCount() {
            int count = 0;
            for (ReplayRow row : rows) {
                count += row.replay2 == null ? 1 : 2;
            }
            return count;
        }

        /**
         * Appends pairs without clearing; 5 replays become rows (1,2),(3,4),(5,null), and a null
         * list adds nothing.
         */
        public void setData(List<ReplayListPage.ReplayInfo> replays) {
            if (replays != null) {
                int size = replays.size();
                for (int i = 0; i < size; i = i + 2) {
                    ReplayRow row = new ReplayRow();
                    row.replay1 = replays.get(i);
                    if (i + 1 < size) {
                        row.replay2 = replays.get(i + 1);
                    } else {
                        row.replay2 = null;
                    }
                    rows.add(row);
                }
            }
        }

        /**
         * Returns the live row list, so callers clearing it change what the adapter shows.
         */
        public List<ReplayRow> getData() {
            return rows;
        }

        private class ReplayRow {
            ReplayListPage.ReplayInfo replay1;
            ReplayListPage.ReplayInfo replay2;
        }

        /**
         * One listener per cell, reused across recycled views; setReplay swaps the replay it acts
         * on.
         */
        private class ReplayClickListener implements View.OnClickListener {
            ReplayListPage.ReplayInfo replay;

            public void setReplay(ReplayListPage.ReplayInfo replay) {
                this.replay = replay;
            }

            @Override
            public void onClick(View v) {
                if (replay == null) {
                    return;
                }
                // Either delete icon starts the delete flow; clicks on containers open the replay.
                if (v.getId() == com.ixnofen.R.id.videoPicDel1 || v.getId() == com.ixnofen.R.id.videoPicDel2) {
                    pendingDeleteReplay = replay;
                    // The bottom sheet is built once and afterwards only reshown; it is shown
                    // before its window attributes are set so the window exists.
                    if (replayDeleteDialog == null) {
                        replayDeleteDialog = new Dialog(getContext(), R.style.BottomDialog);
                        replayDeleteDialog.setCancelable(false);
                        replayDeleteDialog.setCanceledOnTouchOutside(true);

                        replayDeleteDialog.show();
                        Window window = replayDeleteDialog.getWindow();
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.gravity = Gravity.BOTTOM;
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(params);

                        //设置窗口动画
                        window.setWindowAnimations(com.prinoto.R.style.DialogAnimation);
                        window.setContentView(R.layout.layout_replay_del);

                        window.findViewById(R.id.replay_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirming sends the pending replay's live id only when a
                                // network is available; the result comes back through
                                // onDeleteMobileLiveReplayHistories.
                                getLinkDialogManager().showOkCancelDialog(
                                        "确认删除",
                                        "删除后无法找回，确定删除此回放?",
                                        "删除", "取消",
                                        true, true, new DialogLinkManager.OkCancelDialogListener() {

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onOk() {
                                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                                            List<String> liveIds = new ArrayList<>();
                                            // pendingDeleteReplay is read when OK is pressed, so
                                            // it is the replay whose delete icon was tapped last.
                                            liveIds.add(pendingDeleteReplay.live_id);
                                            CoreManager.getCore(MobileLiveCore.class).deleteReplayHistories(liveIds);
                                        } else
                                            toast("网络不给力");
                                    }
                                });
                                // The sheet is hidden, not dismissed, so the same dialog can be
                                // shown again for the next delete.
                                replayDeleteDialog.hide();
                            }
                        });
                        window.findViewById(R.id.replay_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                replayDeleteDialog.hide();
                            }
                        });
                    } else {
                        replayDeleteDialog.show();
                    }
                } else {
                    int liveType = 0;
                    try {
                        if (((Activity) mContext).getIntent().hasExtra("to_mobile_live_replay_path"))
                            liveType = ((Activity) mContext).getIntent().getIntExtra("to_mobile_live_replay_path", MobileLiveConstants.LIVE_TYPE_PERSONAL);
                    } catch (Exception e) {
                        MLogger.error(this, e.toString());
                    }
                    if (liveType == 0) {
                        EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(replay.anchorUid);
                        if (userInfo == null)
                            liveType = MobileLiveConstants.LIVE_TYPE_SHOW;
                        else if (userInfo.userType == 1)
                            liveType = MobileLiveConstants.LIVE_TYPE_LANDSCAPE;
                        else
                            liveType = MobileLiveConstants.LIVE_TYPE_SHOW;
                    }
                    // The replay screen's type comes from the anchor's cached profile: userType 1
                    // gives landscape, and any other type or a missing profile gives show.
                    EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(replay.anchorUid);
                    int userType = userInfo == null ? MobileLiveConstants.LIVE_TYPE_SHOW :
                            (userInfo.userType == 1 ? MobileLiveConstants.LIVE_TYPE_LANDSCAPE : MobileLiveConstants.LIVE_TYPE_SHOW);
                    NavigationUtils.toMobileLiveReplayWithTitle(mContext, replay.live_id, replay.anchorUid, replay.video_url,
                            replay.image_url, replay.title, userType);

                    // The click is reported only when the page belongs to another user.
                    if (userId != CoreManager.getAuthCore().getUserId()) {
                        MLogger.debug(this, "EVENT_ID_PERSONALPAGE_REPLAY_CLICK");
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52503", "0001");
                    }
                }
            }
        }

        /**
         * Caches the views of both cells of one row so they are looked up once per inflated view.
         */
        class ReplayViewHolder {
            View container1;
            View container2;
            DynamicHeightImageView thumbnail1;
            TextView playCounts1;
            TextView title1;
            TextView startTime1;
            DynamicHeightImageView thumbnail2;
            TextView playCounts2;
            TextView title2;
            TextView startTime2;
            View deleteButton1;
            View deleteButton2;
        }
    }
}
