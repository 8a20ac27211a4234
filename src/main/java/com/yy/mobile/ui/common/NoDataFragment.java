package com.yy.mobile.ui.common;

import com.garvato.baseapi.R;

/**
 * The empty page: an icon and a text saying there is nothing to show; a tap loads again.
 */
public class NoDataFragment extends StatusPageFragment {

    public static NoDataFragment newInstance() {
        return newInstance(0, null);
    }

    public static NoDataFragment newInstance(int iconRes, CharSequence text) {
        NoDataFragment fragment = new NoDataFragment();
        fragment.setArguments(arguments(iconRes, text, 0, 0));
        return fragment;
    }

    @Override
    protected int defaultIcon() {
        return R.drawable.icon_status_no_data;
    }

    @Override
    protected int defaultText() {
        return R.string.status_no_data;
    }
}
