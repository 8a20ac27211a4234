/*
 * Gives a host's account-binding state, two flags for leaving the screen on kick-off, its
 * DialogLinkManager and a Handler.
 */
package com.yy.mobile.ui;

import android.os.Handler;

import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

/**
 *   需要被踢时处理的主持人
 */
public interface KickOffAwareHost extends DialogLinkManagerOwner {

    boolean isBindingYYAccount();

    boolean needAutoFinishWhenKickedOff();

    boolean needBackToMainWhenKickedOff();

    DialogLinkManager getDialogLinkManager();

    Handler getHandler();
}
