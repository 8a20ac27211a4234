/*
 * Callback through which search code hands a list of game results to a view.
 */
package com.yy.mobile.ui.search.view;

import com.garvato.core.search.model.BaseSearchResultModel;

import java.util.List;

public interface GameResultView {

    void onShowGameView(List<BaseSearchResultModel> list);
}
