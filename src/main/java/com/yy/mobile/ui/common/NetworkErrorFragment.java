package com.yy.mobile.ui.common;

import com.garvato.baseapi.R;

/**
 * The no-network page: a tap loads again once the network is back.
 */
public class NetworkErrorFragment extends StatusPageFragment {

    public static NetworkErrorFragment newInstance() {
        NetworkErrorFragment fragment = new NetworkErrorFragment();
        fragment.setArguments(arguments(0, null, 0, 0));
        return fragment;
    }

    @Override
    protected int defaultIcon() {
        return R.drawable.icon_status_network_error;
    }

    @Override
    protected int defaultText() {
        return R.string.status_network_error;
    }
}
