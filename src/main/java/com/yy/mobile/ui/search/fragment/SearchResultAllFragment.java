/*
 * Handles the All tab of search results. It uses type -20 for first-page searches and switches to
 * -21 while paging; the base class caches both under -20. onCreateView wires a pull-to-refresh
 * list whose endless-scroll listener asks the core category list whether another page exists, then
 * requests it at offset start + pageSize. The overrides send statistics when a matching result
 * arrives or the tab becomes visible, and put the type back to -20 before visibility checks and
 * re-searches.
 */
package com.yy.mobile.ui.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.search.adapter.SearchResultAdapter;
import com.yy.mobile.ui.search.presenter.SearchPagePresenterImpl;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModelEmpty;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

public class SearchResultAllFragment extends AbstractSearchResultFragment {

    public static SearchResultAllFragment newInstance() {
        SearchResultAllFragment fragment = new SearchResultAllFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchPagePresenterImpl(this);
        // First-page type. onLoadData switches it to -21, and the refresh, visibility and
        // re-search paths set it back.
        searchType = -20;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.fragment_search_result, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_search_result);
        adapter = new AllAdapter().setPresenter(presenter);
        listView.setAdapter(adapter);
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.sub_page_container));
        endlessScrollListener.setThreshold(3);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public void onLoadData() {
                // Paging requests use -21 so handleSearchResult accepts their replies, while
                // normalizeSearchType still caches them under -20.
                setSearchType(-21);

                if (presenter != null) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50305", "0005");
                    // Requests the page after the last loaded one; example: start 20 and pageSize
                    // 20 give offset "40".
                    presenter.doSearchMorePage(getSearchKey(), searchType, String.valueOf(start + pageSize),
                            "" + pageSize);
                }

            }

            @Override
            public boolean shouldLoadData() {
                boolean shouldLoadMore = false;
                gsonResults = CoreManager.getCore(com.garvato.core.search.SearchView.class)
                        .getCategoryList();

                // Reads start and numFound from the core entry for -20. Example with numFound 45:
                // start 0 gives 20 < 45 and start 20 gives 40 < 45, but start 40 gives 60, which
                // is not below 45, so paging stops. start 1000 stops paging whatever numFound is.
                if (gsonResults.size() > 0 && gsonResults.get(-20) != null) {
                    start = gsonResults.get(-20).start;
                    numFound = gsonResults.get(-20).numFound;
                    shouldLoadMore = start + pageSize < numFound && start < maxStart;

                }
                // Stays false when the core has no -20 entry, for example right after
                // removeGsonResult or clearGsonCache.
                return shouldLoadMore;
            }
        });
        endlessScrollListener.setScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true,
                endlessScrollListener));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The -20 rows are emptied and the type reset before the core's -20 paging record
                // is removed. This way the refreshed reply is shown as a first page and is not
                // appended to old rows.
                clearResultsOfType(-20);
                setSearchType(-20);
                removeGsonResult(searchType);
                if (presenter != null) {
                    presenter.doSearch();
                }
            }
        });
        showLoading(rootView);
        return rootView;
    }

    /**
     * 处理搜索结果并上报统计
     */
    @Override
    protected void handleSearchResult(int search_type, String searchKey, List<BaseSearchResultModel> resultModels) {
        // Statistics are sent only for replies that pass the same type and key check as the base
        // class. A missing list, or a SearchResultModelEmpty first row, counts as an empty result.
        super.handleSearchResult(search_type, searchKey, resultModels);
        if (search_type == searchType && searchKey.equals(getSearchKey())) {
            if (CollectionUtils.empty(resultModels) || resultModels.get(0) instanceof SearchResultModelEmpty) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0604", "0001");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0012");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Setting -20 before super makes the base class clear the -20 rows and run a first-page
        // search rather than a next-page one.
        if (isVisibleToUser) {
            setSearchType(-20);
        }
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Re-reports the last outcome each time the tab is shown; STATE_IDLE sends nothing.
            if (state == STATE_EMPTY) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0604", "0001");
            }
            if (state == STATE_HAS_RESULT) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0603", "0012");
            }
        }
    }

    @Override
    public void onResearch(int tabId) {
        MLogger.info(this, "[kaede][searchv3]onResearch tabId=" + tabId);
        setLastSearchKey("!@#$%^&*()_+");
        showLoading();
        if (getUserVisibleHint()) {
            if (presenter != null) {
                MLogger.info(this, "onResearch");
                clearResultMap();
                clearGsonCache();
                // Moves the type from -21 back to -20 so the new search is a first-page search;
                // the list is then scrolled to the top.
                resetSearchType(-21);
                presenter.doSearch();
                if (listView != null) {
                    listView.getRefreshableView().setSelection(0);
                }
            } else {
                MLogger.info(this, "[kaede][searchv3]onResearch presenter = null");
            }
        }
    }

    /**
     * Only the argument -21 changes anything, setting searchType to -20; any other argument leaves
     * searchType as it is.
     */
    void resetSearchType(int aTabId) {
        if (aTabId == -21) {
            searchType = -20;
        }
    }

    /**
     * Adds nothing to SearchResultAdapter.
     */
    public class AllAdapter extends SearchResultAdapter {

    }
}
