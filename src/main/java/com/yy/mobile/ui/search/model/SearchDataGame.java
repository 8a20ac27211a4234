package com.yy.mobile.ui.search.model;

import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultGameMode;

/**
 * One display row holding two game results, or one with a null right for the last of an odd
 * count; built in GameSearchResultPresenter.showResults.
 */
public class SearchDataGame extends BaseSearchResultModel {
    public SearchResultGameMode left;
    public SearchResultGameMode right;
}
