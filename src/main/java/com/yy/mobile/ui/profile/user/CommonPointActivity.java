/*
 * Loads the common subscribe list page by page and shows each page only after UserCore returns the
 * anchors' basic info. onCreate reads the two uids and requests page 0.
 * onQueryCommonSubscribeListRsp keeps only responses for this uid pair, fills the adapter's fans,
 * auth and live maps, queues the anchor uids in pendingUserIds and asks UserCore for their info.
 * onRequestBasicUserInfo then replaces or appends rows, depending on isRefreshing. pageNo,
 * noMoreData and isRefreshing are shared by the scroll listener, the reload listener and both
 * event handlers.
 */
package com.yy.mobile.ui.profile.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.commonsubscribe.CommonSubscribeApi;
import com.garvato.core.commonsubscribe.ICommonsubscribeClient;
import com.garvato.core.subscribe.SubscribeProtocol;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The anchors that the signed-in user ("uid") and the viewed user ("objectUid") both follow
 * (NavigationUtils.toCommonPoint): pages of the common subscribe list, shown with
 * UserCommonPointAdapter once the users' basic info arrives.
 */
public class CommonPointActivity extends BaseActivity {
    public static final String EXTRA_OBJECT_UID = "objectUid";
    public static final String EXTRA_UID = "uid";
    /**
     * Also the end test: a page shorter than this means there is no further page.
     */
    private static final int PAGE_SIZE = 20;

    private long mUid;
    private long mObjectUid;
    /**
     * Advanced only after a successful response, so a failed page is requested again with the same
     * number.
     */
    private int pageNo = 0;
    private boolean noMoreData = false;
    /**
     * True while the next info batch should replace the list (first load or reload); a scroll load
     * or the first shown batch sets it false.
     */
    private boolean isRefreshing = true;

    /**
     * Uids asked from UserCore but not yet shown; an info event is accepted only when all of its
     * uids are here.
     */
    private List<Long> pendingUserIds = new ArrayList<Long>();
    private ListView listView;
    private EndlessListScrollListener endlessScrollListener;
    private UserCommonPointAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_point);
        if (getIntent() != null) {
            mObjectUid = getIntent().getLongExtra(EXTRA_OBJECT_UID, 0);
            mUid = getIntent().getLongExtra(EXTRA_UID, 0);
        }

        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_common_point));
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_list);
        adapter = new UserCommonPointAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift list positions, so they are subtracted to get the adapter
                // index.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount() && checkNetToast()) {
                    UserInfo info = adapter.getUserInfo(index);
                    if (info != null && info.userId > 0) {
                        NavigationUtils.toNewPersonPage(CommonPointActivity.this, info.userId);
                    }
                }
            }
        });

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) findViewById(R.id.status_layout));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // A scroll load must append, so the next info batch goes through appendData rather
                // than setData.
                isRefreshing = false;
                requestPage();
            }

            @Override
            public boolean shouldLoadData() {
                if (!noMoreData && isNetworkAvailable()) {
                    return true;
                }
                // Refusing still calls onLoadComplete, the same call a finished response makes.
                endlessScrollListener.onLoadComplete();
                return false;
            }
        });
        listView.setOnScrollListener(endlessScrollListener);

        if (!isNetworkAvailable()) {
            showReload(R.drawable.icon_error, R.string.click_screen_reload);
        } else {
            showLoading();
            requestPage();
        }
    }

    private void requestPage() {
        CoreFactory.getCore(CommonSubscribeApi.class).queryCommonSubscribeList(mUid, mObjectUid, pageNo, PAGE_SIZE);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts as a first load: page 0, more data allowed, and the next info batch
                // replaces the list.
                hideStatus();
                showLoading();
                isRefreshing = true;
                pageNo = 0;
                noMoreData = false;
                requestPage();
            }
        };
    }

    @CoreEvent(clientClass = ICommonsubscribeClient.class)
    public void onQueryCommonSubscribeListRsp(int result, long uid, long objectId, int offset, int pageSize,
                                              List<Map<Uint32, String>> subscribeList, int totalCount,
                                              Map<String, String> extendInfo) {
        if (uid != mUid || objectId != mObjectUid) {
            return;
        }
        hideStatus();
        endlessScrollListener.onLoadComplete();
        // A failure keeps the rows already shown and only shows the reload state when the list is
        // empty.
        if (result != 0) {
            if (adapter.getCount() <= 0) {
                showReload(R.drawable.icon_error, R.string.click_screen_reload);
            }
            return;
        }
        pageNo++;
        if (subscribeList == null || subscribeList.isEmpty()) {
            noMoreData = true;
            if (adapter.getCount() <= 0) {
                showNoData(R.drawable.icon_no_anchors, R.string.str_no_common_point);
            }
            return;
        }
        // Example: 5 rows arrive with PAGE_SIZE 20, and 5 < 20 ends paging; or 20 rows arrive with
        // 20 shown and totalCount 40, and 20 + 20 >= 40 ends it. A totalCount of 0 or less skips
        // the second test.
        if (subscribeList.size() < PAGE_SIZE || (totalCount > 0 && adapter.getCount() + subscribeList.size() >= totalCount)) {
            noMoreData = true;
        }
        List<Long> uids = new ArrayList<Long>();
        for (Map<Uint32, String> row : subscribeList) {
            long anchorUid = parseLong(row.get(SubscribeProtocol.SubscribeInfoKey.UID));
            // Rows without a positive uid are skipped and get no map entries.
            if (anchorUid <= 0) {
                continue;
            }
            uids.add(anchorUid);
            String fans = row.get(SubscribeProtocol.SubscribeInfoKey.FANS_COUNT);
            if (fans != null && fans.length() > 0) {
                adapter.fansCountMap.put(Uint32.toUInt(anchorUid), new Uint32(fans));
            }
            // A missing or unparsable auth level is stored as 0.
            adapter.authLevelMap.put(anchorUid, new Uint32(parseLong(row.get(SubscribeProtocol.SubscribeInfoKey.ANCHOR_AUTH_V))));
            // Live only when the status parses to the LIVING value; a missing status counts as not
            // live.
            boolean living = parseLong(row.get(SubscribeProtocol.SubscribeInfoKey.LIVING_STATUS))
                    == SubscribeProtocol.SubscribeInfoKey.LIVING.intValue();
            adapter.onLiveMap.put(anchorUid, living ? 1 : 0);
        }
        if (!uids.isEmpty()) {
            pendingUserIds.addAll(uids);
            // The rows reach the adapter only when onRequestBasicUserInfo answers for these uids.
            CoreFactory.getCore(UserCore.class).joinUserIds(uids, false);
        }
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> userInfoList, boolean noInfo, CoreError error, String reason) {
        // A batch with an error is dropped, and its uids stay pending.
        if (error == null && pendingUserIds.containsAll(uids)) {
            pendingUserIds.removeAll(uids);
            if (isRefreshing) {
                adapter.setData(userInfoList);
                isRefreshing = false;
            } else {
                adapter.appendData(userInfoList);
            }
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric text, and logs only the non-numeric case.
     */
    private static long parseLong(String value) {
        if (value == null || value.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            MLogger.error("CommonPointActivity", "bad number " + value);
            return 0;
        }
    }
}
