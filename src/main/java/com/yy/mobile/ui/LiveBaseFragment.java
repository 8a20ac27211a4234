/*
 * Adds to BaseLinkFragment a way to show the personal replay no-data page. A
 * NoMobileLivePersonalReplayDataFragment goes into this view's status_layout container under the
 * tag STATUS_TAG, with this fragment's no-data listener set on it.
 */
package com.yy.mobile.ui;

import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.mobilelive.NoMobileLivePersonalReplayDataFragment;
import com.yy.mobile.util.log.MLogger;
import com.garvato.baseapi.R;

public class LiveBaseFragment extends BaseLinkFragment {

    public LiveBaseFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 显示移动直播回看无数据界面
     */
    public void showNoMobileLivePersonalReplayData(long uid, boolean isFromUpflow) {
        if (checkActivityValid()) {
            if (this.getView() == null) {
                MLogger.error(this, "kelvin, showNoMobileLivePersonalReplayData view is NULL");
                return;
            }
            View noDataLayout = this.getView().findViewById(R.id.status_layout);
            // An id of zero or below leaves no usable container id to replace into, so nothing is
            // shown.
            if (noDataLayout == null || noDataLayout.getId() <= 0) {
                MLogger.error(this, "kelvin, had not set layout id");
                return;
            }
            NoMobileLivePersonalReplayDataFragment fragment = NoMobileLivePersonalReplayDataFragment.newInstance(uid, isFromUpflow);
            fragment.setNoMobileLiveDataListener(getNoMobileLiveDataListener());
            // Replace leaves one status child in the container; commitAllowingStateLoss lets this
            // run after state is saved without throwing.
            getChildFragmentManager().beginTransaction()
                .replace(noDataLayout.getId(), fragment, "STATUS_TAG").commitAllowingStateLoss();
        }
    }
}
