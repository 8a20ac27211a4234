package com.yy.mobile.ui.widget.dialog;

/**
 * What the login dialog ({@link CustomDialog}) does for each of its choices.
 */
public interface DialogContent {

    void loginWithSession();

    void loginWithSina();

    void loginWithQq();

    void loginWithWechat();

    void loginWithMi();

    /** Closes whatever the chosen login left open (its waiting dialog). */
    void dismissDialog();
}
