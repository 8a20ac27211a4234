package com.yy.mobile.ui.webview.purewebview;

import android.webkit.WebView;

import com.yy.mobile.ui.webview.webviewclient.ClientParams;

/**
 * What the page's js api ({@code UiModule}) asks of the web view that shows the page.
 */
public interface IWebviewCommonMethod {

    WebView getWebView();

    void loadJavaScript(String js);

    /** Lets the page add a filter of the links its web view client handles itself. */
    void addWebViweClientFilterList(ClientParams params);
}
