/*
 * Divider row with no data, stamped INT_TYPE_SEPARATOR.
 */
package com.garvato.core.search.model;

public class SearchResultModelSeparator extends BaseSearchResultModel {

    public SearchResultModelSeparator() {
        this.resultType = INT_TYPE_SEPARATOR;
    }
}
