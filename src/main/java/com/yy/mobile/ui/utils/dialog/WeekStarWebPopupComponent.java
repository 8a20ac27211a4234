/*
 * Subclass of CommonWebPopupComponent that adds private state for a URL, a container layout and a
 * loaded flag that starts false. Its constructor adds no setup.
 */
package com.yy.mobile.ui.utils.dialog;

import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.CommonWebPopupComponent;

public class WeekStarWebPopupComponent extends CommonWebPopupComponent {
    private String url;
    private RelativeLayout layoutContainer;

    private boolean isLoaded = false;

    public WeekStarWebPopupComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
