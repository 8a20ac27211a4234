/*
 * Shows the users who liked a moment as one tab of the moment detail page, loaded page by page
 * from MomentService. onCreateView sends the first query with a start cursor (lastMid "0",
 * timestamp 0) and pageSize 20. After that, the detail fragment's scroll callback asks for the
 * next page when the last row nears the bottom of the screen. Responses arrive as @CoreEvent
 * callbacks: onQueryMomentDetailListRsp drops any whose query id is not the latest requestId, and
 * handleListResult appends the rows, moves the cursor to the last item and swaps the loading
 * footer for the end footer. A successful like resets the cursor and reloads from the top. hasMore
 * limits paging to one request at a time, and awaitingLikeRsp lets the reload through while the
 * tab is hidden.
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
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.KickOffAwareHost;
import com.yy.mobile.ui.moment.detail.MomentDetailFragment;
import com.yy.mobile.ui.moment.msgParser.MomentItemRenderer;
import com.yy.mobile.ui.shenqu.videoplayer.ShenquPersonInfoHandler;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailLikeMsgFragment extends PagerFragment{
    private boolean unusedFlag = false;
    private MomentListAdapter adapter;
    ReMeasureListView listView;
    protected MomentInfo momentInfo ;
    private View loadMoreView;
    private StatusLayout statusLayout;
    private MomentDetailFragment detailFragment;
    private View tabView;
    /**
     * Used both as the request size and as the end test: a page shorter than 20 means no further
     * pages.
     */
    private static final int pageSize = 20 ;
    private boolean awaitingLikeRsp;  // waiting for loading like tab data, after click heart icon
    /**
     * Id returned by the latest queryMomentDetailList call; responses carrying any other id are
     * ignored, so only the newest request is applied.
     */
    private String requestId;
    private boolean pendingLoad = false;
    /**
     * Paging cursor, together with lastMid: the timestamp and mid of the last loaded item. 0 and
     * "0" request the first page, and a like resets both to those values.
     */
    private long mLastTimeStamp = 0;
    private String lastMid = "0";
    /**
     * Tab type last announced for this moment; onQueryMomentDetailListRsp compares it with the
     * response type.
     */
    private int tabPosition = 0;
    private View footerView;
    /**
     * True while loadMoreView is attached as a footer, so the scroll callback does not add it
     * twice.
     */
    private boolean footerAdded = false;
    private EndlessListScrollListener scrollListener;
    /**
     * Set by every response (true unless a successful page was short) and by errors; cleared when
     * the scroll callback sends a page request.
     */
    private boolean hasMore;

    /**
     * The arguments must hold a MomentInfo under "bundle_data_moment_info", because onCreate reads
     * it and dereferences its mid straight away.
     */
    public static MomentDetailLikeMsgFragment getInstance(Bundle args) {
        MomentDetailLikeMsgFragment fragment = new MomentDetailLikeMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        momentInfo = (MomentInfo) getArguments().getSerializable("bundle_data_moment_info");
        detailFragment = MomentDetailFragment.getInstance();
        // Announces tab position 2 for this mid; 2 is also the type this fragment passes on every
        // like-list request except the reload listener's.
        CoreManager.getCore(ClientNotifier.class).notifyClients(IMomentClient.class, "MomentBodyListTabPosition", 2, momentInfo.mid);
    }

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moment_comment, container, false);
        footerView = inflater.inflate(com.ixnofen.R.layout.item_home_footer, null, false);
        loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.moment_layout_loading_more, null);

        initView(rootView);

        if (!ValidUtils.isNull(momentInfo)) {
            // First page, with the cursor still at its start values.
            requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, 2);
            showMomentTabLoading(rootView);
        } else {
            showReloadTab();
        }

        // Screen size is read once here; the scroll callback compares it with the last row's
        // position on screen.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        if (null != detailFragment) {
            // The listener's arguments are only logged; the request it sends uses this fragment's
            // own mid and cursor.
            detailFragment.setOnLoadTabDataListener(new MomentDetailFragment.OnLoadTabDataListener() {
                @Override
                public void loadMoreMoments(String mid, String lastId, long lastTimeStamp, int size, int type) {
                    MLogger.info(this, "mid is " + mid +"lastID is " +lastId + "lastTimeStamp is " + lastTimeStamp
                            + "size is " +size + "type is " + type);
                    // Row height is measured from the first visible child, so at least two rows
                    // and a laid-out first child are required.
                    if (null == adapter || adapter.getCount() <= 1 || null == listView
                            || null == listView.getChildAt(0))  {
                        return;
                    }
                    int height = listView.getChildAt(0).getHeight();

                    // The loading footer appears only when exactly one full page (20 rows) is
                    // loaded and more are expected.
                    if (adapter.getCount() == pageSize && hasMore && !footerAdded) {
                        listView.addFooterView(loadMoreView);
                        footerAdded = true;
                    }

                    int[] location = new int[2];
                    // If that child is not attached, location stays {0, 0}, so y is 0 and, on any
                    // screen taller than 2.5 row heights, the test below fails.
                    if (null != listView.getChildAt(adapter.getCount() - 1)) {
                        listView.getChildAt(adapter.getCount() -1 ).getLocationOnScreen(location);
                    }
                    int y = location[1];

                    // load the next page once the last item is scrolled into the lower part of the screen
                    if (displayMetrics.heightPixels - y >= height && displayMetrics.heightPixels - y < 2.5 * height){
                        // Example: with rows 200 px tall on a 1920 px screen, a request is sent
                        // while the last row's top y is above 1420 and at most 1720.
                        if (hasMore) {
                            requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, 2);
                            // Cleared so that only one page request is in flight. The matching
                            // response or an error sets it again.
                            hasMore = false;
                        }
                    }
                }
            });
        }
        return rootView;
    }

    private void initView(View view){
        listView =  (ReMeasureListView) view.findViewById(R.id.comment_list);

        adapter = new MomentListAdapter(getActivity());

        // adding a footer before setAdapter lets footers be added later on
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // Removed at once so the list starts with no footer; handleListResult adds footerView back
        // when the data runs out.
        listView.removeFooterView(footerView);

        adapter.notifyDataSetChanged();
    }

    public void requestMomentList(String mid, String lastId, long lastTimeStamp, int size, int type) {
        // Overwriting requestId means any request still in flight is ignored when its response
        // arrives.
        requestId = CoreManager.getCore(MomentService.class).queryMomentDetailList(mid,lastId,lastTimeStamp,size,type);
    }

    /**
     * Holds rows in the order pages arrive; pages accumulate until clearMoments runs on a refresh.
     */
    private class MomentListAdapter extends BaseAdapter {
        private Context mContext;
        private List<MomentInfo> moments = new ArrayList<>();
        private LayoutInflater mInflater;

        public MomentListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        public void addMoments(List<MomentInfo> list) {
            moments.addAll(list);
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

        public MomentInfo getMoment(int position) {
            return moments.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getMoment(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the list is cleared and refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final MomentInfo moment = getMoment(position);

            // A new row is inflated and bound here, and its clicks open the person page directly.
            // Recycled rows below open the profile through showUserProfile instead.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_moment_like, null);
                holder = new ViewHolder();
                holder.itemLayout = convertView.findViewById(R.id.rl_moment_item);
                holder.portraitView = (CircleImageView) convertView.findViewById(R.id.moment_portrait);
                holder.nameView = (TextView) convertView.findViewById(R.id.moment_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.moment_time);

                ImageLoader.getInstance().loadImage(moment.icon, holder.portraitView,
                        DecodeOptions.getFullSizeRgb565Options(), com.ixnofen.R.drawable.default_portrait);

                holder.nameView.setText(moment.name);
                holder.timeView.setText(MomentItemRenderer.formatTime(moment.timeStamp));

                // Each click reports a statistic with the current user's id before navigating to
                // the liker's uid.
                holder.portraitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0013");
                        NavigationUtils.toPersonPage(getContext(), moment.uid);
                    }
                });

                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0013");
                        NavigationUtils.toPersonPage(getContext(), moment.uid);
                    }
                });

                holder.authIcon = (RecycleImageView) convertView.findViewById(R.id.img_auth_v_big);
                convertView.setTag(holder);
            } else {
                // A recycled row still shows the previous moment, so every field is rebound. The
                // listeners are replaced so that they capture the current moment.
                holder = (ViewHolder) convertView.getTag();
                ImageLoader.getInstance().loadImage(moment.icon, holder.portraitView,
                        DecodeOptions.getFullSizeRgb565Options(), com.ixnofen.R.drawable.default_portrait);

                holder.nameView.setText(moment.name);
                holder.timeView.setText(MomentItemRenderer.formatTime(moment.timeStamp));

                holder.portraitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0013");
                        showUserProfile(moment.uid);
                    }
                });

                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50501", "0013");
                        showUserProfile(moment.uid);
                    }
                });
            }

            // Identity 1 and identity 2 each select an auth badge; any other value hides the view,
            // which also clears a badge left over from a recycled row.
            if(moment.identity == 1){
                ImageLoader.getInstance().loadImageResource(com.ixnofen.R.drawable.common_portrait_auth_v_1, holder.authIcon, DecodeOptions.getFullSizeRgb565Options());
                holder.authIcon.setVisibility(View.VISIBLE);
            }else if(moment.identity == 2){
                ImageLoader.getInstance().loadImageResource(com.ixnofen.R.drawable.common_portrait_auth_v_10, holder.authIcon, DecodeOptions.getFullSizeRgb565Options());
                holder.authIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authIcon.setVisibility(View.GONE);
            }

            return convertView;
        }
        /**
         * Casts the adapter's context, which is getActivity(), to KickOffAwareHost, so the
         * activity must implement it; the profile opens only when the lookup returns non-null
         * info.
         */
        public void showUserProfile(final long uid) {
            ShenquPersonInfoHandler.newInstance().requestEntUserInfo((KickOffAwareHost) mContext, false, uid, new ShenquPersonInfoHandlerApi.EntInfoListener() {
                @Override
                public void onRetrieve(EntUserInfo retriveInfo) {
                    if (null != retriveInfo) {
                        NavigationUtils.toProfileDefault(getActivity(), retriveInfo.uid);
                    }
                }
            });
        }

        /**
         * Stored in the row's tag so recycled rows skip the findViewById calls.
         */
        public class ViewHolder {
            public View itemLayout;
            public CircleImageView portraitView;
            public TextView nameView;
            public TextView timeView;
            public RecycleImageView authIcon;
        }
    }

    /**
     * Result 0 starts a full reload. The cursor is reset and the refresh flag is set so
     * handleListResult clears the old rows. The first page and the moment itself are queried
     * again. awaitingLikeRsp lets the response in even if this tab is hidden.
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void onAddLikeMomentRsp(int result,String reason){
        MLogger.debug(this, "onAddLikeMomentRsp "+result);
        if (0 == result && null != momentInfo) {
            awaitingLikeRsp = true;
            mLastTimeStamp = 0;
            lastMid = "0";
            CoreManager.getCore(MomentService.class).setListRefreshing(true);
            requestMomentList(momentInfo.mid, lastMid, mLastTimeStamp, pageSize, 2);
            CoreManager.getCore(MomentService.class).queryMoment(momentInfo.mid);
        } else {
            awaitingLikeRsp = false;
        }

    }
    /**
     * Re-enables scroll paging so the page can be retried; the reload view appears only when there
     * are no rows to keep showing.
     */
    @CoreEvent(clientClass = IMomentClient.class)
    public void MomentDetailListReqError(EntError error) {
        MLogger.error(this, "==MomentDetailListReqError==");
        awaitingLikeRsp = false;
        hasMore = true;

        if (0 == adapter.getCount()) {
            MLogger.error(this, " == MomentDetailListReqError showDataLoadFail() == ");
            showReloadTab();
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void MomentBodyListTabPosition(int postion, String id) {

        // Only announcements for this fragment's own moment update tabPosition.
        if ((id != null) && (id.equals(momentInfo.mid))) {
            MLogger.debug(this, "MomentBodyListTabPosition postion = " + postion);
            this.tabPosition = postion;
        }
    }

    @CoreEvent(clientClass = IMomentClient.class)
    public void onQueryMomentDetailListRsp(int result,
                                           int type,
                                           List<MomentInfo> momentInfo,
                                           String queryid) {
        // Rejects stale or foreign responses, as well as any response that arrives before this
        // fragment has sent a request.
        if (ValidUtils.isBlank(requestId) || !requestId.equals(queryid)) {
            return;
        }
        // Scroll paging is re-enabled unless a short (last) page arrived.
        hasMore = result != 0 || (momentInfo != null && momentInfo.size() >= pageSize);
        MLogger.info(this, "onQueryMomentDetailListRsp result = " + result + " type = " + type + " mTabPosition = " + tabPosition + " momentInfo = " +momentInfo);
        if (!ValidUtils.isEmpty(momentInfo)) {
            MLogger.info(this, "momentInfo.size = " + momentInfo.size());
        }
        // A like-triggered reload is applied even while the tab is hidden and another tab's type
        // is selected.
        if (awaitingLikeRsp && isHidden() && (tabPosition != type)) {
            handleListResult(result, momentInfo);
        }

        // handleListResult clears awaitingLikeRsp, so a response already handled in the block
        // above is not applied a second time here.
        if (!isHidden() || awaitingLikeRsp) {
            if ((tabPosition == type) || awaitingLikeRsp) {
                handleListResult(result, momentInfo);
            }
        }

    }

    /**
     * Applies one page of results to the list, the footers and the paging cursor.
     */
    private void handleListResult(final int result, List<MomentInfo> momentInfoList) {
        hideStatus();

        // Drops any existing end footer first, so it is never attached twice.
        if (null != footerView && listView.getFooterViewsCount() > 0 && null != listView.getAdapter()) {
            listView.removeFooterView(footerView);
        }

        if (result == 0) {
            // An empty page shows the no-likes message if nothing is loaded; otherwise it marks
            // the end by swapping the loading footer for the end footer.
            if (ValidUtils.isEmpty(momentInfoList)) {
                if (adapter.getCount() == 0) {
                    showNoMomentTabData(getString(com.ixnofen.R.string.moment_tab_no_like_data));
                } else {
                    if (null != footerView) {
                        listView.removeFooterView(loadMoreView);
                        listView.addFooterView(footerView);
                        footerAdded = false;
                    }
                }
            } else {
                // The next request continues after the last item of this page.
                mLastTimeStamp = momentInfoList.get(momentInfoList.size() - 1).timeStamp;
                lastMid = momentInfoList.get(momentInfoList.size() - 1).mid;

                // The refresh flag is set by onAddLikeMomentRsp, so a reload replaces the rows
                // instead of appending a duplicate first page.
                if (CoreManager.getCore(MomentService.class).isListRefreshing()) {
                    adapter.clearMoments();
                }
                adapter.addMoments(momentInfoList);

                if (momentInfoList.size() < pageSize && null != footerView) {
                    listView.removeFooterView(loadMoreView);
                    listView.addFooterView(footerView);
                    footerAdded = false;
                }
            }
        } else {
            // On failure, rows already shown are kept; the reload view appears only when the list
            // is empty.
            if (0 == adapter.getCount()) {
                showReloadTab();
            }
        }
        awaitingLikeRsp = false;
    }


    private void showReloadTab(){
        showMomentTabReload();
    }

    /**
     * The retry reuses the current cursor and sends tabPosition as the type.
     */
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
}
