/*
 * Contract for the account login page: reads the entered credentials, shows login state, portrait,
 * toasts and a progress bar, hides the input method, and inherits LoadingView.
 */
package com.yy.mobile.ui.login;

import android.support.annotation.StringRes;

import com.yy.mobile.ui.LoadingView;
import com.garvato.core.auth.IAuthCore;

public interface LoginPageView extends LoadingView {

    boolean checkNetToast();
    String getUserName();
    String getPassword();
    void setLoginStatusText(IAuthCore.LoginState loginState);
    void setUserPortrait(String bizToken);
    boolean isLoading();
    void setUserName(String name);
    void setPassword(String password);
    void showLoadingProgressbar();
    void hideLoadingProgressBar();
    void showToast(String text);
    void showToast(@StringRes int resId);
    void hideIME();
    void showEmptyAccount();
}
