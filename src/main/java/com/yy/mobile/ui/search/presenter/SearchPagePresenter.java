package com.yy.mobile.ui.search.presenter;

import android.app.Activity;

/**
 * Adds page-level search actions to navigation; the implementation forwards each one to SearchView
 * unchanged.
 */
public interface SearchPagePresenter extends SearchNavigator {

    /**
     * 搜索
     */
    void doSearch();

    void showEmptyView();

    /**
     * 搜索更多页面
     *
     * @param keyword    关键字
     * @param pageNumber 页码
     * @param label      标签
     */
    void doSearchMorePage(String keyword, int pageNumber, String label, String source);

    @Override
    String getSearchKeyword();

    @Override
    Activity getActivity();

    @Override
    void setSearchKeyword(String searchKeyword);
}
