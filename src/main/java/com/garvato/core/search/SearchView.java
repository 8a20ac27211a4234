/*
 * Declares the contract between search logic and the screen that shows it. It covers reading the
 * current keyword; showing loading, empty and error states; and feeding hot, related, history and
 * recommended words. It also covers switching keyword or topic tabs and categories, and requesting
 * and listing paged results and suggestions. The STATE_ and TYPE_ constants give the int values
 * that callers pass for search state and tab type.
 */
package com.garvato.core.search;

import android.util.SparseArray;

import com.garvato.core.CoreMarker;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.gson.SearchResultPage;

import java.util.List;

public interface SearchView extends CoreMarker{

    public final static int STATE_IDLE = 0;         //搜索前
    public final static int STATE_LOADING = 1;      //搜索中
    public final static int STATE_DONE = 2;         //搜索结束

    /**
     * Tab types passed to selectTab and getCountForType.
     */
    public final static int TYPE_KEYWORD = 0;
    public final static int TYPE_TOPIC = 1;


    //获取显示用关键字
    public abstract String getCurrentKeyword();

    //显示进度
    public abstract void showLoading();

    //隐藏进度
    public abstract void hideLoading();

    //显示空页面
    public abstract void showEmpty();

    //显示悲催页面
    public abstract void showError();

    /**
     * Takes the key, the page to fetch, and a service id chosen by the caller.
     */
    public abstract void requestSearch(String key, int pageIndex, int serviceId);  //请求搜索结果

    //提交当前关键字到搜索历史
    public abstract void saveKeyword(String keyword);

    /**
     * Lets callers turn the search action on or off, for example while a request is still running.
     */
    public abstract void setSearchEnabled(boolean enabled);

    //搜索热词回调
    public abstract void showHotWord(String keyword);

    //搜索相关回调
    public abstract void showRelatedWord(String keyword);

    //搜索历史回调
    public abstract void showHistoryWord(String keyword);

    //搜索推荐回调
    public abstract void showRecommendWord(String keyword);

    /**
     * 显示自动下拉提示
     * @param pageType
     */
    public abstract void showSearchTip(String pageType);

    /**
     * 选择当前类型
     * @param type
     */
    public abstract void selectTab(int type);

    public abstract void selectCategory(int index);

    /**
     * 列出所有当前类型下拉列表条目
     */
    public abstract void showCategories();

    public abstract void clearHistory();

    public abstract void refreshHistory();

    //加载搜索结果
    public abstract void showSearchResults(String pageType, int pageIndex, String key, String pageKey, String serverType);

    /**
     * Gives the result count for a tab type such as TYPE_KEYWORD or TYPE_TOPIC.
     */
    public abstract int getCountForType(int type);

    /**
     * The window is given by a start index and a limit, like the offset and limit of the paged
     * request.
     */
    public abstract void requestSuggestions(String keyword, int startIndex, int limit);
    
    /**
     * Category result pages, keyed by int in a SparseArray.
     */
    public abstract SparseArray<SearchResultPage> getCategoryList();

    public abstract List<BaseSearchResultModel> getSearchResults();

    public abstract void showTopicResults(String pageType, int pageIndex, String key, String type);

    public abstract void showTopicDetail(String topicName, int pageIndex);

    /**
     * Returns a boxed Boolean, so an implementation may return null, and callers should check
     * before unboxing.
     */
    public abstract Boolean hasMore();

    public abstract void onKeywordChanged(String pageType, String keyword);
    /**
     * Sets the page position used by later paged requests.
     */
    public abstract void setPageIndex(int pageIndex);
}
