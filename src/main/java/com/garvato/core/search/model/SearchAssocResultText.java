/*
 * Suggestion row carrying only the suggested key text, tagged INT_TYPE_ASSOC_TEXT.
 */
package com.garvato.core.search.model;

public class SearchAssocResultText extends BaseSearchResultModel {

    public String key;

    public SearchAssocResultText() {
        this.resultType = INT_TYPE_ASSOC_TEXT;
    }

}
