/*
 * Footer row; the constructor leaves resultType at 0 rather than INT_TYPE_FOOTER.
 */
package com.garvato.core.search.model;

public class SearchResultModelFooter extends BaseSearchResultModel {

    public SearchResultModelFooter() {
    }

}
