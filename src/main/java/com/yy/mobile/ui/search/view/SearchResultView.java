/*
 * Receives a list of search results from the search code for display.
 */
package com.yy.mobile.ui.search.view;

import com.garvato.core.search.model.BaseSearchResultModel;

import java.util.List;

public interface SearchResultView {

    void showSearchResults(List<BaseSearchResultModel> searchResults);
}
