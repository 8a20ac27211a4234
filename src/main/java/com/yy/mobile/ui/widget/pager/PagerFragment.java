/*
 * Extends IPagerFragment with helpers that put status pages into the child container status_layout
 * under the tag STATUS_TAG. Each show method first checks checkActivityValid, then needs a view
 * and a container with a positive id, and otherwise logs and returns. onViewStateRestored finds
 * the STATUS_TAG child again and gives it this instance's no-data or load listener. Login helpers
 * forward to a BaseActivity host when there is one, and getDialogManager builds a new
 * DialogLinkManager on each call.
 */
package com.yy.mobile.ui.widget.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.common.ButtonClickListenerSetter;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.mobilelive.NoMobileLivePersonalReplayDataFragment;
import com.yy.mobile.ui.moment.detail.fragment.MomentDetailShowLoadFragment;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.util.log.MLogger;

/**
 *
 *  viewpage为容器的Fragment基类
 */
public class PagerFragment extends IPagerFragment {

    public PagerFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Only on a restore: a first creation has no saved state, so there is no restored
        // STATUS_TAG child to wire.
        if (savedInstanceState != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");

            // The types are checked in this order, so a child that is both a NoMobileLiveFragment
            // and a ButtonClickListenerSetter gets only the no-data listener.
            if (fragment != null && fragment instanceof NoMobileLiveFragment) {
                NoMobileLiveFragment mNoMobileLiveDataFragment = (NoMobileLiveFragment) fragment;
                mNoMobileLiveDataFragment.setNoMobileLiveDataListener(getNoMobileLiveDataListener());
            } else if (fragment != null && fragment instanceof NoMobileLivePersonalReplayDataFragment) {
                NoMobileLivePersonalReplayDataFragment mNoMobileLiveDataFragment = (NoMobileLivePersonalReplayDataFragment) fragment;
                mNoMobileLiveDataFragment.setNoMobileLiveDataListener(getNoMobileLiveDataListener());
            } else if (fragment != null && fragment instanceof ButtonClickListenerSetter) {
                MLogger.verbose(this, "marlow, onViewStateRestored re-set listener");
                ButtonClickListenerSetter listenerSetter = (ButtonClickListenerSetter) fragment;
                // Any other status child that accepts a button listener gets getLoadListener()
                // instead.
                listenerSetter.setOnButtonClickListener(getLoadListener());
            }
        }
    }

    public void showNoMobileLivePersonalReplayData(long uid, boolean isFromUpflow) {
        // When checkActivityValid is false the call does nothing and logs nothing.
        if (checkActivityValid()) {
            if (this.getView() == null) {
                MLogger.error(this, "kelvin, showNoMobileLivePersonalReplayData view is NULL");
                return;
            }
            View noDataLayout = this.getView().findViewById(R.id.status_layout);
            // A container id of zero or below stops here with a log, as in LiveBaseFragment.
            if (noDataLayout == null || noDataLayout.getId() <= 0) {
                MLogger.error(this, "kelvin, had not set layout id");
                return;
            }
            NoMobileLivePersonalReplayDataFragment fragment = NoMobileLivePersonalReplayDataFragment.newInstance(uid, isFromUpflow);
            // The listener is set before the commit, so the page has it when it is attached.
            fragment.setNoMobileLiveDataListener(getNoMobileLiveDataListener());
            getChildFragmentManager().beginTransaction()
                .replace(noDataLayout.getId(), fragment, "STATUS_TAG").commitAllowingStateLoss();
        }
    }

    public void showNoNearByData(int index, int nearbyType) {
        // Delegates with type 0.
        showNoNearByData(index, nearbyType, 0);
    }

    public void showNoNearByData(int index, int nearbyType, int type) {
        if (checkActivityValid()) {
            if (this.getView() == null) {
                MLogger.error(this, "showNoNearByData getView is NULL");
                return;
            }
            View noDataLayout = this.getView().findViewById(R.id.status_layout);
            if (noDataLayout == null || noDataLayout.getId() <= 0) {
                MLogger.error(this, "had not set layout id");
                return;
            }
        }
    }


    public void showNoMomentTabData(String tabId) {
        if (checkActivityValid()) {
            if (this.getView() == null) {
                MLogger.error(this, "kelvin, showNoMobileLivePersonalReplayData view is NULL");
                return;
            }
            View noDataLayout = this.getView().findViewById(R.id.status_layout);
            if (noDataLayout == null || noDataLayout.getId() <= 0) {
                MLogger.error(this, "kelvin, had not set layout id");
                return;
            }
        }
    }

    /** Shows the reload page in this page's status_layout; a tap calls getLoadListener(). */
    public void showMomentTabReload() {
        showReload();
    }

    public void showMomentTabLoading(View noDataLayout) {
        if (checkActivityValid()) {
            if (noDataLayout == null) {
                MLogger.error(this, "kelvin, showNoMobileLivePersonalReplayData view is NULL");
                return;
            }
            // Unlike the other show methods, the container is looked up inside the passed view,
            // not this fragment's own view.
            View statusLayout = noDataLayout.findViewById(R.id.status_layout);
            if (statusLayout == null || statusLayout.getId() <= 0) {
                MLogger.error(this, "kelvin, had not set layout id");
                return;
            }
            // Puts a loading page under STATUS_TAG and replaces any status page already there.
            getChildFragmentManager().beginTransaction().replace(statusLayout.getId(),
                    MomentDetailShowLoadFragment.newInstance(), "STATUS_TAG").commitAllowingStateLoss();
        }
    }

    public void showLoginDialog() {
        if (getActivity() == null || !(getActivity() instanceof LiveBaseActivity)) {
            return;
        }
    }

    public boolean isLoginDialogShow() {
        // False when the host is not a BaseActivity, including when detached, since instanceof is
        // false on null.
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isLoginDialogShow();
    }

    public void hideLoginDialog() {
        // Does nothing without a BaseActivity host.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoginDialog();
        }
    }

    public void showLoginDialog(long uid, long type) {

    }

    @Override
    public void onLogout(){}

    @Override
    public void onNotify(NotifyInfo notifyInfo) {
    }

    public DialogLinkManager getDialogManager() {
        // Each call returns a new DialogLinkManager built from getContext(), so callers never
        // share one instance between calls.
        if (getActivity() == null) {
            return new DialogLinkManager(getContext());
        }
        return new DialogLinkManager(getContext());
    }
}
