/*
 * Shows one anchor's replay records as a paged pull-to-refresh list. Page 1 is loaded by
 * loadReplayList, which runs on first view creation, on pull-down, on a retry click, or on scroll
 * completion when the list is empty. The endless scroll listener advances one page at a time. Both
 * paths call MobileLiveCore.queryRecordHistory with an offset of (pageNo - 1) * PAGE_SIZE. Replies
 * arrive in onQueryRecordListInfo, which replaces or appends adapter rows depending on pageNo,
 * mirrors them in replayList for state saving, and adds a footer once the last page is reached.
 */
package com.yy.mobile.ui.mobilelive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.ui.common.MobileLiveNoDataFragment;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.ReplayListPage;

import java.util.ArrayList;

/**
 * 这个类用于展现要回放的内容
 */
public class AnchorReplayFragment extends PagerFragment {
    public static final String KEY_PAGE_NO_PARAM = "KEY_PAGE_NO";
    public static final String KEY_IS_LAST_PAGE_PARAM = "KEY_IS_LAST_PAGE";

    private static final String REPLAY_LIST_KEY = "replay_list";
    /**
     * Rows per request and the step between offsets; for example, page 3 asks for 20 rows starting
     * at offset 40.
     */
    private static final int PAGE_SIZE = 20;
    public static final String UID_ARG_KEY = "anchorReplayFragment_param_uid";

    private EndlessListScrollListener endlessScrollListener;
    private PullToRefreshListView replayListView;
    private View footerView;
    private ReplayListAdapter replayAdapter;
    private long mUid;
    private int index = 0;
    private int pageNo = 1;
    /**
     * Mirrors every row shown, so onSaveInstanceState can restore the list without a new query.
     */
    private ArrayList<ReplayListPage.ReplayInfo> replayList = new ArrayList<ReplayListPage.ReplayInfo>();
    private boolean isLastPage = false;

    /**
     * Guards the initial load; onCreateView sets it and then clears it in both branches, so later
     * reloads depend on the adapter being empty.
     */
    private boolean isFirstLoad = true;

