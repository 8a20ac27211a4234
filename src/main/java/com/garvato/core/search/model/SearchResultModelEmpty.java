/*
 * Placeholder row with no data, stamped INT_TYPE_EMPTY.
 */
package com.garvato.core.search.model;

public class SearchResultModelEmpty extends BaseSearchResultModel {

    public SearchResultModelEmpty() {
        this.resultType = INT_TYPE_EMPTY;
    }
}
