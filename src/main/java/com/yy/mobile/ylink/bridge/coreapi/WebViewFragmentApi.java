/*
 * Abstract factory for web view fragments and their title bar fragments, both returned as plain
 * BaseLinkFragment. To reach web view operations, a caller passes such a fragment back to
 * getWebView, getWebViewFragmentMethod or getWebViewTitleFragmentMethod, so a fragment handed to
 * those is meant to be one this api created.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.os.Bundle;
import android.webkit.WebView;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewTitleFragmentInterface;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts WebViewFragmentApiImpl in for it.
 */
public abstract class WebViewFragmentApi extends BaseApi {
    public abstract BaseLinkFragment createWebViewFragment(String url);
    public abstract BaseLinkFragment createWebViewFragment(String url, boolean flag);
    /**
     * Overloads that take an IWebViewEventListener let the caller receive page events from the
     * start; the others create the fragment without one.
     */
    public abstract BaseLinkFragment createWebViewFragment(String url, IWebViewEventListener listener, boolean enablePullRefresh);
    public abstract BaseLinkFragment createWebViewFragment(String url, boolean flag, IWebViewEventListener listener, boolean enablePullRefresh);
    public abstract BaseLinkFragment createWebViewFragment(String url, boolean flag, IWebViewEventListener listener, boolean enablePullRefresh, boolean cache);
    /**
     * Takes a prepared Bundle in place of a url.
     */
    public abstract BaseLinkFragment createWebViewFragment(Bundle args, IWebViewEventListener listener, boolean flag);
    public abstract WebView getWebView(BaseLinkFragment fragment);
    public abstract IWebViewFragmentInterface getWebViewFragmentMethod(BaseLinkFragment fragment);
    public abstract BaseLinkFragment createWebViewFragment(String url, boolean flag, boolean otherFlag);
    public abstract BaseLinkFragment createWebViewTitleFragment();
    public abstract IWebViewTitleFragmentInterface getWebViewTitleFragmentMethod(BaseLinkFragment fragment);
}
