/*
 * Base class for one tab of search results. It sends search requests through the core search
 * service and receives replies on the ISearchResultClient callback. A first-page search
 * (onDoSearch) resets start to 0 and arms a 15 s search timeout, while a next-page request
 * (onDoSearchMorePage) arms a separate load timeout. Each reply goes to onGetV3SearchResult, which
 * chooses between extending the cached list and showing a fresh first page. handleSearchResult
 * then drops replies whose type or key no longer match, cancels both timeouts, and either shows
 * the empty view or publishes the merged list. Rows are cached in resultModelMap under the
 * normalized search type, and lastSearchKey decides whether a tab that becomes visible needs a new
 * request.
 */
package com.yy.mobile.ui.search.fragment;

import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.search.adapter.SearchResultAdapter;
import com.yy.mobile.ui.search.presenter.SearchPagePresenter;
import com.yy.mobile.ui.search.view.SearchView;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.search.ISearchResultClient;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.gson.SearchResultPage;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSearchResultFragment extends PagerFragment implements SearchView, ISearchResultClient {
    /**
     * Delay in milliseconds used for both searchTimeoutTask and loadTimeoutTask.
     */
    public static final int searchTimeout = 15000;
    /**
     * Sentinel for "no type set yet"; onDoSearch returns without searching while searchType still
     * holds it.
     */
    public static final int NO_SEARCH_TYPE = -65535;
    /**
     * onDoSearch sets state to IDLE, handleSearchResult moves it to HAS_RESULT or EMPTY, and
     * subclasses read it to re-report the outcome when the tab is shown.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_HAS_RESULT = 1;
    public static final int STATE_EMPTY = 2;
    PullToRefreshListView listView;
    SearchPagePresenter presenter;
    SearchResultAdapter adapter;
    protected EndlessListScrollListener endlessScrollListener;
    /**
     * Loaded rows per tab, keyed by normalizeSearchType of the result type, so the paging type -21
     * and the first-page type -20 share one list.
     */
    protected Map<Integer, List<BaseSearchResultModel>> resultModelMap;
    /**
     * Category list fetched from the core search service; subclasses read each entry's start and
     * numFound to decide whether another page exists.
     */
    protected SparseArray<SearchResultPage> gsonResults;
    protected String searchFlag;
    /**
     * Offset of the last loaded page, copied from gsonResults in shouldLoadData; first-page
     * searches and every cache clear set it back to 0.
     */
    protected long start;
    protected long numFound;
    /**
     * Paging stops once start reaches this offset, even when numFound is larger.
     */
    protected final static int maxStart = 1000;
    protected int pageSize = 20;
    int searchType = NO_SEARCH_TYPE;
    int state = STATE_IDLE;
    /**
     * 保存上一次的搜索内容。 与新的搜索内容进行比较，若不同，向服务器请求数据，否则使用本地缓存
     */
    String lastSearchKey = "";
    /**
     * 当前子页面已加载的搜索结果
     */
    private List<BaseSearchResultModel> dataList;
    /**
     * If the tab is visible when the 15 s run out, the reload view is shown. If it is hidden, the
     * task reposts itself every 15 s until the tab is visible or a matching result removes it in
     * handleSearchResult.
     */
    Runnable searchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (getUserVisibleHint()) {
                showReload(R.drawable.icon_error, com.duowan.mobile.R.string.str_search_timeout);
            } else {
                getHandler().postDelayed(this, searchTimeout);
            }
        }
    };
    /**
     * Stops whichever spinner is running: the endless-scroll footer when rows are cached (a
     * next-page load), otherwise the pull-to-refresh header.
     */
    Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (hasCachedResults()) {
                if (endlessScrollListener != null) {
                    endlessScrollListener.onLoadComplete();
                }
            } else {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        }
    };
    View.OnClickListener loadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showLoading();
            presenter.doSearch();
        }
    };

    public AbstractSearchResultFragment() {

    }

    public String getLastSearchKey() {
        return lastSearchKey;
    }

    /**
     * 保存非空的搜索关键字
     */
    public void setLastSearchKey(String aKey) {
        if (!CollectionUtils.empty(aKey)) {
            lastSearchKey = aKey;
        } else {
            MLogger.info(this, "[kaede][searchv3] setLastSearchKey lastSearchKey = " + aKey);
        }
    }

    void setSearchKey(String searchKey) {
        if (presenter != null) {
            presenter.setSearchKeyword(searchKey);
        } else {
            MLogger.info(this, "[kaede][searchv3] setSearchKey presenter = null");
        }
    }

    /**
     * Returns "" when there is no presenter, so hasKeyChanged then compares the last key with an
     * empty key.
     */
    String getSearchKey() {
        String key = "";
        if (presenter != null) {
            key = presenter.getSearchKeyword();
        } else {
            MLogger.info(this, "[kaede][searchv3] getSearchKey presenter = null");
        }
        return key;
    }

    @Override
    public void onDoSearch() {
        if (searchType == NO_SEARCH_TYPE) {
            MLogger.info(this, "[kaede][searchv3] onDoSearch useless searchType!");
            return;
        }
        //从0开始搜索
        state = STATE_IDLE;
        // Clearing start makes the request below ask for the page at offset 0.
        start = 0;
        // Recording the key now makes hasKeyChanged false until the key changes again, so showing
        // the tab does not repeat this search.
        setLastSearchKey(getSearchKey());
        showLoadingBeforeSearch();
        // searchFlag becomes "1" when the core reports more pages, else "0". It is sent with this
        // request and with later page requests.
        updateSearchFlag();
        MLogger.info(this, "[kaede][searchv3] onDoSearch searchType = " + searchType + " searchKey = " + getSearchKey());
        CoreManager.getCore(com.garvato.core.search.SearchView.class).showSearchResults(getSearchKey(), searchType, String.valueOf(start), "" + pageSize, searchFlag);
    }

    @Override
    public void onDoSearchMorePage(String aSearchKey, int aSearchType, String aStart, String aPageSize) {
        // Stores the requested type so that a reply reported with this type passes the type check
        // in handleSearchResult.
        searchType = aSearchType;

        // Arms loadTimeoutTask and restarts its 15 s count, so the footer spinner is stopped if no
        // reply arrives.
        hideEndlessLoading();
        MLogger.info(this, "onDoSearchMorePage searchType = " + aSearchType + " searchKey = " + getSearchKey());

        CoreManager.getCore(com.garvato.core.search.SearchView.class).showSearchResults(getSearchKey(),
                aSearchType, aStart, "" + aPageSize, searchFlag);
    }

    Boolean hasKeyChanged() {
        MLogger.info(this, "lastKey = " + getLastSearchKey() + "  key = " + getSearchKey());
        // lastSearchKey starts as "", so the first search on becoming visible runs once the
        // presenter holds a non-empty key.
        return !getLastSearchKey().equals(getSearchKey());
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    /**
     * 清空缓存并重新获取数据
     */
    @Override
    public void onResearch(int tabId) {
        MLogger.info(this, "[kaede][searchv3]onResearch tabId=" + tabId);
        // Overwrites the last key with a fixed symbol string that differs from the current key,
        // unless the key is exactly that string. hasKeyChanged therefore reports a change the next
        // time this tab is shown.
        setLastSearchKey("!@#$%^&*()_+");
        showLoading();
        // A hidden tab only gets the key reset and the loading view; it searches later from
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            if (presenter != null) {
                MLogger.info(this, "onResearch");
                // Both the row cache and the core category list are emptied, and each clear zeros
                // start, so the search restarts from the first page.
                clearResultMap();
                clearGsonCache();
                presenter.doSearch();
            } else {
                MLogger.info(this, "[kaede][searchv3]onResearch presenter = null");
            }
        }
    }

    public void showLoadingBeforeSearch() {
        MLogger.debug("[pro]", "SearchResultFragment showLoading..");
        // Removing the task before posting it keeps a single pending timeout and restarts its 15 s
        // window on every new search.
        getHandler().removeCallbacks(searchTimeoutTask);
        getHandler().postDelayed(searchTimeoutTask, searchTimeout);
    }

    public void hideEndlessLoading() {
        MLogger.info(this, "SearchResultFragment hideEndlessLoading..");
        getHandler().removeCallbacks(loadTimeoutTask);
        getHandler().postDelayed(loadTimeoutTask, searchTimeout);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return loadListener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Searches only when the page becomes visible and the key differs from the last searched
        // one. The cleared list is looked up by the normalized searchType.
        if (isVisibleToUser && hasKeyChanged()) { //关键字发生改变，去服务器搜索
            MLogger.info(this, "setUserVisibleHint");
            clearResultsOfType(normalizeSearchType(searchType));
            if (presenter != null) {
                presenter.doSearch();
            }
        }
    }

    @Override
    public void onGetV3SearchResult(int type, String searchKey, List<BaseSearchResultModel> resultModels) {
        // dataList holds the rows to append to. It is reset to a new empty list on every result and
        // then either left empty or pointed at the cached list.
        dataList = new ArrayList<>();
        // Created on the first reply; hasCachedResults and handleSearchResult need it to be
        // non-null.
        if (resultModelMap == null) {
            resultModelMap = new HashMap<>();
        }

        MLogger.info(this, "listModeMap size ==== " + resultModelMap.size());
        // A type -20 reply is a fresh first page of the All tab, so its old rows are emptied in
        // place. hasCachedResults then finds an empty list, and the new page replaces the old rows
        // instead of extending them.
        if (type == -20 && resultModelMap.containsKey(type) && !CollectionUtils.empty(resultModelMap.get(type))) {
            resultModelMap.get(type).clear();
        }
        // hasCachedResults checks the current searchType, not type. With rows cached, this is a
        // next-page reply: dataList aliases the cached list and the footer loader is finished.
        // Otherwise it is a first page: the list jumps to the top and pull-to-refresh ends.
        if (hasCachedResults()) {
            dataList = resultModelMap.get(normalizeSearchType(type));

            if (endlessScrollListener != null) {
                endlessScrollListener.onLoadComplete();
            }
        } else {
            if (listView != null) {
                listView.getRefreshableView().setSelection(0);
                listView.onRefreshComplete();
            }
        }
        handleSearchResult(type, searchKey, resultModels);
    }

    /**
     * Publishes a reply only if its type and key still match the fragment's. Stale replies are
     * dropped without touching the timeouts or state.
     */
    protected void handleSearchResult(int type, String searchKey, List<BaseSearchResultModel> resultModels) {
        if (type == searchType && searchKey.equals(getSearchKey())) { //忽略与当前搜索类型或关键字不一致的结果
            MLogger.info(this, "[pro] handlerSearchResult searchType = " + type + " searchKey = " + searchKey + " resultModels = " + resultModels);

            // Both timeouts are cancelled because either a first-page request or a next-page
            // request may be pending.
            getHandler().removeCallbacks(searchTimeoutTask);
            getHandler().removeCallbacks(loadTimeoutTask);

            hideStatus();

            // The result counts as empty only when the reply has no rows and nothing is cached; an
            // empty reply after loaded pages takes the result branch.
            if (CollectionUtils.empty(resultModels) && dataList.size() <= 0) {
                state = STATE_EMPTY;
                if (presenter != null) {
                    presenter.showEmptyView();
                }
            } else {
                state = STATE_HAS_RESULT;
                if (adapter != null) {
                    // Example: 20 cached rows and a 20-row reply are appended into the cached
                    // list, then copied into a new 40-row list. That copy replaces the map entry
                    // and becomes the adapter's items.
                    List<BaseSearchResultModel> list = new ArrayList<>();
                    if (dataList.size() > 0) {
                        dataList.addAll(resultModels);
                        list.addAll(dataList);
                    } else {
                        list.addAll(resultModels);
                    }

                    resultModelMap.put(normalizeSearchType(type), list);
                    adapter.setItems(list);

                    if (listView != null) {
                    }
                }
            }
        }
    }

    /**
     * Puts a SearchResultEmptyFragment for the current key into the status_layout container and
     * clears the adapter rows. It does this only when that view exists with a positive id;
     * commitAllowingStateLoss lets it run even after the fragment's state has been saved.
     */
    @Override
    public void onShowEmptyView() {
        View contentView = getView().findViewById(R.id.status_layout);
        if (contentView != null && contentView.getId() > 0) {
            adapter.clearItems();
            SearchResultEmptyFragment fragment = SearchResultEmptyFragment.newInstance(getSearchKey());
            getChildFragmentManager().beginTransaction()
                    .replace(contentView.getId(), fragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        } else {
            MLogger.error(this, "[kaede][searchv3]onResearch tabId=");
        }
    }

    @Override
    public int onGetSearchType() {
        return searchType;
    }

    /**
     * 子页面搜索的类型和list集合中标志的类型不符合,所以需要规则转化
     */
    private int normalizeSearchType(int aSearchType) {
        // Example: -21 becomes -20; any other value, such as 1, is returned unchanged.
        return aSearchType == -21 ? -20 : aSearchType;
    }

    /**
     * 根据正在搜索的类型，清空相应的缓存数据。
     */
    protected void clearResultsOfType(int aSearchType) {
        // Empties the list in place rather than removing the key, which is enough for
        // hasCachedResults to report no cache.
        if (resultModelMap != null && resultModelMap.containsKey(aSearchType) && resultModelMap.size() > 0) {
            resultModelMap.get(aSearchType).clear();
        }
    }

    /**
     * 清空所有的缓存
     */
    protected void clearResultMap() {
        if (resultModelMap != null && resultModelMap.size() > 0) {
            resultModelMap.clear();
        }
        // Resetting start makes paging offsets begin again at 0.
        start = 0;
    }

    /**
     * Removes the core's paging record for one type, so shouldLoadData in the subclasses finds no
     * entry for it and returns false.
     */
    protected void removeGsonResult(int aSearchType) {
        gsonResults = CoreManager.getCore(com.garvato.core.search.SearchView.class)
                .getCategoryList();
        if (gsonResults != null && gsonResults.size() > 0) {
            gsonResults.remove(aSearchType);
        }
        start = 0;
    }

    /**
     * Clears the paging records of every type in the core's category list and resets start.
     */
    protected void clearGsonCache() {
        gsonResults = CoreManager.getCore(com.garvato.core.search.SearchView.class)
                .getCategoryList();
        if (gsonResults != null && gsonResults.size() > 0) {
            gsonResults.clear();
        }
        start = 0;
    }

    /**
     * 设置搜索类型
     */
    void setSearchType(int type) {
        if (searchType != type) {
            searchType = type;
        }
    }

    /**
     * Expects resultModelMap to exist already. The lookup uses the normalized current searchType,
     * so on the All tab both -21 and -20 check the -20 list.
     */
    private boolean hasCachedResults() {
        int realSearchType = normalizeSearchType(searchType);
        return resultModelMap.containsKey(realSearchType) && resultModelMap.get(realSearchType) != null && resultModelMap.get(realSearchType).size() > 0;
    }

    protected void updateSearchFlag() {
        if (CoreManager.getCore(com.garvato.core.search.SearchView.class).hasMore()) {
            searchFlag = "1";
        } else {
            searchFlag = "0";
        }
    }
}
