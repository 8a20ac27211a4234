/*
 * Contract for search result presenters; both implementations here store the display list in the
 * map under tabId and forward requests to SearchCore.
 */
package com.yy.mobile.ui.search.presenter;

import com.garvato.core.search.model.BaseSearchResultModel;

import java.util.List;
import java.util.Map;

/**
 * 展示搜索结果以及请求搜索数据的presenter
 */
public interface SearchResultPresenter {
    void showResults(List<BaseSearchResultModel> list, List<BaseSearchResultModel> header, Map<Integer, List<BaseSearchResultModel>> map, int tabId);

    void requestSearch(String keyword, int page, String label, String source);
}
