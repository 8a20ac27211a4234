/*
 * Plain holder for a title bar, the view that triggers it, and its red-dot and normal state
 * values, with toString listing all four for logging.
 */
package com.yy.mobile.ui.home;

import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class TitleBarState {

    public SimpleTitleBar titleBar;

    public View triggerView;

    /**
     * current red dot status
     */
    public int redPointState;

    public int normalState;

    public TitleBarState() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "titleBar:" + titleBar + ",triggerView:" + triggerView + ",redPointState:" + redPointState
                + ",normalState:" + normalState;
    }

}
