/*
 * Handles the anchor tab of search results. It uses search type 1 for both first and later pages,
 * so its rows are cached under 1 without normalization. onCreateView builds the same
 * pull-to-refresh list and endless-scroll paging as the All tab, deciding on paging from the core
 * category entry for type 1. The overrides send statistics after a matching result and whenever
 * the tab becomes visible with a known outcome.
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
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

public class SearchResultAnchorFragment extends AbstractSearchResultFragment {
    public static SearchResultAnchorFragment newInstance() {
        SearchResultAnchorFragment fragment = new SearchResultAnchorFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchPagePresenterImpl(this);
        // Paging here never changes the type, so searchType stays 1 for first-page and next-page
        // requests.
        searchType = 1;
    }

    /**
     * 处理搜索结果并上报统计
     */
    @Override
    protected void handleSearchResult(int search_type, String searchKey, List<BaseSearchResultModel> resultModels) {
        // Reports only for replies that pass the base type and key check; unlike the All tab, any
        // non-empty list counts as a hit.
        super.handleSearchResult(search_type, searchKey, resultModels);
        if (search_type == searchType && searchKey.equals(getSearchKey())) {
            if (CollectionUtils.empty(resultModels)) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0606", "0003");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0606", "0002");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first, so a changed key starts its search before the previous state is
        // reported.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (state == STATE_EMPTY) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0606", "0003");
            }
            if (state == STATE_HAS_RESULT) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0606", "0002");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.fragment_search_result, container, false);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_search_result);
        adapter = new AnchorAdapter().setPresenter(presenter);
        listView.setAdapter(adapter);

        endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.sub_page_container));
        endlessScrollListener.setThreshold(3);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public void onLoadData() {
                if (presenter != null) {
                    // Asks for the page after start; example: start 0 and pageSize 20 request
                    // offset "20".
                    presenter.doSearchMorePage(getSearchKey(), searchType, String.valueOf(start + pageSize),
                            "" + pageSize);
                }
            }

            @Override
            public boolean shouldLoadData() {
                boolean shouldLoadMore = false;
                gsonResults = CoreManager.getCore(com.garvato.core.search.SearchView.class)
                        .getCategoryList();

                // Example with numFound 30: start 0 gives 20 < 30, so one more page loads, while
                // start 20 gives 40, so paging stops. Without an entry for type 1 the answer is
                // false.
                if (gsonResults.size() > 0 && gsonResults.get(1) != null) {
                    start = gsonResults.get(1).start;
                    numFound = gsonResults.get(1).numFound;
                    shouldLoadMore = start + pageSize < numFound && start < maxStart;

                }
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
                // Empties the cached anchor rows and removes the core's paging record for 1 before
                // searching again, so the reply is shown as a fresh first page.
                clearResultsOfType(1);
                setSearchType(1);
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
     * Adds nothing to SearchResultAdapter.
     */
    public class AnchorAdapter extends SearchResultAdapter {

    }
}
