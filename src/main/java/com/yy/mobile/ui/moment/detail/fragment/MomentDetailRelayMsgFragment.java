/*
 * Shows, in one pager tab of a moment's detail screen, the list of moments returned by the
 * detail-list query, fetched in pages of 20. onCreate reads the MomentInfo from the arguments.
 * onCreateView sends the first request and registers a listener on the parent detail fragment that
 * asks for the next page when the last row nears the bottom of the screen. Responses arrive
 * through the @CoreEvent handlers. A response is matched to the current request by requestId, and
 * showMomentList then appends its rows and moves the paging cursor forward. A successful publish
 * resets the cursor and reloads from the first page.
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
 * <p>动态详情转发消息模块</p>
 */
public class MomentDetailRelayMsgFragment extends PagerFragment {
    private boolean dataLoaded = false;
    private boolean dataParsed = false;
    private MomentDetailFragment detailFragment;

    /**
     * The paging cursor holds the timestamp and mid of the last row received. The values 0 and "0"
     * ask for the first page.
     */
    private long mLastTimeStamp = 0;
    private String lastMid = "0";
    /**
     * Starts false, so the scroll listener sends nothing until a response says a full page
     * arrived. It is cleared when a page request goes out and set again by the response or the
     * error handler.
     */
    private boolean hasMore;

    private RelayMsgAdapter adapter;
    ReMeasureListView commentList;
    protected MomentInfo momentInfo;
    private static final int pageSize = 20;
    private View footerView;
    private View loadMoreView;
    /**
     * Holds the id returned by the latest queryMomentDetailList call. onQueryMomentDetailListRsp
     * drops responses carrying any other id, so each new request supersedes the previous one.
     */
    private String requestId;
    private View rootView;
    private EndlessListScrollListener scrollListener;
    private StatusLayout statusLayout;
    private View statusView;
    /**
     * Set by MomentBodyListTabPosition events for this moment's mid. A response is shown only when
     * its type equals this value, apart from the waitingRefresh case.
     */
    private int tabPosition = 0;

    /**
     * if true, we are waiting refresh after sending new moment
     */
    private boolean waitingRefresh;

    public static MomentDetailRelayMsgFragment getInstance(Bundle bundle) {

        MomentDetailRelayMsgFragment fragment = new MomentDetailRelayMsgFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentInfo = (MomentInfo) getArguments().getSerializable("bundle_data_moment_info");
        detailFragment = MomentDetailFragment.getInstance();
        // Broadcasts tab 0 for this mid, so MomentBodyListTabPosition handlers for this moment
        // start on the first tab.
        CoreManager.getCore(ClientNotifier.class).notifyClient(IMomentClient.class, "MomentBodyListTabPosition", 0, momentInfo.mid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moment_comment, container, false);
        // footerView marks the end of the list, while loadMoreView is the loading-more indicator.
        // showMomentList swaps one for the other.
        footerView = inflater.inflate(com.ixnofen.R.layout.item_home_footer, null, false); // 加载更多
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.moment_layout_loading_more, null);
        initView(rootView);

