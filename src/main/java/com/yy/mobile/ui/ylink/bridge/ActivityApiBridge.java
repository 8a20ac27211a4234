/*
 * Holds one login dialog between calls and shows it. Each call first drops a dialog whose activity
 * is gone. It then rebuilds the dialog when a different live activity is passed, and shows
 * whatever dialog is left. The text argument is not used.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.app.Activity;

import com.yy.mobile.ui.login.ThirdPartyLoginHelper;
import com.yy.mobile.ui.widget.dialog.CustomDialog;
import com.yy.mobile.ui.widget.dialog.DialogContent;
import com.yy.mobile.ylink.bridge.coreapi.BaseActivityApi;
import com.garvato.core.CoreLifecycle;

/**
 * A single login dialog is kept and reused across calls, so later calls show the dialog built with
 * the most recent usable activity.
 */
public class ActivityApiBridge extends BaseActivityApi {

    private CustomDialog loginDialog;
    private DialogContent dialogContent;
    private Activity dialogActivity;

    @Override
    public void onTerminate() {
        CoreLifecycle.onTerminate();
    }

    @Override
    public void showLoginDialogWithText(Activity act, String text) {

        // A dialog whose activity is finishing must not be shown, so all three fields are cleared
        // together and stay in step.
        if (loginDialog != null && (dialogActivity == null || dialogActivity.isFinishing())) {
            loginDialog = null;
            dialogContent = null;
            dialogActivity = null;
        }
        // For example, with a dialog built for A, a call with B builds a new dialog for B. A call
        // with null keeps A's dialog if A is still alive.
        if (loginDialog == null || (act != null && act != dialogActivity)) {
            if (act != null && !act.isFinishing()) {
                dialogContent = new ThirdPartyLoginHelper(act);
                loginDialog = new CustomDialog(act, dialogContent);
                dialogActivity = act;
            }
        }
        // A dialog exists only if some call passed a live activity; otherwise nothing is shown.
        if (loginDialog != null) {
            loginDialog.show();
        }
    }
}
