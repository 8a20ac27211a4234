package com.yy.mobile.ui.common;

import com.yy.mobile.util.javascript.apiModule.IApiModule;

/**
 * The screen around a web page, as the page's js api ({@code UiModule}) drives it: its title bar,
 * back button and "more" button, and the shortcut-pay dialog. Each js call answers through its
 * callback.
 */
public interface IJsSupportWebApi {

    void showBackBtn();

    void hideBackBtn();

    void showNobleRightButtonMore();

    void hideNobleRightButtonMore();

    void setNavigationBarTitle(String title);

    void setTitleWithBackground(String message, IApiModule.JsCallback callback);

    void setNavigationBar(String message, IApiModule.JsCallback callback);

    void onShortCutPayDialog(String message, IApiModule.JsCallback callback);
}
