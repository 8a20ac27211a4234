/*
 * Shows a paged fan ranking for the anchor whose uid arrives in EXTRA_ANCHOR_UID, plus a header
 * with the current user's own intimacy level and rank. onCreate asks IArtistCore for the user's
 * own fan info and for page 1. Pull-down refresh resets to page 1, and scrolling to the end loads
 * the next page through EndlessListScrollListener. Each page request arms a 6-second timeout that
 * stops the loading indicators and offers a reload if no reply came. Replies arrive through the
 * CoreEvent methods onMyFansListInfo and onAnchorFansList; isRefreshing decides whether a page
 * replaces or extends the adapter data, and noMoreData stops further paging.
 */
package com.yy.mobile.ui.profile.anchor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.channel.sendheart.HeartLevelIcons;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.artist.IArtistCore;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnchorFansListActivity extends BaseActivity {

    /**
     * Key used both for the launching intent extra and for the saved instance state.
     */
    public final static String EXTRA_ANCHOR_UID = "anchor_uid";

    private PullToRefreshListView fansListView;
    private TextView myIntimacyText, myRankText;
    private RecycleImageView myIntimacyIcon;
    private FansRankAdapter fansAdapter;
    private EndlessListScrollListener endlessScrollListener;
    private Runnable reloadTimeoutRunnable;
    private Handler reloadHandler;
    private View positionLayout;
    private Bundle savedInstanceState;

    private long anchorId = 0;
    /**
     * The first page is 1 and pageNo grows by one per endless load; pageSize 20 is sent with every
     * request.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * Set when a page comes back empty or shorter than pageCount; only pull-down refresh clears
     * it.
     */
    private boolean noMoreData = false;
    /**
     * When true, the next page reply clears the adapter first; it starts true so the first load
     * fills the empty list.
     */
    private boolean isRefreshing = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.layout_anchor_fans_list);

        // The saved uid takes precedence over the intent; if neither supplies one, anchorId stays
        // 0.
        if (savedInstanceState != null) {
            anchorId = savedInstanceState.getLong(EXTRA_ANCHOR_UID);
        } else {
            anchorId = getIntent().getLongExtra(EXTRA_ANCHOR_UID, 0);
        }
        MLogger.debug("hsj", "AnchorFansListActivity anchorId=" + anchorId);

        positionLayout = findViewById(R.id.layout_position);
        myIntimacyIcon = (RecycleImageView) findViewById(R.id.my_qinmidu_lv);
        myIntimacyText = (TextView) findViewById(R.id.my_qinmidu);
        myRankText = (TextView) findViewById(R.id.my_rank);

        SimpleTitleBar title = (SimpleTitleBar) findViewById(R.id.title_bar);
        title.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTitlte("粉丝排行榜");

        fansListView = (PullToRefreshListView) findViewById(R.id.anchor_fans_list_view);
        fansListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        fansListView.setScrollingWhileRefreshingEnabled(true);

        List<Map<String, String>> fansDataList = new ArrayList<Map<String, String>>();
        fansAdapter = new FansRankAdapter(this, fansDataList);
        fansListView.setAdapter(fansAdapter);
        fansAdapter.notifyDataSetChanged();

        fansListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline, the refresh spinner is closed after 500 ms and the paging state is
                // left unchanged.
                if (!checkNetToast()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fansListView.onRefreshComplete();
                        }
                    }, 500);
                    return;
                }

                isRefreshing = true;
                pageNo = 1;
                noMoreData = false;
                // A refresh reloads both the own-rank header and the first page.
                CoreManager.getCore(IArtistCore.class).queryMyFansList(CoreManager.getAuthCore().getUserId(), anchorId);
                requestFansList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) findViewById(R.id.status_container));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {
                // Returning false also schedules onLoadComplete after 500 ms, so the footer's
                // loading state still ends.
                boolean result = !noMoreData && isNetworkAvailable();

                if (result == false) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                }

                return result;
            }

            @Override
            public void onLoadData() {
                isRefreshing = false;
                // pageNo advances before the request, e.g. from 1 to 2 on the first scroll to the
                // end, and the reply is appended.
                pageNo++;
                requestFansList();
            }
        });
        fansListView.setOnScrollListener(endlessScrollListener);

        CoreManager.getCore(IArtistCore.class).queryMyFansList(CoreManager.getAuthCore().getUserId(), anchorId);
        requestFansList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_ANCHOR_UID, anchorId);
    }

    private void requestFansList() {
        CoreManager.getCore(IArtistCore.class).queryAnchorFansList(anchorId, pageNo, pageSize);
        startLoadingTimeout();
    }

    /**
     * The handler and runnable are created on first use and reused. Each later call first cancels
     * the pending run, so only the newest request's 6-second timer is live. onAnchorFansList nulls
     * both fields, so the next request creates them again.
     */
    private void startLoadingTimeout() {
        if (reloadHandler == null) {
            reloadHandler = new Handler();
            reloadTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    hideStatus();
                    endlessScrollListener.onLoadComplete();
                    fansListView.onRefreshComplete();

                    // The reload prompt only appears when the list is empty; rows already shown
                    // are kept.
                    if (fansAdapter.getData().isEmpty()) {
                        if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                            showReload(com.ixnofen.R.drawable.icon_error, com.ixnofen.R.string.click_screen_reload);
                        } else {
                            showReload(com.ixnofen.R.drawable.icon_neirongkong, R.string.click_login);
                        }
                    }
                }
            };
        } else
            reloadHandler.removeCallbacks(reloadTimeoutRunnable);

        // When not logged in, the timeout body runs at once, so indicators stop without waiting 6
        // seconds.
        if (isLogined()) {
            reloadHandler.postDelayed(reloadTimeoutRunnable, 6 * 1000);
        } else {
            reloadTimeoutRunnable.run();
        }
    }

    private synchronized void updateFansList(List<Map<String, String>> fansRankList) {
        // A refresh reply replaces the list and a paging reply appends to it; both then stop the
        // pull and footer indicators.
        if (isRefreshing == true)
            fansAdapter.getData().clear();

        fansAdapter.setAnchorId(anchorId);
        fansAdapter.getData().addAll(fansRankList);
        fansAdapter.notifyDataSetChanged();

        fansListView.onRefreshComplete();
        endlessScrollListener.onLoadComplete();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload re-requests the current pageNo, with a loading view only when online; if
                // not logged in, it shows the login dialog instead.
                if (isLogined()) {
                    if (isNetworkAvailable()) {
                        showLoading();
                    }

                    requestFansList();
                } else {
                    showLoginDialog();
                }
            }
        };
    }

    @CoreEvent(clientClass = IArtistClient.class)
    public void onMyFansListInfo(int code, long uid, long artistUid, Map<String, String> info, int totalCount) {
        MLogger.debug("hsj", "AnchorFansListActivity onMyFansListInfo result=" + code);
        // The header is hidden unless the reply matches the current user and this anchor, the code
        // is 0, the user is not viewing their own list, and isfans is "1".
        if (CoreManager.getAuthCore().getUserId() != uid || anchorId != artistUid || code != 0
        		|| CoreManager.getAuthCore().getUserId() == anchorId || info.get("isfans") == null || !info.get("isfans").equals("1")) {
            positionLayout.setVisibility(View.GONE);
            return;
        }

        if (info.get("lv") != null && myIntimacyIcon != null) {
            int level = Integer.parseInt(info.get("lv").toString());
            // The icon set depends on whether the anchor counts as a true-love anchor.
            if (TrueLoveData.AutoFlowerUtils.isTrueLoveAnchor(new Uint32(artistUid))) {
                ImageLoader.getInstance().loadImage(HeartLevelIcons.getTrueLoveLevelIcon(level), myIntimacyIcon, DecodeOptions.getDefaultOptions());
            } else {
                ImageLoader.getInstance().loadImage(HeartLevelIcons.getQinmiduIcon(level), myIntimacyIcon, DecodeOptions.getDefaultOptions());
            }
        }

        if (info.get("qinmidu") != null && myIntimacyText != null) {
            myIntimacyText.setText(info.get("qinmidu").toString());
        }

        if (!StringUtils.isEmpty(info.get("id")) && myRankText != null) {
            int id = Integer.parseInt(info.get("id"));
            // A rank of 0 or below shows as 0, and a rank above a positive totalCount shows as
            // "totalCount+", e.g. id 150 with totalCount 100 shows "100+".
            id = id <= 0 ? 0 : id;
            if (id > totalCount && totalCount > 0)
                myRankText.setText(totalCount + "+");
            else
                myRankText.setText(id + "");
        }

        positionLayout.setVisibility(View.VISIBLE);
    }

    @CoreEvent(clientClass = IArtistClient.class)
    public void onAnchorFansList(int code, long artistUid, List<Map<String, String>> fansList, int totalCount, int pageCount) {
        MLogger.debug("hsj", "AnchorFansListActivity onAnchorFansList result=" + code);
        // Replies for other anchors are ignored and leave the timeout running.
        if (anchorId != artistUid)
            return;

        hideStatus();

        // A reply for this anchor cancels the pending timeout and drops the handler.
        if (reloadHandler != null) {
            reloadHandler.removeCallbacks(reloadTimeoutRunnable);
            reloadHandler = null;
            reloadTimeoutRunnable = null;
        }

        if (code != 0) {
            showReload(com.ixnofen.R.drawable.icon_error, com.ixnofen.R.string.click_screen_reload);
        } else if (ValidUtils.isEmpty(fansList)) {
            noMoreData = true;
            updateFansList(new ArrayList<Map<String, String>>());
            if (fansAdapter.getData().isEmpty()) {
                if (anchorId == CoreManager.getAuthCore().getUserId()) {
                    showNoData(0, R.string.str_my_no_fans);
                } else {
                    showNoData(0, R.string.str_ta_no_fans);
                }
            }

        } else {
            // A page shorter than pageCount is treated as the last, e.g. 12 rows against a
            // pageCount of 20 stops paging.
            if (fansList.size() < pageCount) {
                noMoreData = true;
            }

            updateFansList(fansList);
        }

    }
}
