/*
 * Adds to the search context the calls to run a search, load a further page, or show an empty
 * state.
 */
package com.yy.mobile.ui.search.view;

public interface SearchView extends SearchContextView {

    void onDoSearch();

    void onDoSearchMorePage(String key, int type, String buffer, String moreResultId);

    void onShowEmptyView();

}
