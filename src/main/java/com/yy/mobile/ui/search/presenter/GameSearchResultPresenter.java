/*
 * Turns a page of game search results into display rows of two games each, puts the header items
 * in front, stores the result per tab and hands it to the view. showResults takes off a trailing
 * footer, pairs the remaining items, adds the footer back at the end, then puts the list into the
 * caller's map under tabId before calling onShowGameView. requestSearch only forwards the query to
 * SearchCore.showTopicResults.
 */
package com.yy.mobile.ui.search.presenter;

import com.yy.mobile.ui.search.model.SearchDataGame;
import com.yy.mobile.ui.search.view.GameResultView;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.search.SearchCore;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.SearchResultGameMode;
import com.garvato.core.search.model.SearchResultModelFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameSearchResultPresenter implements SearchResultPresenter {
    GameResultView view;

    public GameSearchResultPresenter(GameResultView view) {
        this.view = view;
    }

    @Override
    public void showResults(List<BaseSearchResultModel> list, List<BaseSearchResultModel> h,
                            Map<Integer, List<BaseSearchResultModel>> map, int tabId) {
        // When EmptyUtils reports the list empty, the method returns before touching the map or
        // the view, so any earlier entry for tabId stays.
        if (EmptyUtils.empty(list)) {
            return;
        }

        //页数的处理
        SearchResultModelFooter mFooter = null;
        // The footer is removed from the caller's own list, so that list is changed; taking it out
        // keeps it out of the pairing loop.
        if (list.get(list.size() - 1) instanceof SearchResultModelFooter){
            mFooter = (SearchResultModelFooter) list.get(list.size() - 1);
            list.remove(list.size() - 1);
        }

        // Pairs items 0-1, 2-3 and so on; with an odd count the last game sits alone in the final
        // row with no right item, so 5 games give 3 rows.
        List<BaseSearchResultModel> gameList = new ArrayList<>();
        //每两个游戏组成一行
        for (int i = 0; i< list.size(); i += 2){
            SearchDataGame gameModel = new SearchDataGame();
            // Every item left after the footer check is cast to SearchResultGameMode, so any other
            // type throws ClassCastException here.
            gameModel.left = (SearchResultGameMode) list.get(i);
            gameModel.right = i + 1 < list.size() ? (SearchResultGameMode)list.get(i + 1) : null;
            gameList.add(gameModel);
        }
        if (mFooter != null){
            gameList.add(mFooter);
        }

        List<BaseSearchResultModel> displayResult = new ArrayList<>();
        // Header items come first, then the game rows, then the footer if there was one; with no
        // header only the rows and footer are shown.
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
