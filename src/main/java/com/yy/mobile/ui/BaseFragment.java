/*
 * Base fragment that shows a status panel in its status_layout container and forwards login-dialog
 * and dialog-helper requests to a BaseActivity host. showNoMobileLivePersonalReplayData gets a
 * status fragment from the IMobileLiveView core and places it in the container under the tag
 * "STATUS_TAG". After recreation, onViewStateRestored finds that child by the same tag and
 * reattaches listeners to the restored instance. The login helpers do nothing, or report false,
 * when the host is not a BaseActivity; the two-argument showLoginDialog is the exception.
 */
package com.yy.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.common.AbsStatusFragment;
import com.yy.mobile.ui.common.ButtonClickListenerSetter;
import com.yy.mobile.ui.common.NoMobileLiveFragment;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.widget.dialog.CustomDialog;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.ixnofen.R;

public class BaseFragment extends BaseLinkFragment {
    private CustomDialog dialogManager;

    public BaseFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {//代表fragment销毁过，资源重新加载的
            //把原有status fragment找回来
            Fragment fragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
            // Only the first matching type check runs. ButtonClickListenerSetter children receive
            // the load listener rather than the no-live-data listener.
            if (fragment != null && fragment instanceof NoMobileLiveFragment) {
                ((NoMobileLiveFragment)fragment).setNoMobileLiveDataListener(getNoMobileLiveDataListener());
            } else if (fragment != null && fragment instanceof AbsStatusFragment) {
                ((AbsStatusFragment)fragment).setNoMobileLiveDataListener(getNoMobileLiveDataListener());
            } else if (fragment != null && fragment instanceof ButtonClickListenerSetter) {
                MLogger.verbose(this, "alex, onViewStateRestored re-set listener");
                ((ButtonClickListenerSetter)fragment).setOnButtonClickListener(this.getLoadListener());
            }
        }
    }

    public void showNoMobileLivePersonalReplayData(long uid, boolean isMySelf) {
        if (!checkActivityValid()) {
            return;
        }

        if (getView() == null) {
            MLogger.error(this, "jordan, showNoMobileLivePersonalReplayData view is NULL");
            return;
        }

        View statusView = getView().findViewById(R.id.status_layout);
        // Without status_layout (or with no id on it) nothing is shown; only an error is logged.
        if (statusView == null || statusView.getId() <= 0) {
            MLogger.error(this, "jordan, had not set layout id");
            return;
        }

        // If the IMobileLiveView core is not available, nothing is shown and nothing is logged.
        if (CoreManager.getCore(IMobileLiveView.class) != null) {
            AbsStatusFragment noMobileLiveFragment = CoreManager
                    .getCore(IMobileLiveView.class).getStatusFragment(uid, isMySelf);
            noMobileLiveFragment.setNoMobileLiveDataListener(getNoMobileLiveDataListener());
            // The tag must match the one onViewStateRestored looks up. commitAllowingStateLoss
            // does not throw after the host has saved its state, but a change made then can be
            // lost on restore.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(statusView.getId(), noMobileLiveFragment, "STATUS_TAG").commitAllowingStateLoss();
        }
    }

    @Override
    public void onLogout() {

    }

    public void showLoginDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoginDialog();
        }
    }

    public boolean isLoginDialogShow() {
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isLoginDialogShow();
    }

    public void hideLoginDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoginDialog();
        }
    }

    /**
     * Unlike the other login helpers, this one casts without a check, so the host must be an
     * attached BaseActivity or the call throws.
     */
    public void showLoginDialog(long result, long fromResid) {
        ((BaseActivity) getActivity()).showLoginDialog(result, fromResid);
    }

    @Override
    public void onNotify(NotifyInfo notify) {

    }

    /**
     * 获取BaseActivity提供的DialogHelper,获取不到则新建一个
     */
    public DialogHelper getDialogManager() {
        // Outside a BaseActivity, each call creates a new DialogHelper, so no state is shared
        // between calls.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getDialogManager();
        } else {
            return new DialogHelper(getContext());
        }
    }
}
