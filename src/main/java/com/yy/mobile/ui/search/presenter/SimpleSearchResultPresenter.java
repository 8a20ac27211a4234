/*
 * Shows search results as they arrive, without the two-per-row pairing or footer handling of
 * GameSearchResultPresenter. Header items and then the results go into a new list, which is stored
 * in the map under tabId and passed to GameResultView.onShowGameView. requestSearch makes the same
 * SearchCore.showTopicResults call.
 */
package com.yy.mobile.ui.search.presenter;

import com.yy.mobile.ui.search.view.GameResultView;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleSearchResultPresenter implements SearchResultPresenter {
    GameResultView view;

    public SimpleSearchResultPresenter(GameResultView view) {
        this.view = view;
    }


    @Override
    public void showResults(List<BaseSearchResultModel> list, List<BaseSearchResultModel> h, Map<Integer, List<BaseSearchResultModel>> map, int tabId) {
        // An empty list returns early, leaving the map and the view as they were.
        if (EmptyUtils.empty(list)) {
            return;
        }
        // The results are copied into a new list, so the caller's list is left unchanged.
        List<BaseSearchResultModel> results = new ArrayList<>();
        results.addAll(list);
        List<BaseSearchResultModel> gameList = results;
        List<BaseSearchResultModel> displayResult = new ArrayList<>();
        if (!EmptyUtils.empty(h)){
            displayResult.addAll(h);
            displayResult.addAll(gameList);
        }else {
            displayResult.addAll(gameList);
        }

        // Replaces any earlier display list stored for this tabId.
        map.put(tabId, displayResult);
        view.onShowGameView(displayResult);
    }

    @Override
    public void requestSearch(String keyword, int page, String label, String source) {
        CoreManager.getCore(SearchCore.class).showTopicResults(keyword, page, label, source);

    }
}
