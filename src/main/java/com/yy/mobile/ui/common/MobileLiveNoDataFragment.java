package com.yy.mobile.ui.common;

import com.garvato.baseapi.R;

/**
 * The empty page of the mobile-live lists (replays and the like): says there is no live content yet.
 */
public class MobileLiveNoDataFragment extends NoDataFragment {

    @Override
    protected int defaultText() {
        return R.string.status_no_mobile_live_data;
    }
}
