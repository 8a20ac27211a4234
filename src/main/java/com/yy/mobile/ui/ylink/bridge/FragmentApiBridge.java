/*
 * Shows a login dialog, checks network state and tests whether an activity can still host UI.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.yy.mobile.ui.login.ThirdPartyLoginHelper;
import com.yy.mobile.ui.widget.dialog.CustomDialog;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

public class FragmentApiBridge extends BaseFragmentApi {

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showLoginDialogWithText(Activity act, String text) {
        // Unlike the activity bridge, a new dialog is built on every call and nothing is cached.
        ThirdPartyLoginHelper dialogContent = new ThirdPartyLoginHelper(act);
        CustomDialog loginDialog = new CustomDialog(act, dialogContent);
        // Failures from show are logged and swallowed, so the caller never sees an exception from
        // here.
        try {
            loginDialog.show();
        } catch (IllegalStateException e) {
            MLogger.error(this, "checkFragmentManager IllegalStateException " + e);
        } catch (Exception e) {
            MLogger.error(this, "checkFragmentManager Exception " + e);
        }
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid(Activity activity) {
        // Activity.isDestroyed exists only from JELLY_BEAN_MR1 on. Below that level, a non-null
        // activity that is not finishing counts as valid, while newer levels also reject destroyed
        // activities.
        return !(activity == null || activity.isFinishing()) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }
}
