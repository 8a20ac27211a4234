package com.yy.mobile.ui.messagenotifycenter;

import android.os.Handler;

import com.yy.mobile.ui.widget.dialog.DialogHelper;

/**
 * The message center screen as MessageCenterPresenter drives it: status pages, toasts, the
 * network state and the clear-all dialog.
 */
public interface NotifyFullStatusView {
    Handler getHandler();

    boolean checkNetToast();

    void showToast(int msgId);

    void showLoading();

    void hideStatus();

    void showReload();

    void showNotData();

    void showNetworkErr();

    boolean isActivityAvailable();

    boolean isNetWorkAvailable();

    void showClearNotifyDialog(DialogHelper.OkCancelCallback callback);
}
