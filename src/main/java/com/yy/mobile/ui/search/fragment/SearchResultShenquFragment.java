/*
 * Shows search results for type 110 in a pull-to-refresh list that loads more pages as the user
 * scrolls near the end. onCreate must run before onCreateView, because it creates the presenter
 * that the adapter and listeners capture. Paging state comes from the per-category results held by
 * the SearchView core and is written into the inherited start and numFound fields. Statistics
 * events are sent both when a matching result arrives and when the tab becomes visible, with the
 * event chosen by whether results were found.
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
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.search.adapter.SearchResultAdapter;
import com.yy.mobile.ui.search.presenter.SearchPagePresenterImpl;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.search.SearchView;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.statistic.StatisticApi;
import com.yy.mobile.image.ImageLoader;

import java.util.List;

public class SearchResultShenquFragment extends AbstractSearchResultFragment {
    public static SearchResultShenquFragment newInstance() {
        return new SearchResultShenquFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchPagePresenterImpl(this);
        // The value 110 must match the literal 110 used for the category lookup and the refresh
        // below.
        searchType = 110;
    }

    @Override
    protected void handleSearchResult(int searchType, String searchKey, List<BaseSearchResultModel> resultModels) {
        super.handleSearchResult(searchType, searchKey, resultModels);

        // The base handler always runs first, and the report is sent only for results of this
        // fragment's type and current key, so stale or foreign responses send nothing.
        if (searchType == this.searchType && searchKey.equals(getSearchKey())) {
            if (CollectionUtils.empty(resultModels)) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                        CoreManager.getCore(IAuthCore.class).getUserId(), "50307", "0001");
            } else {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                        CoreManager.getCore(IAuthCore.class).getUserId(), "0609", "0002");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // State 2 sends the same event as an empty result, and state 1 the same as a non-empty
            // one, so the report is repeated each time the tab is shown.
            if (state == 2) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                        CoreManager.getCore(IAuthCore.class).getUserId(), "50307", "0001");
            }
            if (state == 1) {
                CoreManager.getCore(StatisticApi.class).reportLiveAction(
                        CoreManager.getCore(IAuthCore.class).getUserId(), "0609", "0002");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_search_result, container, false);
        listView = ((com.handmark.pulltorefresh.library.PullToRefreshListView) rootView.findViewById(R.id.list_search_result));
        adapter = new ShenquResultAdapter().setPresenter(presenter);
        listView.setAdapter(adapter);

        endlessScrollListener = new EndlessListScrollListener(
                (StatusLayout) rootView.findViewById(R.id.sub_page_container));
        endlessScrollListener.setThreshold(3);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                if (presenter != null) {
                    // The next offset is start plus pageSize, both sent as strings. For example,
                    // with start 0 and pageSize 20 it requests offset "20" with size "20".
                    presenter.doSearchMorePage(getSearchKey(), searchType, String.valueOf(start + pageSize), ""+ pageSize);
                }
            }

            @Override
            public boolean shouldLoadData() {
                boolean shouldLoadData = false;
                // This reloads start and numFound from the core before each decision, so paging
                // follows the latest stored result rather than a local counter.
                gsonResults = CoreManager.getCore(SearchView.class).getCategoryList();
                if (gsonResults.size() > 0 && gsonResults.get(110) != null) {
                    start = gsonResults.get(110).start;
                    numFound = gsonResults.get(110).numFound;
                    // For example, with start 40, pageSize 20 and numFound 70, 60 < 70 so another
                    // page loads. If numFound is 60 it stops, and it also stops once start reaches
                    // 1000. An empty map or a missing entry leaves the fields unchanged and
                    // returns false.
                    shouldLoadData = (start + pageSize < numFound && start < 1000L);
                }
                return shouldLoadData;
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
        // The endless listener is passed into the image-pausing listener, so a single scroll
        // listener on the list serves both image pausing and paging.
        listView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true, endlessScrollListener));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh discards this type's stored results and its cached paging entry before
                // searching again, so paging restarts from the fresh response. removeGsonResult
                // reads searchType after setSearchType(110).
                clearResultsOfType(110);
                setSearchType(110);
                removeGsonResult(searchType);
                if (presenter != null) {
                    presenter.doSearch();
                }
            }
        });
        // The loading state is shown right away, before any result has arrived.
        showLoading(rootView);
        return rootView;
    }

    public class ShenquResultAdapter extends SearchResultAdapter {
    }
}
