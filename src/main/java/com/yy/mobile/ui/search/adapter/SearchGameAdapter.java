/*
 * Subclass of SearchResultAdapter that adds no behaviour of its own, so everything it does comes
 * from that parent.
 */
package com.yy.mobile.ui.search.adapter;

import com.dodola.rocoo.Hack;

public class SearchGameAdapter extends SearchResultAdapter {
    public SearchGameAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
