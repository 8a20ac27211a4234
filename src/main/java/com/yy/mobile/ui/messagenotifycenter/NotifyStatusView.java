package com.yy.mobile.ui.messagenotifycenter;

import android.os.Handler;

import com.yy.mobile.ui.widget.dialog.DialogHelper;

/**
 * The screen that a message list presenter drives: its status pages, toasts and the confirm dialog.
 */
public interface NotifyStatusView {
    Handler getHandler();

    boolean checkNetToast();

    void showToast(int msgId);

    void showLoading();

    void hideStatus();

    void showReload();

    void showClearNotifyDailog(DialogHelper.OkCancelCallback callback);
}
