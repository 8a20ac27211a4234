/*
 * Shows a moment's comments as a paged list inside a tab, fetching pages of 20 from MomentService
 * and appending them to an inner adapter. Each request carries a cursor, lastMid and
 * mLastTimeStamp, taken from the last shown item and starting at "0" and 0. Only the response
 * whose id matches the stored requestId is rendered. Further pages are triggered by the parent
 * MomentDetailFragment's tab-data callback, which checks how close the last row is to the screen
 * bottom; hasMoreData gates that path so it sends one page request at a time. A successful comment
 * notification resets the cursor and reloads from the first page, and the list footer switches
 * between a loading indicator and an end marker depending on whether the last page was full.
 */
package com.yy.mobile.ui.moment.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.duowan.mobile.R;
import com.yy.mobile.ui.moment.detail.MomentDetailFragment;
import com.yy.mobile.ui.moment.msgParser.MomentItemViewBuilder;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntError;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pager fragment showing the comment list of a moment
 */
public class MomentDetailCommentMsgFragment extends PagerFragment {

    ReMeasureListView commentListView;
    /**
     * Page size sent with every request; a response with fewer items is taken as the last page,
     * and the loading footer is only added when the adapter holds exactly this many items.
     */
    private static final int pageSize = 20;
    private View rootView;
    private MomentDetailFragment parentFragment;
    private View loadingMoreView;
    private EndlessListScrollListener scrollListener;
    private MomentCommentAdapter commentAdapter;
    private boolean isLoadingList;
    private StatusLayout statusLayout;
    private boolean pendingRefresh = false;
    private boolean isDataLoaded = false;
    private View placeholderView;
    protected MomentInfo momentInfo;
    /**
     * Paging cursor: timestamp and mid of the last item received, sent with the next request; 0
     * and "0" ask for the first page, and onCommentNotify restores them.
     */
    private long mLastTimeStamp = 0;
    private String lastMid = "0";
    private View footerView;
    private int tabPosition = 0;
    /**
     * Id returned by the latest queryMomentDetailList call; responses carrying any other id are
     * dropped, so an earlier in-flight request cannot overwrite a newer one.
     */
    private String requestId;
    /**
     * True while loadingMoreView is attached as a footer, so the scroll callback adds it at most
     * once until a short page swaps it for footerView.
     */
    private boolean footerLoadingAdded = false;
    /**
     * Starts false, so no scroll-triggered load happens before the first response; set from each
     * matching response, set to true on a request error and cleared right after a scroll-triggered
     * request.
     */
    private boolean hasMoreData;

