/*
 * Lists game search results of one type, which setType must set before the view is created, in a
 * pull-to-refresh list that pages in more rows on scroll. onCreateView picks a presenter by type
 * and requests the first page, and later pages and refreshes use the same presenter. Results
 * arrive through the CoreEvent onGetSearchGameResult. It merges them with the rows already stored
 * for the type in resultMap and passes both to the presenter. onShowGameView, the GameResultView
 * callback, puts a list into the adapter. Paging state comes from SearchView's shared category
 * list, which holds a start and numFound record per type.
 */
package com.yy.mobile.ui.search.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.search.adapter.SearchResultGameAdapter;
import com.yy.mobile.ui.search.presenter.GameSearchResultPresenter;
import com.yy.mobile.ui.search.presenter.SearchResultPresenter;
import com.yy.mobile.ui.search.presenter.SimpleSearchResultPresenter;
import com.yy.mobile.ui.search.view.GameResultView;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.search.ISearchClient;
import com.garvato.core.search.SearchView;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultModelFooter;
import com.garvato.core.search.model.gson.SearchResultPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultGameFragment extends BaseFragment implements GameResultView {

  private final int pageSize = 20;
  private long start;
  private long numFound;
  /**
   * Defaults to -1, which gets no presenter.
   */
  private int type = -1;
  private PullToRefreshListView listView;
  /**
   * Rows kept per type across result callbacks. The fragment only reads and clears these lists;
   * the presenter receives the map in showResults.
   */
  protected Map<Integer, List<BaseSearchResultModel>> resultMap;
  private List<BaseSearchResultModel> resultList;
  private SearchResultGameAdapter adapter;
  private SearchResultPresenter presenter;
  private EndlessListScrollListener scrollListener;
  private SparseArray<SearchResultPage> gsonResults;

  public SearchResultGameFragment() {
    super();
  }

  public static SearchResultGameFragment newInstance() {
    return new SearchResultGameFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.search_result_game_fragment, container, false);
    listView = (PullToRefreshListView) root.findViewById(R.id.search_game_listview);

    initAdapter();

    showLoading(root);

    // initScrollListener must run before initRefresh, because initRefresh passes scrollListener
    // into the PauseOnScrollListener it sets on the list.
    initScrollListener(root);
    initRefresh();

    // Only types -23 and -25 get a presenter, and for any other type no request is sent.
    if (type == -23) {
      presenter = new GameSearchResultPresenter(this);
    } else if (type == -25) {
      presenter = new SimpleSearchResultPresenter(this);
    }
    if (presenter != null) {
      presenter.requestSearch(CoreManager.getCore(SearchView.class).getCurrentKeyword(), type, "0", "" + pageSize);
    }
    return root;
  }

  private void initAdapter() {
    adapter = new SearchResultGameAdapter(getActivity());
    listView.setAdapter(adapter);
  }

  private void initScrollListener(View rootView) {
    scrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.search_result_game_container));
    scrollListener.setThreshold(3);
    scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

      @Override public void onLoadData() {
        if (presenter != null) {
          // Uses start as last set by shouldLoadData. For example, start 0 and numFound 45 make
          // shouldLoadData true because 20 < 45, and this call then requests offset 20 with size
          // 20.
          presenter.requestSearch(CoreManager.getCore(SearchView.class).getCurrentKeyword(), type, "" + (start + pageSize), ""+pageSize);
        }
      }

      @Override public boolean shouldLoadData() {
        gsonResults = CoreManager.getCore(SearchView.class).getCategoryList();
        boolean hasMoreData = false;
        // With no record for this type, the result is false and no further page is requested.
        // Unlike the other result lists, there is no cap on start here.
        if (gsonResults.size() > 0 && gsonResults.get(type) != null) {
          start = gsonResults.get(type).start;
          numFound = gsonResults.get(type).numFound;
          hasMoreData = start + pageSize < numFound;
        }
        return hasMoreData;
      }
    });
    scrollListener.setScrollListener(new AbsListView.OnScrollListener() {

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      }
    });
  }

  private void initRefresh() {
    listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));

    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Clearing the stored rows and the page record before asking again for offset 0 keeps old
        // rows out of the merge and stops paging from an old start.
        clearResults(type);
        clearSearchCache();
        if (presenter != null) {
          presenter.requestSearch(CoreManager.getCore(SearchView.class).getCurrentKeyword(), type, "0", "" + pageSize);
        }
      }
    });
  }


  @CoreEvent(clientClass = ISearchClient.class)
  public void onGetSearchGameResult(int currentType, String keyword, List<BaseSearchResultModel> lists) {
    // Events for other types are ignored. On a matching event the refresh and load-more states end
    // even if the no-data view follows.
    if (currentType == type) {
      hideStatus();
      listView.onRefreshComplete();
      scrollListener.onLoadComplete();

      if (resultList == null) {
        resultList = new ArrayList<BaseSearchResultModel>();
      }
      if (resultMap == null) {
        resultMap = new HashMap<>();
      }
      // resultList is emptied and refilled from resultMap on each call, so it holds only the
      // stored rows for this type and never piles up copies.
      resultList.clear();
      if (resultMap.containsKey(currentType)) {
        if (!EmptyUtils.empty(resultMap.get(currentType))) {
          resultList.addAll(resultMap.get(currentType));
        }
      }
      if (type == -23) {
        // With no stored rows, no-data shows when lists has at most one item, or exactly two items
        // with the second a SearchResultModelFooter. For example, [item, footer] shows no data,
        // while three items continue. Any stored rows skip this check, and the short-circuit keeps
        // get(1) from running on a shorter list.
        if ((resultList.size() > 0 || lists.size() > 1) && (resultList.size() > 0 || lists.size() > 2 || !(lists.get(1) instanceof SearchResultModelFooter))) {
        }else{
          showNoData(com.ixnofen.R.drawable.icon_no_anchors, R.string.str_no_anchor_mesaage);
          return;
        }
      }else if (type == -25) {
        // No-data shows only when nothing is stored and lists has one item or none.
        if (resultList.size() <= 0 && lists.size() <= 1) {
          showNoData(com.ixnofen.R.drawable.icon_no_anchors, R.string.str_no_anchor_mesaage);
          return;
        }
      }
      if (presenter != null) {
        presenter.showResults(lists, resultList, resultMap, currentType);
      }
    }
  }

  @Override public void onShowGameView(List<BaseSearchResultModel> resultModels) {
    adapter.setData(resultModels);
  }

  private void clearResults(int type) {
    // The list is emptied in place, so its key stays in resultMap.
    if (resultMap != null && resultMap.size() > 0 && resultMap.containsKey(type)) {
      List<BaseSearchResultModel> results = resultMap.get(type);
      results.clear();
    }
  }

  private void clearSearchCache() {
    SparseArray<SearchResultPage> gsonResults = CoreManager.getCore(SearchView.class).getCategoryList();
    if (!EmptyUtils.empty(gsonResults)) {
      // Removing this type's record makes shouldLoadData return false until a new record for the
      // type is stored.
      gsonResults.remove(type);
    }
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing on destroy leaves no rows or page record of this type behind in the shared category
    // list.
    clearResults(type);
    clearSearchCache();
  }
}
