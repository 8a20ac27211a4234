/*
 * Provides an abstract FragmentActivity base that owns one DialogLinkManager and a main-looper
 * SafeHandler, both handed out through the KickOffAwareHost methods. The manager is built in
 * onCreate, or lazily by getDialogLinkManager if it is asked for first. In onDestroy any shown
 * dialog is dismissed, pending handler work is cleared and the manager is dropped. Kick-off
 * behaviour is fixed: go back to main and do not auto-finish.
 */
package com.yy.mobile.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;

public abstract class DialogBaseActivity extends FragmentActivity implements KickOffAwareHost {

    /**
     * Bound to the main looper, so posted work runs on the UI thread; onDestroy removes all of its
     * pending work.
     */
    private Handler mHandler = new SafeHandler(Looper.getMainLooper());

    private DialogLinkManager dialogLinkManager;

    public DialogBaseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        dialogLinkManager = new DialogLinkManager(this);

    }

    @Override
    public DialogLinkManager getDialogLinkManager() {
        // Null before onCreate or after onDestroy, so a call at those times builds a fresh manager
        // rather than returning null.
        if (dialogLinkManager == null) {
            dialogLinkManager = new DialogLinkManager(this);
        }
        return dialogLinkManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 在Activity destroy时，确保移除dialog
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogLinkManager != null) {
            try {
                // Failures here are logged and swallowed, so the handler cleanup and the null
                // reset below still run.
                dialogLinkManager.dismissDialog();
            } catch (Exception e) {
                MLogger.errorWithStack(this,"onDestroy dismiss dialog error.", e);
            }
        }
        if (mHandler != null) {
            // A null token removes every pending callback and message, so nothing posted runs
            // after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        dialogLinkManager = null;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean needAutoFinishWhenKickedOff() {
        return false;
    }

    @Override
    public boolean needBackToMainWhenKickedOff() {
        return true;
    }

    @Override
    public boolean isBindingYYAccount() {
        return false;
    }
}
