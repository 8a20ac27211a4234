/*
 * Shows report dialogs for an activity when the user is logged in, and otherwise sends the user to
 * login. showReportDialog can be called from any thread because it posts its work to the main
 * thread and checks the activity there. createReportDialog runs on the caller's thread and returns
 * the shown dialog, or null.
 */
package com.yy.mobile.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.dialog.ReportPopupDialog;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreManager;

import java.util.Map;

public class ReportDialogHelper {

    /**
     * Bound to the main looper, so posted work always runs on the UI thread.
     */
    public static final SafeHandler MAIN_HANDLER = new SafeHandler(Looper.getMainLooper());

    public static void showReportDialog(final Activity activity, final int reportType, long yyNum, long effectiveId,
                                        final String effectiveName, String desc, String extraInfo, final Map<String, String> extras,
                                        final ReportPopupDialog.OnReportItemClickListener listener,
                                        final DialogInterface.OnDismissListener dismissListener) {

        // The activity check runs inside the posted task because the activity can finish between
        // this call and the moment the task runs.
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (checkActivityValid(activity)) {
                    if (CoreManager.getAuthCore().isLogined()) {
                        showReport(activity, reportType, yyNum, effectiveId, effectiveName, desc, extraInfo, extras, listener,
                                dismissListener);
                    } else {
                        CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(activity, "登录更精彩，免费送鲜花");
                    }
                }
            }

            private void showReport(Activity activity, int reportType, long yyNum, long effectiveId, String effectiveName,
                                   String desc, String extraInfo, Map<String, String> extras,
                                   ReportPopupDialog.OnReportItemClickListener listener, DialogInterface.OnDismissListener dismissListener) {
                ReportPopupDialog dialog = new ReportPopupDialog(activity, reportType, yyNum, effectiveId, effectiveName, desc, extraInfo,
                        extras, listener);
                // The dialog can be closed with back or an outside touch, and dismissListener is
                // told each time it closes.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(dismissListener);
                dialog.show();
            }
        });
    }


    public static ReportPopupDialog createReportDialog(Activity activity) {
        ReportPopupDialog dialog = null;
        // A BaseActivity uses its own dialog manager and login dialog; any other activity falls
        // back to DialogHelper and NavigationUtils.toLogin. Without login the result is null.
        BaseActivity baseActivity = activity instanceof BaseActivity ? (BaseActivity)activity : null;
        if (CoreManager.getAuthCore().isLogined()) {
            dialog = baseActivity != null ? baseActivity.getDialogManager().showReportPopupDefault() : new DialogHelper(activity).showReportPopupDefault();
        } else {
            if (baseActivity != null) {
                baseActivity.showLoginDialog();
            } else {
                NavigationUtils.toLogin(activity, true, false);
            }
        }

        return dialog;
    }

    @TargetApi(17)
    public static boolean checkActivityValid(Activity mActivity) {
        if (mActivity == null) {
            MLogger.warn("ReportManager", " not attached to Activity");
            return false;
        }

        if (mActivity.isFinishing()) {
            MLogger.warn("ReportManager", "activity is finishing");
            return false;
        }

        if (mActivity.isDestroyed()) {
            MLogger.warn("ReportManager", "activity is isDestroyed");
            return false;
        }

        return true;
    }
}
