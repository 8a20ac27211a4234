package com.yy.mobile.ylink.bridge.coreapi;

import android.view.View;
import android.webkit.WebView;

import com.yy.mobile.util.javascript.apiModule.IApiModule;

/**
 * What callers do with a web view fragment that WebViewFragmentApi created.
 */
public interface IWebViewFragmentInterface {
    void setWebViewEventLister(IWebViewEventListener listener);

    WebView getWebView();

    void loadJavaScript(String js);

    void setEnablePullRefresh(boolean enable);

    void setUrl(String url, boolean showProgress);

    View getDragView();

    void addApiModule(IApiModule module);

    IWebViewEventListener getWebViewEventLister();

    /** Loads url without the progress bar. */
    void setUrl(String url);
}