        if(!ValidUtils.isNull(momentInfo)){
            requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, 0);
            showMomentTabLoading(rootView);
        } else {
            showReloadStatus();
        }

        // Screen metrics let the listener compare the last row's on-screen Y with the screen
        // height.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        if(detailFragment != null){
            detailFragment.setOnLoadTabDataListener(new MomentDetailFragment.OnLoadTabDataListener() {
                @Override
                public void loadMoreMoments(String mid, String lastID, long lastTimeStamp, final int size, int type) {
                    MLogger.info(this, "mid is " + mid + "lastID is " + lastID + "lastTimeStamp is " + lastTimeStamp + "size is " + size + "type is " + type);
                    // Needs at least two rows and a laid-out first child, whose height is used as
                    // the unit row height in the trigger test below.
                    if(adapter != null && adapter.getCount() > 1 && commentList != null && commentList.getChildAt(0) != null) {
                        int itemHeight = commentList.getChildAt(0).getHeight();
                        // The loading footer is added only when exactly one full page (20 rows) is
                        // listed and more may follow. footerAdded stops it from being added twice.
                        if (adapter.getCount() == pageSize && hasMore) {
                            if (!footerAdded) {
                                commentList.addFooterView(loadMoreView);
                                footerAdded = true;
                            }
                        }
                        int[] location = new int[2];
                        // getChildAt takes an index among the visible children, so the last
                        // adapter row may be missing. In that case location stays {0,0}, and the
                        // test below fails because the gap equals the whole screen height.
                        if (commentList.getChildAt(adapter.getCount() - 1) != null) {
                            commentList.getChildAt(adapter.getCount() - 1).getLocationOnScreen(location);
                        }
                        int locationY = location[1];
                        // load the next page once the last item comes close to the bottom of the screen
                        if (dm.heightPixels - locationY >= itemHeight && (dm.heightPixels - locationY < itemHeight * 2.5) && hasMore) {

                            requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, 0);
                            // Blocks repeat requests from further scroll callbacks until the
                            // matching response or an error decides whether paging continues.
                            hasMore = false;
                        }
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Tracks whether loadMoreView is attached. It is reset when showMomentList replaces it with
     * the end footer.
     */
    private boolean footerAdded = false;

    private void initView(View view) {
        commentList = (ReMeasureListView) view.findViewById(R.id.comment_list);
        adapter = new RelayMsgAdapter(getActivity());
        // On older Android versions, ListView accepts footers later only if one was present when
        // setAdapter wrapped the adapter. Adding and then removing footerView around setAdapter
        // sets that up without showing a footer.
        commentList.addFooterView(footerView);
        commentList.setAdapter(adapter);
        commentList.removeFooterView(footerView);
    }

    public void requestMomentList(String mid, String lastId, long stamp, int size, int type) {
        requestId = CoreManager.getCore(MomentService.class).queryMomentDetailList(mid, lastId, stamp, size, type);
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void MomentDetailListReqError(EntError entError) {
        MLogger.error(this, "==MomentDetailListReqError==");
        // The reload screen appears only when nothing is listed. With rows already shown, the
        // error leaves the list as it is.
        if (adapter.getCount() == 0) {
            MLogger.error(this, " == MomentDetailListReqError showDataLoadFail() == ");
            showReloadStatus();
        }
        // Re-arms paging, so the next scroll callback retries the same cursor.
        hasMore = true;
        waitingRefresh = false;
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void MomentBodyListTabPosition(int position, String mid) {
        // Tab changes for other moments are ignored.
        if (mid != null && mid.equals(momentInfo.mid)) {
            MLogger.debug(this, "MomentBodyListTabPosition postion = " + position);
            tabPosition = position;
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onPublishMomentResult(long resultCode, String resultMsg, String outDatas){
        // On result code 0, the cursor is reset to the first page and the service is marked as
        // refreshing, so showMomentList clears the old rows before appending. The moment itself is
        // also queried again. waitingRefresh lets the response be shown even while this tab is
        // hidden.
        if(resultCode == 0 && momentInfo != null){
            waitingRefresh = true;
            mLastTimeStamp = 0;
            lastMid = "0";
            CoreManager.getCore(MomentService.class).setListRefreshing(true);
            requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, 0);
            CoreManager.getCore(MomentService.class).queryMoment(momentInfo.mid);
        } else {
            waitingRefresh = false;
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onQueryMomentDetailListRsp(int result, int type, List<MomentInfo> momentInfos, String reqID){
        // Only the matching response re-arms paging, and not once a short (last) page arrives.
        if (ValidUtils.isBlank(requestId) || !requestId.equals(reqID)) {
            return;
        }
        // A failed result keeps paging open so it can retry. A successful one keeps it open only
        // for a full page. Example: 20 items gives true, 7 items gives false.
        hasMore = result != 0 || (momentInfos != null && momentInfos.size() >= pageSize);
        MLogger.info(this, "onQueryMomentDetailListRsp result = " + result + " type = " + type
                + " mTabPosition = " + tabPosition + " momentInfo = " + momentInfos);
        if(!ValidUtils.isEmpty(momentInfos)){
            MLogger.info(this, "momentInfo.size = " + momentInfos.size());
        }

        // While a post-publish refresh is pending, a hidden fragment still applies a response
        // whose type differs from the current tab.
        if(waitingRefresh && isHidden() && tabPosition != type){
            showMomentList(result, momentInfos);
        }
        // if current view is shown
        if(!isHidden() && tabPosition == type){
            showMomentList(result, momentInfos);
        }
    }

    private void showMomentList(int result, List<MomentInfo> momentInfo) {
        hideStatus();
        // Drops the end footer first, so the branches below decide afresh which footer belongs.
        if (footerView != null && (commentList.getFooterViewsCount() > 0) && (commentList.getAdapter() != null)) {
            commentList.removeFooterView(footerView);
        }
        if(result == 0){
            if(!ValidUtils.isEmpty(momentInfo)){
                // The cursor moves to the last item of this page, and the next request continues
                // after it.
                mLastTimeStamp = momentInfo.get(momentInfo.size() - 1).timeStamp;
                lastMid = momentInfo.get(momentInfo.size() - 1).mid;
                // The refreshing flag is set by onPublishMomentResult. When it is set, the old
                // rows are replaced instead of being extended.
                if (CoreManager.getCore(MomentService.class).isListRefreshing()){
                    adapter.clearItems();
                }
                adapter.appendItems(momentInfo);
                // A page shorter than 20 means the end was reached. The loading footer is then
                // swapped for the end footer.
                if (momentInfo.size() < pageSize) {
                    if (footerView != null) {
                        commentList.removeFooterView(loadMoreView);
                        commentList.addFooterView(footerView);
                        footerAdded = false;
                    }
                }
            } else {
                // An empty page shows the empty-tab text if nothing is listed. Otherwise it only
                // marks the end of the list.
                if (adapter.getCount() == 0) {
                    showNoMomentTabData(getString(com.ixnofen.R.string.moment_tab_no_relay_data));
                } else {
                    if (footerView != null) {
                        commentList.removeFooterView(loadMoreView);
                        commentList.addFooterView(footerView);
                        footerAdded = false;
                    }
                }
            }
        } else {
            if (adapter.getCount() == 0) {
                showReloadStatus();
            }
        }
        // Any response that reaches this method ends the post-publish wait.
        waitingRefresh = false;
    }

    private void showReloadStatus() {
        showMomentTabReload();
    }

    /**
     * Holds the MomentInfo rows in arrival order, growing page by page. Row views are built and
     * rebound by MomentItemViewBuilder.
     */
    private class RelayMsgAdapter extends BaseAdapter {

        private List<MomentInfo> items = new ArrayList<>();

        private Context mContext;
        private LayoutInflater mInflater;
        private MomentItemViewBuilder itemViewBuilder;

        public RelayMsgAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            itemViewBuilder = new MomentItemViewBuilder(mContext);
        }

        public void appendItems(List<MomentInfo> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void clearItems(){
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getMomentItem(i);
        }

        public MomentInfo getMomentItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final MomentInfo momentItem = getMomentItem(i);
            // A recycled view is rebound through the ViewHolder kept in its tag, so createView
            // must leave that tag set. The cast below depends on it for both paths.
            if (view == null) {
                view = itemViewBuilder.createView(momentItem);
            } else {
                itemViewBuilder.bindData((MomentItemViewBuilder.ViewHolder) view.getTag(), momentItem);
            }

            // 未登录时弹出登录框
            ((MomentItemViewBuilder.ViewHolder) view.getTag()).itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isLogined()){
                        showLoginDialog();
                    }
                }
            });

            return view;
        }
    }

    /**
     * Retries from the current cursor and passes tabPosition as the request type, whereas the
     * first load in onCreateView always sends 0.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ValidUtils.isNull(momentInfo)) {
                    showMomentTabLoading(rootView);
                    requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, tabPosition);
                }
            }
        };
    }

}
