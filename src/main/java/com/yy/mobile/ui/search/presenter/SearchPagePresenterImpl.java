/*
 * Adds search-page actions to SearchNavigatorImpl; doSearch, doSearchMorePage and showEmptyView
 * each forward straight to the SearchView passed in.
 */
package com.yy.mobile.ui.search.presenter;

import com.yy.mobile.ui.search.view.SearchView;

public class SearchPagePresenterImpl extends SearchNavigatorImpl implements SearchPagePresenter {

    /**
     * The same object as the superclass's view, kept as a SearchView to reach the search
     * callbacks.
     */
    SearchView view2;

    public SearchPagePresenterImpl(SearchView searchView) {
        super(searchView);
        view2 = searchView;
    }

    @Override
    public void doSearch() {
        view2.onDoSearch();
    }

    @Override
    public void doSearchMorePage(String keyword, int index, String label, String lableType) {
        view2.onDoSearchMorePage(keyword, index, label, lableType);
    }

    @Override
    public void showEmptyView() {
        view2.onShowEmptyView();
    }


}
