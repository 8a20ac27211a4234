/*
 * Builds search-result fragments from a numeric tab id and holds the static tab descriptors with a
 * set of their ids. The static block adds one tab (id 1) and then fills the id set from the list,
 * so isValidTabId accepts only ids present at class load; tabs added later through the returned
 * list are not in the set. Both public create methods go through one switch, and unknown ids fall
 * back to the all-results fragment.
 */
package com.yy.mobile.ui.search.fragment;

import com.garvato.core.search.model.gson.SearchResultTabInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchResultFragmentFactory {

    static List<SearchResultTabInfo> tabInfoList = new ArrayList<>();
    static HashSet<Integer> tabIdSet;
    static {
        SearchResultTabInfo allResultTabInfo = new SearchResultTabInfo();
        allResultTabInfo.name = "全部";
        allResultTabInfo.id = 1;
        tabInfoList.add(allResultTabInfo);

        tabIdSet = new HashSet<>();
        for (int i=0; i < tabInfoList.size(); i++) {
            tabIdSet.add(tabInfoList.get(i).id);
        }
    }

    public static AbstractSearchResultFragment createFragment(int id) {
        return createFragmentById(id);
    }

    public static AbstractSearchResultFragment createFragmentForTab(SearchResultTabInfo tabInfo) {
        if (tabInfo == null) {
            return SearchResultAllFragment.newInstance();
        }

        return createFragmentById(tabInfo.id);
    }

    private static AbstractSearchResultFragment createFragmentById(int id) {
        AbstractSearchResultFragment fragment = null;
        // For example, id 9 yields the live fragment and id 4 reaches the default branch.
        switch (id) {
            case 1:
                fragment = SearchResultAllFragment.newInstance();
                break;
            case 2:
                fragment = SearchResultAnchorFragment.newInstance();
                break;
            case 9:
                fragment = SearchResultLiveFragment.newInstance();
                break;
            case 6:
                fragment = SearchResultShenquFragment.newInstance();
                break;
            case 3:
                fragment = SearchResultDuanpaiFragment.newInstance();
                break;
            default:
                fragment = SearchResultAllFragment.newInstance();
        }

        return fragment;
    }

    /**
     * The shared static list itself is returned, so a caller that modifies it changes the
     * factory's state.
     */
    public static List<SearchResultTabInfo> getTabInfos() {
        return tabInfoList;
    }

    public static boolean isValidTabId(int tabId) {
        return tabIdSet.contains(tabId);
    }

    /**
     * This checks for id 1 directly and does not consult the tab list.
     */
    public static boolean isAllTab(int tabId) {
        return tabId == 1;
    }
}
