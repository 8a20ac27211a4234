/*
 * Shows type -5 search results in a pull-to-refresh list that loads more pages while scrolling.
 * The presenter, search type, list, adapter and paging values are inherited fields. onCreate sets
 * the presenter and the type, and onCreateView wires them into the adapter, the endless-scroll
 * listener and the refresh listener. Each result passes through the base handleSearchResult and is
 * then reported to StatisticApi. The tab reports again, based on the inherited state, whenever it
 * becomes visible.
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
import com.garvato.core.search.SearchView;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.statistic.StatisticApi;

import java.util.List;

/**
 * 总搜索 短视频列表
 *
 */
public class SearchResultDuanpaiFragment extends AbstractSearchResultFragment {

  public static SearchResultDuanpaiFragment newInstance() {
    return new SearchResultDuanpaiFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter has to exist before onCreateView hands it to the adapter through setPresenter,
    // and the framework runs onCreate first.
    presenter = new SearchPagePresenterImpl(this);
    searchType = -5;
  }

  @Override
  protected void handleSearchResult(int type, String keyword, List<BaseSearchResultModel> data) {
    super.handleSearchResult(type, keyword, data);
    // Only results for this fragment's type and the keyword now searched are reported, so results
    // for other tabs or an older keyword are skipped. An empty list sends 0607 with 0003, and a
    // non-empty one sends 0607 with 0002, both with the current user id.
    if (type == this.searchType && keyword.equals(getSearchKey())) {
      if (CollectionUtils.empty(data)) {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0607", "0003");
      } else {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0607", "0002");
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Becoming visible repeats the report: state 2 sends the same pair as an empty result, state 1
    // the same as a non-empty one, and other states send nothing.
    if (isVisibleToUser) {
      if (this.state == 2) {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0607", "0003");
      }
      if (this.state == 1) {
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0607", "0002");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_search_result, container, false);
    listView = (PullToRefreshListView) view.findViewById(R.id.list_search_result);
    adapter = new DuanpaiResultAdapter().setPresenter(presenter);

    listView.setAdapter(adapter);

    endlessScrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.sub_page_container));
    endlessScrollListener.setThreshold(3);
    endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
      @Override
      public void onLoadData() {
        if (presenter != null) {
          // The next offset is start plus pageSize, where start is the value last read in
          // shouldLoadData; both go to the presenter as strings.
          presenter.doSearchMorePage(getSearchKey(), searchType, String.valueOf(start + pageSize), pageSize + "");
        }
      }

      @Override
      public boolean shouldLoadData() {
        boolean hasMoreData = false;
        gsonResults = CoreManager.getCore(SearchView.class).getCategoryList();
        // With no record for type -5 in the shared SearchView category list, nothing more loads.
        // Otherwise paging goes on while the next offset is below numFound and start is under
        // 1000: pageSize 20, start 40 and numFound 70 give 60 < 70, so it loads, while start 1000
        // stops it whatever numFound is.
        if (gsonResults.size() > 0 && gsonResults.get(-5) != null) {
          start = gsonResults.get(-5).start;
          numFound = gsonResults.get(-5).numFound;
          hasMoreData = start + pageSize < numFound && start < 1000;
        }
        return hasMoreData;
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
    listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, endlessScrollListener));
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh drops the stored rows and the cached page record for type -5 before searching
        // again, so old rows and an old start are not reused.
        clearResultsOfType(-5);
        setSearchType(-5);
        removeGsonResult(searchType);
        if (presenter != null) {
          presenter.doSearch();
        }
      }
    });
    showLoading(view);
    return view;
  }

  /**
   * Adds nothing to SearchResultAdapter; as an inner class, each instance holds a reference to
   * this fragment.
   */
  public class DuanpaiResultAdapter extends SearchResultAdapter {

    public DuanpaiResultAdapter() {
      super();
    }

  }

}
