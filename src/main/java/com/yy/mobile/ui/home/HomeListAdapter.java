/*
 * Abstract Android BaseAdapter base class whose constructor contains only a branch that can never
 * run.
 */
package com.yy.mobile.ui.home;

import android.widget.BaseAdapter;

import com.dodola.rocoo.Hack;

public abstract class HomeListAdapter extends BaseAdapter {

    public HomeListAdapter() {
        // Boolean.FALSE unboxes to false, so this branch never executes; it only references the
        // class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
