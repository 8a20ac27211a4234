/*
 * The load-failed status page. It is created with top and bottom margins and no icon or text, so
 * its own reload icon and text are shown, and a tap uses the base retry behaviour.
 */
package com.yy.mobile.ui.common;

import com.garvato.baseapi.R;

/**
 * The load-failed page: a tap loads again.
 */
public class ReloadFragment extends StatusPageFragment {

    public static ReloadFragment newInstance(int topMargin, int bottomMargin) {
        ReloadFragment fragment = new ReloadFragment();
        fragment.setArguments(arguments(0, null, topMargin, bottomMargin));
        return fragment;
    }

    @Override
    protected int defaultIcon() {
        return R.drawable.icon_status_reload;
    }

    @Override
    protected int defaultText() {
        return R.string.status_reload;
    }
}
