/*
 * Shows a paged, pull-to-refresh ranking of treasure groups for the current top-mic anchor, with
 * an optional three-row header. requestData() asks TrueLoveService for one page at offset and
 * size, and the result comes back through the onQueryTreasureGroupRankInfo event or its error
 * event. The refreshing, loadingMore, noMoreData, needLoading and firstLoad flags are shared by
 * the pull-to-refresh callback, the endless-scroll listener and those events. Together they decide
 * whether a page replaces or extends the list and which status view appears. Both failure paths
 * end in onRankLoadFailed(), which closes the pull and scroll loading states.
 */
package com.yy.live.module.treasure;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.ent.EntError;
import com.garvato.core.CoreManager;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveService;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class TreasureGroupRankFragment extends Component implements PullToRefreshBase.OnRefreshListener {

    public static final String FRAGMENT_TAG = "treasure_group_rank";
    private View view;
    private PullToRefreshListView pullToRefreshList;
    private SimpleTitleBar titleBar;
    private TreasureRankAdapter rankAdapter;
    private ChannelController channelInfo;
    private long anchorId;

    private View headerView;
    /**
     * Header rows filled by fillTopRanks(): index 0, 1 and 2 hold the previous_item, current_item
     * and next_item views, and all stay hidden until a matching response arrives.
     */
    private RelativeLayout itemViews[] = new RelativeLayout[3];

    /**
     * Start index of the last requested page: a refresh resets it to 0, a load-more advances it by
     * 20, and a failed load-more steps it back by 20.
     */
    private int offset = 0;
    private int size = 20;
    /**
     * refreshing makes the next successful response clear the adapter before adding; loadingMore
     * makes requestData() advance offset instead of resetting it. Both start false, so the first
     * load appends to an empty list.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * needLoading shows the loading view for each request until the first success; firstLoad
     * decides whether a no-network request shows reload; noMoreData blocks load-more until the
     * next pull refresh.
     */
    private boolean needLoading = true;
    private boolean firstLoad = true;
    private boolean noMoreData = false;
    private View spaceView;
    private EndlessListScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.truelove_fragment_grouprank, null);
        channelInfo = CoreManager.getChannelController();
        initTitleBar();
        rankAdapter = new TreasureRankAdapter(getActivity());

        pullToRefreshList =   (PullToRefreshListView)view.findViewById(R.id.rankList);
        // The list stays invisible until a successful response, so the status layout is what the
        // user sees during the first load.
        pullToRefreshList.setVisibility(ListView.INVISIBLE);
        headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.truelove_layout_grouppk, null);
        itemViews[0] = (RelativeLayout) headerView.findViewById(R.id.previous_item);
        itemViews[1] = (RelativeLayout) headerView.findViewById(R.id.current_item);
        itemViews[2] = (RelativeLayout) headerView.findViewById(R.id.next_item);
        spaceView = headerView.findViewById(R.id.spaceView);
        itemViews[0].setVisibility(RelativeLayout.GONE);
        itemViews[1].setVisibility(RelativeLayout.GONE);
        itemViews[2].setVisibility(RelativeLayout.GONE);
        spaceView.setVisibility(RelativeLayout.GONE);
        anchorId = channelInfo.getCurrentTopMicId();

        MLogger.info(this, "oncreat mAnchorId"  + anchorId);
        ListView lv = pullToRefreshList.getRefreshableView();
        lv.addHeaderView(headerView);
        pullToRefreshList.setAdapter(rankAdapter);
        StatusLayout statusLayout = (StatusLayout)view.findViewById(R.id.rank_status_layout);
        scrollListener = new EndlessListScrollListener(statusLayout);
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                loadingMore = true;
                refreshing = false;
                requestData();
            }

            @Override
            public boolean shouldLoadData() {
                // Refuses a load-more while a pull refresh runs or after a short page. No request
                // is sent, so no response event will follow, and the delayed onLoadComplete()
                // releases the listener's loading state instead.
                if (pullToRefreshList.isRefreshing() || noMoreData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast("没有更多...");
                            scrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        pullToRefreshList.setOnScrollListener(scrollListener);
        pullToRefreshList.setOnRefreshListener(this);
        // First request: both flags are false, so offset is 0 and the page is appended to the
        // empty adapter.
        requestData();

        return view;
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        MLogger.debug(this, "onLoginSucceed--testtest");
        // Requests again here because, while logged out, requestData() only shows the login dialog
        // and returns.
        requestData();
    }

    private void requestData() {
        // Without network only the first load shows the reload view; later attempts return quietly
        // and keep the current list.
        if (!checkNetToast()) {
            if (firstLoad == true) {
                showReload();
            } else {
                return;
            }
        } else {
            if (!isLogined()) {
                if (CoreApiManager.getInstance() != null &&
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "请先登录");
                }
                return;
            }
            // The id can be 0 when no anchor was known at creation. It is read again, and if it is
            // still not positive no request is sent and no status changes.
            if (anchorId == 0) {
                MLogger.info(this, "mAnchorId" + anchorId);
                anchorId = channelInfo.getCurrentTopMicId();
            }
            if(anchorId > 0) {
                if (needLoading) {
                    showLoading();
                }
                // Example: the first page uses offset 0, the first load-more sends 20 and the next
                // sends 40, which matches the page size of 20.
                if (!loadingMore) {
                    offset = 0;
                    CoreManager.getCore(TrueLoveService.class).setLoveLevel(anchorId, offset, size);
                } else {
                    offset = offset + 20;
                    CoreManager.getCore(TrueLoveService.class).setLoveLevel(anchorId, offset, size);
                }
            }
        }
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MLogger.info(this, "[getLoadListener] onclick");
                needLoading = true;
                onRefresh(pullToRefreshList);
            }
        };
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar)view.findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.group_rank));
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFragment();
            }

        });
    }

    /**
     * Fills header row i from entry i and shows it, so the list must hold at most three entries.
     * Rows whose anchorid equals the current anchor get common_color_1 text. The group picture
     * loads at 100x100 with the default group icon as both placeholder and error image, and the
     * spacer is shown after the rows are filled.
     */
    private void fillTopRanks(List<TrueLoveData.TreasureGroupRank> topRanks) {
        for(int i = 0; i < topRanks.size(); i++) {
            TextView rankView = (TextView)itemViews[i].findViewById(R.id.tv_rank);
            rankView.setText(topRanks.get(i).rank);
            TextView groupNick = (TextView)itemViews[i].findViewById(R.id.tv_groupNick);
            groupNick.setText(topRanks.get(i).groupNickName);
            TextView groupScore = (TextView)itemViews[i].findViewById(R.id.tv_groupScore);
            groupScore.setText(getString(R.string.truelove_group_score, topRanks.get(i).vitality));
            TextView anchorNick = (TextView)itemViews[i].findViewById(R.id.tv_anchorNick);
            anchorNick.setText(topRanks.get(i).anchorNickName);
            if(topRanks.get(i).anchorid == anchorId){
                rankView.setTextColor(getResources().getColor(R.color.common_color_1));
                groupNick.setTextColor(getResources().getColor(R.color.common_color_1));
                groupScore.setTextColor(getResources().getColor(R.color.common_color_1));
                anchorNick.setTextColor(getResources().getColor(R.color.common_color_1));
            }

            ImageLoader.getInstance().loadImage(topRanks.get(i).groupPicUrl,(CircleImageView)itemViews[i].findViewById(R.id.iv_groupPic), new DecodeOptions(100, 100), R.drawable.truelove_default_group_icon, R.drawable.truelove_default_group_icon);
            itemViews[i].setVisibility(RelativeLayout.VISIBLE);
        }
        spaceView.setVisibility(RelativeLayout.VISIBLE);
    }

    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryTreasureGroupRankInfo(long result, long anchorid, ArrayList<TrueLoveData.TreasureGroupRank> list, ArrayList<TrueLoveData.TreasureGroupRank> topList) {
        MLogger.debug(this, "anchorid=%d curId=%d result=%d", anchorid, anchorId, result);

        // A response for a different anchor, or a non-zero result, goes to the else branch. It
        // ends the refresh and the load and shows reload when nothing is listed yet; only a
        // response for this anchor steps a failed load-more's offset back.
        if (result == 0 && anchorid == anchorId) {
            needLoading = false;
            hideStatus();
            // The header is filled only when the current anchor appears in topList with a rank
            // above 3, such as "5"; ranks 1 to 3 leave it hidden. rank is parsed as an int here,
            // so it must hold digits.
            for(int i = 0; i < topList.size(); i++) {
                if(topList.get(i).anchorid == anchorId && Integer.parseInt(topList.get(i).rank) > 3) {
                    fillTopRanks(topList);
                }
            }
            if(refreshing) {
                rankAdapter.clearItems();
            }
            rankAdapter.addItems(list);

            rankAdapter.notifyDataSetChanged();

            pullToRefreshList.onRefreshComplete();
            scrollListener.onLoadComplete();
            // An empty adapter after the merge shows the no-data view. Otherwise, on the first
            // load, an empty list or empty topList shows the page error view.
            if(rankAdapter.getCount() == 0) {
                showNoData();
            } else {
                if((ValidUtils.isEmpty(list) || ValidUtils.isEmpty(topList)) && firstLoad) {
                    showPageError(0);
                }
            }

            firstLoad = false;
            // A load-more page shorter than size, such as 12 of 20, is taken as the end;
            // noMoreData then makes shouldLoadData() refuse further loads until a refresh clears
            // it.
            if(list.size() < size && loadingMore) {
                noMoreData = true;
                toast("没有更多...");
            }

            pullToRefreshList.setVisibility(ListView.VISIBLE);

        } else {
            onRankLoadFailed(anchorid == anchorId);
        }
    }

    @CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryTreasureGroupRankInfoError(EntError error) {
        MLogger.debug(this , "onQueryTreasureGroupRankInfoError running");
        // A null error is ignored and leaves the refresh and load indicators running; any other
        // error counts as a failure for this anchor.
        if (error == null) return;
        onRankLoadFailed(true);
    }

    /**
     * Steps offset back one page after a failed load-more when stepBack is set, ends the refresh
     * and the load, and shows reload when nothing is listed yet.
     */
    private void onRankLoadFailed(boolean stepBack) {
        // Example: a load-more sent offset 40 and failed, so offset returns to 20 and the next
        // load-more sends 40 again. The offset >= 20 guard keeps it from going below 0.
        if (stepBack && loadingMore && offset >= 20) {
            offset = offset - 20;
        }
        hideStatus();
        pullToRefreshList.onRefreshComplete();
        scrollListener.onLoadComplete();
        if (rankAdapter.getCount() == 0) {
            showReload();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Without network no flags change, and the pull indicator is closed by a post 100 ms later
        // rather than inside this callback.
        if (!checkNetToast()){
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshList.onRefreshComplete();
                }
            }, 100);
            return;
        }
        MLogger.debug(this , "onRefresh-----allen---");
        // A pull refresh restarts from offset 0, replaces the list on success and re-enables
        // load-more.
        loadingMore = false;
        refreshing = true;
        noMoreData = false;
        requestData();
    }

    private void hideFragment() {
        // Hides the fragment registered under FRAGMENT_TAG in the activity's manager if it is
        // visible; commitAllowingStateLoss() lets this run even after the activity's state has
        // been saved.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment != null && !fragment.isHidden()) {
            transaction.hide(fragment);
        }

        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