    /**
     * The arguments must carry a MomentInfo under "bundle_data_moment_info", which onCreate reads
     * back.
     */
    public static MomentDetailCommentMsgFragment getInstance(Bundle args) {
        MomentDetailCommentMsgFragment f = new MomentDetailCommentMsgFragment();
        f.setArguments(args);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentInfo = (MomentInfo) getArguments().getSerializable("bundle_data_moment_info");

        // The parent comes from MomentDetailFragment's static accessor and may be null, which
        // onCreateView checks before registering the load listener.
        parentFragment = MomentDetailFragment.getInstance();
        // Announces tab 1, the comments tab, for this moment to IMomentClient listeners such as
        // MomentBodyListTabPosition below and in MomentDetailFragmentContainer.
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMomentClient.class, "MomentBodyListTabPosition", 1, momentInfo.mid);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moment_comment, container, false);
        footerView = inflater.inflate(com.ixnofen.R.layout.item_home_footer, null, false);
        loadingMoreView = LayoutInflater.from(getContext()).inflate(R.layout.moment_layout_loading_more, null);
        // initView runs first so the adapter is set before any response can reach showMomentList.
        initView(rootView);
        if (!ValidUtils.isNull(momentInfo)) {
            // First page: the cursor is still "0" and 0 and the type is 1; the loading status
            // stays until showMomentList calls hideStatus.
            requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, 1);
            showMomentTabLoading(rootView);
        } else {
            showReloadStatus();
        }

        // Screen height in pixels, captured once and used by the listener below to judge how near
        // the last row is to the bottom.
        final DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        if (parentFragment != null)
            parentFragment.setOnLoadTabDataListener(new MomentDetailFragment.OnLoadTabDataListener() {
                @Override
                public void loadMoreMoments(String mid, String lastID, long lastTimeStamp, int size, int type) {
                    MLogger.info(this, "mid is " + mid
                            + "lastID is " + lastID
                            + "lastTimeStamp is " + lastTimeStamp
                            + "size is " + size
                            + "type is " + type);
                    // Needs at least two loaded comments and a laid-out first row, since that
                    // row's height is the distance unit below.
                    if (commentAdapter == null || commentAdapter.getCount() <= 1 || commentListView == null || commentListView.getChildAt(0) == null) {
                        return;
                    }

                    int height = commentListView.getChildAt(0).getHeight();
                    // The loading footer is added only when the adapter holds exactly one full
                    // page; once later pages push the count past pageSize, this check no longer
                    // adds it.
                    if (commentAdapter.getCount() == pageSize && hasMoreData && !footerLoadingAdded) {
                        commentListView.addFooterView(loadingMoreView);
                        footerLoadingAdded = true;
                    }
                    int[] locationXY = new int[2];
                    // getChildAt indexes the visible child views; when no child exists at that
                    // index, locationXY stays {0,0} and y is 0.
                    if (commentListView.getChildAt(commentAdapter.getCount() - 1) != null) {
                        commentListView.getChildAt(commentAdapter.getCount() - 1).getLocationOnScreen(locationXY);
                    }
                    // Example: on a 1920-pixel screen with 200-pixel rows, a request fires when y
                    // is from 1421 to 1720, so the row's top is between one and two and a half row
                    // heights above the bottom; y of 0 gives 1920, which is too far, so nothing
                    // fires.
                    int y = locationXY[1];

                    // load the next page once the last item comes close to the bottom of the screen
                    if (dm.heightPixels - y >= height && dm.heightPixels - y < height * 2.5 && hasMoreData) {
                        requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, 1);
                        // Cleared until the matching response or an error arrives, so further
                        // scroll callbacks do not send duplicate page requests.
                        hasMoreData = false;
                    }
                }
            });

        return rootView;
    }


    private void initView(View rootView) {
        commentListView = (ReMeasureListView) rootView.findViewById(R.id.comment_list);
            commentAdapter = new MomentCommentAdapter(getActivity());

            // Adding a footer before setAdapter and then removing it makes the ListView wrap the
            // adapter for footers, which older Android versions need for the footers that
            // showMomentList and the scroll listener add later.
            commentListView.addFooterView(footerView);
            commentListView.setAdapter(commentAdapter);
            commentListView.removeFooterView(footerView);
    }


    public void requestMomentList(String mid, String lastID, long lastTimeStamp, int size, int type) {
        // The stored id lets onQueryMomentDetailListRsp ignore responses to earlier calls.
        requestId = CoreManager.getCore(MomentService.class).queryMomentDetailList(mid, lastID, lastTimeStamp, size, type);
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onCommentNotify(int retCode, String retMsg) {
        // On success the list restarts: the cursor goes back to the first page, and isLoadingList
        // forces the response to be shown even if this tab is hidden or another tab is selected.
        if (retCode == 0 && momentInfo != null) {
            isLoadingList = true;
            mLastTimeStamp = 0;
            lastMid = "0";
            // The refreshing flag makes showMomentList clear the old comments before adding the
            // new first page; the moment itself is also queried again.
            CoreManager.getCore(MomentService.class).setListRefreshing(true);
            requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, 1);
            CoreManager.getCore(MomentService.class).queryMoment(momentInfo.mid);
        } else {
            isLoadingList = false;
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void MomentDetailListReqError(EntError error) {
        MLogger.error(this, "==MomentDetailListReqError==");
        // hasMoreData is set again so the next scroll callback retries the same cursor; the reload
        // status appears only when nothing is loaded, so existing comments stay visible.
        isLoadingList = false;
        hasMoreData = true;
        if (commentAdapter.getCount() == 0) {
            MLogger.error(this, " == MomentDetailListReqError showDataLoadFail() == ");
            showReloadStatus();
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void MomentBodyListTabPosition(int postion, String mid) {
        // Only positions for this moment are taken; tabPosition is later compared with a
        // response's type to decide whether to show it.
        if (mid != null && mid.equals(momentInfo.mid)) {
            MLogger.debug(this, "MomentBodyListTabPosition postion = " + postion);
            tabPosition = postion;
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onQueryMomentDetailListRsp(int retCode, int type, List<MomentInfo> momentInfo, String requestId) {
        // Only the response to this fragment's latest request is handled; responses carrying other
        // ids are ignored. It re-arms the scroll-triggered page load unless a short (last) page
        // came.
        if (!ValidUtils.isBlank(this.requestId) && this.requestId.equals(requestId)) {
            // A failure keeps loading possible so a retry can happen, and a success allows more
            // only after a full page. Example: retCode 0 with 20 items gives true, with 7 items or
            // null gives false, and retCode 1 gives true.
            hasMoreData = retCode != 0 || (momentInfo != null && momentInfo.size() >= pageSize);
            MLogger.info(this, "onQueryMomentDetailListRsp result = " + retCode + " type = " + type + " mTabPosition = " + tabPosition + " momentInfo = " + momentInfo);
            if (!ValidUtils.isEmpty(momentInfo)) {
                MLogger.info(this, "momentInfo.size = " + momentInfo.size());
            }
            // Together the two checks show the result whenever isLoadingList is set, and otherwise
            // only when this tab is visible and tabPosition equals the response type.
            // showMomentList clears isLoadingList, so once the first branch runs the second
            // condition fails and the list is not shown twice.
            if (isLoadingList && isHidden() && tabPosition != type) {
                showMomentList(retCode, momentInfo);
            }

            if (!isHidden() || isLoadingList) {
                if (tabPosition == type || isLoadingList) {
                    showMomentList(retCode, momentInfo);
                }
            }
        }

    }

    private void showMomentList(int result, List<MomentInfo> momentInfo){
       // Clears any loading or error status first; the end footer is removed here and added back
       // below only if this page ends the list.
       hideStatus();
        if (footerView != null && commentListView.getFooterViewsCount() > 0 && commentListView.getAdapter() != null) {
            commentListView.removeFooterView(footerView);
        }
        if (result == 0) {
            if (!ValidUtils.isEmpty(momentInfo)) {
                // The last item's timestamp and mid become the cursor for the next page.
                mLastTimeStamp = momentInfo.get(momentInfo.size() - 1).timeStamp;
                lastMid = momentInfo.get(momentInfo.size() - 1).mid;
                // Set by onCommentNotify; when true the old comments are replaced rather than
                // extended.
                if (CoreManager.getCore(MomentService.class).isListRefreshing()) {
                    commentAdapter.clearMoments();
                }
                commentAdapter.addMoments(momentInfo);
                // A short page is the last one: the loading footer is swapped for the end footer
                // and footerLoadingAdded is cleared. Example: a 7-item page after a full 20-item
                // page leaves 27 rows followed by the end footer.
                if (momentInfo.size() < pageSize && footerView != null) {
                    commentListView.removeFooterView(loadingMoreView);
                    commentListView.addFooterView(footerView);
                    footerLoadingAdded = false;
                }
            } else if (commentAdapter.getCount() == 0) {
                // An empty first page shows the no-comment message instead of a list.
                showNoMomentTabData(getString(com.ixnofen.R.string.moment_tab_no_comment_data));
            } else if (footerView != null) {
                // An empty page after earlier ones also marks the end of the list.
                commentListView.removeFooterView(loadingMoreView);
                commentListView.addFooterView(footerView);
                footerLoadingAdded = false;
            }

        } else {
            // A failed request shows the reload status only when no comments are on screen;
            // otherwise the list already shown is kept.
            if (commentAdapter.getCount() == 0) {
                showReloadStatus();
            }
        }
        // Cleared in every case, so later responses go through the visibility and tab checks
        // again.
        isLoadingList = false;
    }

    private void showReloadStatus() {
        showMomentTabReload();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ValidUtils.isNull(momentInfo)) {
                    showMomentTabLoading(rootView);
                    requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, tabPosition);
                }
            }
        };
    }

    /**
     * Holds the loaded comments in arrival order and builds rows with MomentItemViewBuilder; view
     * reuse relies on each created view carrying a ViewHolder tag, since getView casts getTag() to
     * it.
     */
    private class MomentCommentAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private MomentItemViewBuilder renderer;
        private List<MomentInfo> moments = new ArrayList<MomentInfo>();

        public MomentCommentAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            renderer = new MomentItemViewBuilder(mContext);
        }

        /**
         * Appends without removing duplicates; callers clear first when restarting from the first
         * page.
         */
        public void addMoments(List<MomentInfo> momentInfos) {
            moments.addAll(momentInfos);
            notifyDataSetChanged();
        }

        public void clearMoments() {
            moments.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return moments.size();
        }

        public MomentInfo getMomentAt(int position) {
            return moments.get(position);
        }

        @Override
        public Object getItem(int i) {
            return getMomentAt(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids change after clearMoments.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final MomentInfo info = getMomentAt(position);
            if (convertView == null) {
                convertView = renderer.createView(info);
            } else {
                renderer.bindData((MomentItemViewBuilder.ViewHolder) convertView.getTag(), info);
            }
            ((MomentItemViewBuilder.ViewHolder) convertView.getTag()).itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener is set again on every bind so it captures the comment now
                    // shown in this recycled view; logged-out users get the login dialog, and
                    // others open a reply to this comment's author on the current moment.
                    if (!isLogined()) {
                        showLoginDialog();
                    } else {
                        NavigationUtils.toMomentCommentOrReply(mContext, momentInfo.mid, info.uid, info.name);
                    }

                }
            });
            return convertView;
        }
    }


}
