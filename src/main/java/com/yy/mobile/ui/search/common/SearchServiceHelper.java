/*
 * Static entry point that hands a search keyword and filter to the SearchView core.
 */
package com.yy.mobile.ui.search.common;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreManager;
import com.garvato.core.search.SearchView;

public class SearchServiceHelper {
    public SearchServiceHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The keyword and filter reach onKeywordChanged unchanged, and the core is looked up on every
     * call.
     */
    public static void forwardSearchRequest(long uid, String keyword, String filter) {
        CoreManager.getCore(SearchView.class).onKeywordChanged(keyword, filter);
    }
}
