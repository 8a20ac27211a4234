package com.garvato.core.search;

import com.garvato.core.search.model.BaseSearchResultModel;

import java.util.List;

/**
 * The search core (SearchCore) as the search screens reach it.
 */
public interface ISearchCore extends SearchView {

    /** The recommended contents shown when a search finds nothing (getSearchResults holds them). */
    default List<BaseSearchResultModel> getContentRecommendList() {
        return getSearchResults();
    }
}