    public static AnchorReplayFragment newInstance(long uid) {
        AnchorReplayFragment fragment = new AnchorReplayFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(UID_ARG_KEY, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments take precedence over saved state; with neither, mUid stays 0.
            mUid = getArguments().getLong(UID_ARG_KEY, mUid);
        } else if (savedInstanceState != null) {
            mUid = savedInstanceState.getLong(UID_ARG_KEY, mUid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isFirstLoad = true;
        View view = inflater.inflate(R.layout.fragment_anchor_replay, container, false);
        footerView = inflater.inflate(R.layout.item_anchor_replay_footer, null, false);

        replayListView = (PullToRefreshListView) view.findViewById(R.id.lvbc_listview_h);
        replayListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-down restarts from page 1 without the full-screen progress view.
                loadReplayList(false, getView());
            }
        });
        replayAdapter = new ReplayListAdapter(getActivity());
        replayListView.setAdapter(replayAdapter);

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.lvbc_container_h));
        endlessScrollListener.setThreshold(3);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                if (checkNetToast()) {
                    // pageNo moves forward before the request, so the offset names the new page;
                    // for example, page 2 becomes 3 and asks for offset 40. A failed reply moves
                    // it back.
                    pageNo++;
                    CoreManager.getCore(MobileLiveCore.class).queryRecordHistory(mUid, (pageNo - 1) * PAGE_SIZE , PAGE_SIZE);
                } else {
                    // With no network the loading indicators are ended here, because no reply will
                    // arrive to end them.
                    endlessScrollListener.onLoadComplete();
                    replayListView.onRefreshComplete();
                }
            }

            @Override
            public boolean shouldLoadData() {
                // More pages are requested only while checkNetToast returns true and the last
                // successful reply did not mark the last page.
                if (checkNetToast() && isLastPage == false) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        endlessScrollListener.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Scroll events go to the image loader's pause listener, which is also given the endless
        // listener.
        replayListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessScrollListener));

        // On restore, the saved rows, page number and last-page flag are reused and no query is
        // sent.
        if (savedInstanceState != null) {
            isFirstLoad = false;
            replayList = savedInstanceState.getParcelableArrayList(REPLAY_LIST_KEY);
            pageNo = savedInstanceState.getInt(KEY_PAGE_NO_PARAM, 1);
            isLastPage = savedInstanceState.getBoolean(KEY_IS_LAST_PAGE_PARAM, false);
            replayAdapter.setData(replayList, true);
        } else {
            if (isFirstLoad) {
                isFirstLoad = false;
                loadReplayList(true, view);
            }
        }

        view.setId(index);

        // footer
        ((TextView) footerView.findViewById(R.id.home_footer_tips)).setTextColor(0x80ffffff);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are what the restore branch of onCreateView reads back.
        outState.putParcelableArrayList(REPLAY_LIST_KEY, replayList);
        outState.putBoolean(KEY_IS_LAST_PAGE_PARAM, isLastPage);
        outState.putInt(KEY_PAGE_NO_PARAM, pageNo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends a pull-to-refresh that is still spinning when the fragment pauses.
        if (replayListView.isRefreshing()) {
            replayListView.onRefreshComplete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrollComplete(int position) {
        super.onPageScrollComplete(position);
        // Once onCreateView has run, isFirstLoad is false, so from then on this reload needs an
        // empty adapter and an available network.
        if (isFirstLoad || (replayAdapter != null && replayAdapter.getCount() == 0)) {
            if (isNetworkAvailable()) {
                loadReplayList(true, getView());
            }
        }
        isFirstLoad = false;
    }

    private void loadReplayList(boolean shouldShowProgress, View v) {
        // Each call restarts paging at page 1, which is offset 0.
        pageNo = 1;
        if (shouldShowProgress) {
            showLoading(v, 0, 0);
        }
        if (replayListView != null && replayListView.getRefreshableView() != null && footerView != null) {
            // Drops the end-of-list footer so a fresh first page does not show it;
            // onQueryRecordListInfo adds it back when the last page arrives.
            replayListView.getRefreshableView().removeFooterView(footerView);
        }
        CoreManager.getCore(MobileLiveCore.class).queryRecordHistory(mUid, (pageNo - 1) * PAGE_SIZE , PAGE_SIZE);
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onQueryRecordListInfo(int errorCode, long latestTimeStamp, ReplayListPage replayListPage) {
        // The loading indicator, the refresh indicator and the status view are ended first,
        // whatever the outcome.
        endlessScrollListener.onLoadComplete();
        replayListView.onRefreshComplete();
        hideStatus();
        if (errorCode == 0
                && replayListPage != null) {

            // Page 1 replaces the adapter rows and resets replayList; any later page is appended
            // to both.
            if (pageNo == 1) {
                if (EmptyUtils.empty(replayListPage.replayList)) {
                    replayAdapter.refresh();
                    showNoData();
                } else {
                    replayAdapter.setData(replayListPage.replayList, true);
                }

                replayList.clear();

            } else {
                replayAdapter.setData(replayListPage.replayList, false);
            }
            replayList.addAll(replayListPage.replayList);

            // Updated only on success; a failed reply keeps the previous flag.
            isLastPage = replayListPage.isLastPage();

        } else {
            if (pageNo == 1) {
                // A failed first page shows a full status view only when no rows are on screen:
                // no-data when the network is up, a network error otherwise. If rows exist, they
                // stay.
                if (null == replayAdapter || replayAdapter.getCount() <= 0) {
                    if (isNetworkAvailable()) {
                        showNoData();
                    } else {
                        showNetworkErr();
                    }
                } else {
                    checkNetToast();
                }
            } else {
                // Undoes the increment made in onLoadData, so the next scroll asks for the same
                // page again.
                pageNo--;
                checkNetToast();
            }
        }
        if (isLastPage) {
            // The footer is removed before it is added so it never appears twice, and it is added
            // only when rows exist; passing false for isSelectable keeps it unselectable.
            if (footerView != null && replayListView != null && replayListView.getRefreshableView() != null && replayAdapter != null && replayAdapter.getCount() > 0) {
                replayListView.getRefreshableView().removeFooterView(footerView);
                replayListView.getRefreshableView().addFooterView(footerView,
                        null, false);
            }
        }
    }


    /**
     * Shared retry action for both the load-error and no-data screens; it restarts from page 1
     * with the progress view.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadReplayList(true, getView());
        }
    };

    @Override
    public View.OnClickListener getLoadListener() {
        return retryClickListener;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return retryClickListener;
    }

    @Override
    public void onSelected(int selectedIndex) {
        super.onSelected(selectedIndex);
    }

    @Override
    public void onUnSelected(int selectedIndex) {
        super.onUnSelected(selectedIndex);
    }

    @Override
    public void showNoData() {
        if (checkActivityValid()) {
            View fragmentView = getView();
            if(fragmentView == null) {
                MLogger.error(this, "devuser, showNoData view is NULL");
                return;
            }
            // Swaps a MobileLiveNoDataFragment wired to the retry listener into the status_layout
            // container; commitAllowingStateLoss lets the swap run even after state has been
            // saved.
            View statusLayout = fragmentView.findViewById(R.id.status_layout);
            // Only a positive id is used as the fragment container; otherwise an error is logged.
            if( statusLayout.getId() > 0) {
                MobileLiveNoDataFragment nodataFragment = new MobileLiveNoDataFragment();
                nodataFragment.setLoadListener(getLoadListener());
                getChildFragmentManager().beginTransaction().replace(statusLayout.getId(), nodataFragment, "STATUS_TAG").commitAllowingStateLoss();
            } else {
                MLogger.error(this, "devuser, had not set layout id ");
            }
        }
    }
}
