/*
 * Header row stamped INT_TYPE_TITLE. Three doHandler overloads set the title, the show-more flag
 * and the target tab, and each returns this, so new
 * SearchResultModelTitle().doHandler("x").doHandler(true).doHandler(2) configures it in one
 * expression.
 */
package com.garvato.core.search.model;

public class SearchResultModelTitle extends BaseSearchResultModel {

    public String title;
    public Boolean isShowMore = false;
    /**
     * Stays -1 until doHandler(int) is called.
     */
    public int targetTab = -1;

    public SearchResultModelTitle() {
        this.resultType = INT_TYPE_TITLE;
    }

    @Override
    public SearchResultModelTitle doHandler( String title) {
        this.title = title;
        return this;
    }

    @Override
    public SearchResultModelTitle doHandler(Boolean showMore) {
        // A null argument is stored as is, so later unboxing of isShowMore would throw.
        this.isShowMore = showMore;
        return this;
    }

    @Override
    public SearchResultModelTitle doHandler(int tab) {
        this.targetTab = tab;
        return this;
    }
}
