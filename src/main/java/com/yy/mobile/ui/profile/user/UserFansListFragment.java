/*
 * Shows a paged list of the fans of the user whose uid arrives in the fragment arguments.
 * requestFansList sends each page query to the artist core, and onUserFansListRsp parses the rows
 * into a uid, a rank and a fan count, keeping the rank and count in uid-keyed maps. It then passes
 * the uids on to the user core and the artist core. onRequestBasicUserInfo gives the returned user
 * info to the adapter, replacing the list while isRefreshing is set and appending otherwise.
 * pageNo, noMoreData and isRefreshing are shared by pull-down refresh, the endless scroll
 * listener, the reload click and onResume, and a timeout runnable closes the indicators when no
 * answer arrives.
 */
package com.yy.mobile.ui.profile.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.duowan.mobile.utils.CollectionUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.ent.artist.ArtistUintConstants;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFansListFragment extends PagerFragment {
    /**
     * Argument key written by instance() and read back in onCreate.
     */
    public final static String EXTRA_UID = "extra_uid";

    /**
     * Each requestFansList call restarts this delay, and a response for mUid cancels it.
     */
    private static final int REQUEST_TIMEOUT_MS = 10000;

    private long mUid;
    /**
     * 1-based page number sent with each request; pull-down and reload reset it to 1, and every
     * response for mUid increments it.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Set when a page comes back with fewer than pageSize rows, which stops endless loading; only
     * a pull-down refresh clears it.
     */
    private boolean noMoreData = false;
    /**
     * Chooses in applyUserInfoList whether incoming user info replaces the list (true) or is
     * appended to it (false).
     */
    private boolean isRefreshing = false;
    private boolean showReloadWhenOffline = true;
    private View rootView;

    /**
     * Uids still waiting for basic info; a user info callback is applied only if all of its uids
     * are in this list.
     */
    private List<Long> pendingUserIds = new ArrayList<Long>();
    private EndlessListScrollListener endlessScrollListener;
    private PullToRefreshListView pullToRefreshListView;
    private FansListAdapter fansAdapter;

    /**
     * Keyed by uid and filled across all pages; applyUserInfoList hands this map to the adapter by
     * reference.
     */
    private Map<Long, Uint32>  userFansNumMap = new HashMap<Long, Uint32>();
    private Map<Long, Integer> userRankMap    = new HashMap<Long, Integer>();

    /**
     * Reload restarts from page 1 with the loading view, and the result replaces the list.
     */
    private View.OnClickListener loadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideStatus();
            showLoading(rootView, 0, 0);
            isRefreshing = true;
            pageNo = 1;
            requestFansList(mUid, pageNo, pageSize);
        }
    };

    // Runs when a fans list request got no answer in time
    private Runnable requestTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hideStatus();
            pullToRefreshListView.onRefreshComplete();
            endlessScrollListener.onLoadComplete();
            // Existing rows stay on screen after a timeout; the reload view appears only when
            // nothing has loaded yet.
            if(CollectionUtils.empty(fansAdapter.getData())) {
                showReload(rootView, R.drawable.icon_error, R.string.click_screen_reload);
            }
        }
    };

    /**
     * The uid goes into the arguments bundle rather than a field, so Android can restore it when
     * it recreates the fragment.
     */
    public static UserFansListFragment instance(long uid) {
        UserFansListFragment fragment = new UserFansListFragment();
        Bundle data = new Bundle();
        data.putLong(EXTRA_UID, uid);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needs the fragment to be built by instance(); without arguments, getArguments() is null
        // and this line throws.
        mUid = getArguments().getLong(EXTRA_UID);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(com.duowan.mobile.R.layout.fragment_user_fanslist_layout,
                                    container,
                                    false);

        // Only the view state is set here; the first request is sent from onResume.
        if (!isNetworkAvailable()) {
            showReload(rootView, R.drawable.icon_error, R.string.click_screen_reload);
        } else {
            showLoading(rootView, 0, 0);
            isRefreshing = true;
        }
        initListView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While offline, every resume shows the reload view again.
        if (!isNetworkAvailable()) {
            if (showReloadWhenOffline) {
                showReload(rootView, R.drawable.icon_error, R.string.click_screen_reload);
            }
        } else {
            // Asks for the first page only while pageNo is still 1. It starts at 1 and advances on
            // every response for this uid.
            if (pageNo == 1) {
                requestFansList(mUid, pageNo, pageSize);
            }
        }
    }

    @CoreEvent(clientClass = IArtistClient.class)
    public void onUserFansListRsp(int result, long uid, List<Map<Uint32, String>> userlist, int offset, int listsize) {
        MLogger.info(this,"jdoe result:"+result+" uid:"+uid+" userlist:"+userlist+" offset:"+offset+" listSize:"+listsize);
        // Callbacks for any other uid leave this fragment's state untouched.
        if (mUid == uid) {
            hideStatus();
            pageNo++;

            // A response with offset 1 keeps isRefreshing as it was, so a pending refresh still
            // replaces the list when its user info arrives.
            if (offset != 1) {
                isRefreshing = false;
            }

            pullToRefreshListView.onRefreshComplete();
            endlessScrollListener.onLoadComplete();
            getHandler().removeCallbacks(requestTimeoutRunnable);
            // A non-zero result is a failure; the reload view replaces an empty list only.
            if (result != 0) {
                if (fansAdapter == null || fansAdapter.getCount() <= 0) {
                    showReload(R.drawable.icon_error, R.string.click_screen_reload);
                }
            } else {
                // An empty first page shows one of two no-fans messages, picked by whether mUid is
                // the logged-in user, and clears any earlier rows.
                if (ValidUtils.isEmpty(userlist) && offset == 1) {
                    if (mUid == CoreFactory.getAuthCore().getUserId()) {
                        showNoData(R.drawable.icon_no_anchors, com.duowan.mobile.R.string.str_my_no_fans);
                    } else {
                        showNoData(R.drawable.icon_no_anchors, com.duowan.mobile.R.string.str_ta_no_fans);
                    }
                    fansAdapter.getData().clear();
                    fansAdapter.notifyDataSetChanged();
                } else {
                    // For example, with pageSize 20 a page of 13 rows sets noMoreData, so
                    // scrolling to the end requests no further pages.
                    if (userlist.size() < pageSize) {
                        noMoreData = true;
                    }
                    List<Long> userlistTemp = new ArrayList<Long>();
                    List<Uint32> uint32UserList = new ArrayList<Uint32>();
                    for(int i = 0; i < userlist.size(); i++){
                        // Each row is a map keyed by Uint32 constants, and the uid, rank and fan
                        // count are read from it as strings.
                        String useridStr = userlist.get(i).get(ArtistUintConstants.VALUE_1);
                        String rankStr   = userlist.get(i).get(ArtistUintConstants.VALUE_5);
                        String fansNumStr= userlist.get(i).get(ArtistUintConstants.VALUE_6);

                        int rank;
                        // A missing rank counts as 0. A non-numeric rank throws
                        // NumberFormatException, which is not caught here.
                        if(StringUtils.isNullOrEmpty(rankStr)){
                            rank = 0;
                        }else {
                            rank = Integer.parseInt(rankStr);
                        }

                        // Rows with no uid are stored as 0, so all such rows share one entry in
                        // the rank and fan count maps.
                        if(StringUtils.isNullOrEmpty(useridStr)){
                            pendingUserIds.add(0L);
                            userlistTemp.add(0L);
                            userRankMap.put(0L, rank);
                            uint32UserList.add(new Uint32(0));
                        }else{
                            pendingUserIds.add(Long.parseLong(useridStr));
                            userlistTemp.add(Long.parseLong(useridStr));
                            userRankMap.put(Long.parseLong(useridStr), rank);
                            uint32UserList.add(new Uint32(useridStr));
                        }

                        // The fan count is keyed by the uid just appended; a row without a count
                        // leaves any earlier entry for that uid unchanged.
                        if(!StringUtils.isNullOrEmpty(fansNumStr)) {
                            userFansNumMap.put(userlistTemp.get(userlistTemp.size() - 1), new Uint32(fansNumStr));
                        }
                    }

                    MLogger.debug(this, "onUserFansListRsp uids = " + userlistTemp.size());
                    // userlistTemp and uint32UserList hold the same uids in row order, in Long and
                    // Uint32 form for the two cores.
                    CoreFactory.getCore(UserCore.class).joinUserIds(userlistTemp, false);

                    CoreFactory.getCore(IArtistCore.class).batchQueryFansNum(mUid, uint32UserList);
                }
            }
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> userInfoList, boolean noInfo, CoreError error, String reason) {
        MLogger.debug(this, "onRequestBasicUserInfo userIdList = " + uids.size() + " userInfoList = " + userInfoList.size());

        // Applies the info only when there is no error, the fragment is resumed, and every uid was
        // requested here. Removing the uids keeps a repeated callback from adding the same rows
        // twice.
        if (error == null && isResumed() && pendingUserIds.containsAll(uids)) {
            pendingUserIds.removeAll(uids);
            applyUserInfoList(userInfoList);
        }
    }

    @CoreEvent(clientClass = IArtistClient.class)
    public void onBatchQueryFansNumRsp(int code, long targetUid, Map<Uint32, Uint32> fansnumlist) {
        MLogger.debug(this, "onBatchQueryFansNumRsp uid = " + targetUid + " fansnumlist = " + fansnumlist.toString());

        // Only successful replies (code 0) for this list's owner reach the adapter.
        if(mUid == targetUid && code == 0){
                fansAdapter.setFansNumbers(fansnumlist);
        }
    }

    private synchronized void applyUserInfoList(List<UserInfo> userInfoList) {
        // The maps are shared by reference, so entries added by later pages are visible to the
        // adapter without reassigning them.
        fansAdapter.anchorFlagMap = userRankMap;
        fansAdapter.authLevelMap  = userFansNumMap;

        if (isRefreshing) {
            fansAdapter.setData(userInfoList);
        } else {
            fansAdapter.appendData(userInfoList);
        }

        pullToRefreshListView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
    }

    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(com.duowan.mobile.R.id.lv_list);
        // Only pull-down is enabled. Further pages come from the endless scroll listener, so
        // onPullUpToRefresh is left empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        fansAdapter = new FansListAdapter(getActivity());
        pullToRefreshListView.setAdapter(fansAdapter);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(itemClickListener);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!checkNetToast()) {
                    // With no network the timeout runnable is posted at once; it closes the pull
                    // indicator and shows reload if the list is empty.
                    getHandler().post(requestTimeoutRunnable);
                } else {
                    isRefreshing = true;
                    pageNo = 1;
                    noMoreData = false;
                    requestFansList(mUid, pageNo, pageSize);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.status_layout));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Loads the page after the last one received; pageNo already points there because
                // each response incremented it.
                isRefreshing = false;
                requestFansList(mUid, pageNo, pageSize);
            }

            @Override
            public boolean shouldLoadData() {
                if (!noMoreData && isNetworkAvailable()) {
                    return true;
                } else {
                    // When loading is refused, the footer's loading state is closed after 500 ms
                    // instead of staying open.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
            }
        });

        pullToRefreshListView.setOnScrollListener(endlessScrollListener);
    }

    // Sends the request and arms the timeout fallback
    private void requestFansList(long uid, int pageNo, int pageSize) {
        CoreFactory.getCore(IArtistCore.class).queryUserFansList(uid, pageNo, pageSize);
        // Removing the callback first keeps only one timeout pending, even when requests overlap.
        getHandler().removeCallbacks(requestTimeoutRunnable);
        getHandler().postDelayed(requestTimeoutRunnable, REQUEST_TIMEOUT_MS);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return loadClickListener;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MLogger.verbose("UserFansListFragment", "position = " + position);

            try {

                // The list view's position includes header rows, so the header count is subtracted
                // to get the adapter index. For example, with one header, position 3 opens adapter
                // item 2.
                if (fansAdapter != null
                        && pullToRefreshListView != null
                        && fansAdapter.getCount() > 0
                        && position > 0
                        && position - pullToRefreshListView.getRefreshableView().getHeaderViewsCount() >= 0) {
                    showUserInfo(position - pullToRefreshListView.getRefreshableView().getHeaderViewsCount(),
                            "正在处理");
                }
            } catch (Throwable e) {
                MLogger.error(this, e);
            }
        }
    };


    public void showUserInfo(final int position, final String processingHint){

        // checkNetToast fails when offline and checkActivityValid when the activity cannot
        // navigate; either one stops the click here.
        if (!checkNetToast()
                || !checkActivityValid()) {
            return;
        }

        final UserInfo info = fansAdapter.getUserInfo(position);

        // Rows stored with uid 0 because their uid was missing never open a profile.
        if(info != null && info.userId > 0) {

            // Users the adapter reports as anchors open the new person page; all others open the
            // standard person page.
            boolean isAnchor = fansAdapter.isAnchor(info.userId);
            if (isAnchor) {
                NavigationUtils.toNewPersonPage(getActivity(), info.userId);
            } else {
                NavigationUtils.toPersonPage(getActivity(), info.userId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
