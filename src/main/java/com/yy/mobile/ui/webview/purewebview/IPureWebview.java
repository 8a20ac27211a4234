package com.yy.mobile.ui.webview.purewebview;

import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.mobile.ui.webview.webviewclient.ClientParams;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;

public interface IPureWebview {
    /**
     * 对应纯WebView的关于外观的回调，和程序的显示关联
     *
     * @param ac
     */
    public void setAppearanceCallback(AppearanceCallback ac);

    /**
     * 加载 js
     *
     * @param js
     */
    public void loadJavaScript(String js);

    /**
     * 添加不需要跳出的url集合
     *
     * @param params
     */
    public void addWebViweClientFilterList(ClientParams params);

    /**
     * 同setUrl(String)，但是url不做缓存
     *
     * @param url
     * @param notCache
     */
    public void setUrl(String url, boolean notCache);

    /**
     * 设置个过webview的内容的url，并且可以加载缓存
     *
     * @param url
     */
    public void setUrl(String url);

    /**
     * 获取PullToRefreshWebView
     *
     * @return PullToRefreshWebView
     */
    public PullToRefreshWebView getPullToRefreshWebView();

    /**
     * 获取WebView
     *
     * @return WebView
     */
    public WebView getWebView();

    /**
     * 获取WebView的RootView
     *
     * @return View
     */
    public View getRootView();

    /**
     * 若Webview需要对某些事件做处理，通过Listener通过外部做处理
     */
    public void setWebViewEventLister(IWebViewEventListener lister);


    public  void release();
}
