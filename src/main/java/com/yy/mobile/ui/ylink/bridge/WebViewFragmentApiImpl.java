/*
 * Implements the WebViewFragmentApi bridge as a factory that builds WebViewFragment and
 * WebviewCommonTitleFragment instances and returns them as BaseLinkFragment. It also provides
 * accessors that recover the concrete features from such a fragment. Each createWebViewFragment
 * overload picks a WebViewFragment.newInstance variant, then applies the event listener, the
 * pull-to-refresh switch and the cache switch in that order, where its signature carries them. The
 * accessors check the runtime class first and return null for any other fragment, so callers must
 * handle null.
 */
package com.yy.mobile.ui.ylink.bridge;

import android.os.Bundle;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.widget.CommonTitleFragment;
import com.yy.mobile.ui.widget.WebviewCommonTitleFragment;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewTitleFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;

public class WebViewFragmentApiImpl extends WebViewFragmentApi {
    public WebViewFragmentApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public BaseLinkFragment createWebViewFragment(String url) {
        return WebViewFragment.newInstance(url);
    }

    @Override
    public BaseLinkFragment createWebViewFragment(String url, boolean flag) {
        return WebViewFragment.newInstance(url, flag);
    }

    @Override
    public BaseLinkFragment createWebViewFragment(String url, IWebViewEventListener listener, boolean enablePullRefresh) {
        // The listener and pull-refresh are set right after creation, before the fragment is
        // returned, so they are in place before the caller can attach it.
        WebViewFragment fragment = WebViewFragment.newInstance(url);
        fragment.setWebViewEventLister(listener);
        fragment.setEnablePullRefresh(enablePullRefresh);
        return fragment;
    }

    @Override
    public BaseLinkFragment createWebViewFragment(String url, boolean flag, IWebViewEventListener listener, boolean enablePullRefresh) {
        WebViewFragment fragment = WebViewFragment.newInstance(url, flag);
        fragment.setWebViewEventLister(listener);
        fragment.setEnablePullRefresh(enablePullRefresh);
        return fragment;
    }

    @Override
    public BaseLinkFragment createWebViewFragment(String url, boolean flag, IWebViewEventListener listener, boolean enablePullRefresh, boolean cache) {
        WebViewFragment fragment = WebViewFragment.newInstance(url, flag);
        fragment.setWebViewEventLister(listener);
        fragment.setEnablePullRefresh(enablePullRefresh);
        // Only this overload sets the cache option; the other overloads leave whatever
        // WebViewFragment uses by default.
        fragment.setCache(cache);
        return fragment;
    }

    @Override
    public BaseLinkFragment createWebViewFragment(Bundle args, IWebViewEventListener listener, boolean flag) {
        // Arguments come from the given Bundle as a whole. Only the listener is set afterwards;
        // pull-refresh and cache are left at the fragment's defaults.
        WebViewFragment fragment = WebViewFragment.newInstance(args);
        fragment.setWebViewEventLister(listener);
        return fragment;
    }

    @Override
    public WebView getWebView(BaseLinkFragment fragment) {
        // Returns null instead of throwing when the fragment is not a WebViewFragment, for example
        // a title fragment from createWebViewTitleFragment.
        return fragment instanceof WebViewFragment ? ((WebViewFragment)fragment).getWebView() : null;
    }

    @Override
    public IWebViewFragmentInterface getWebViewFragmentMethod(BaseLinkFragment fragment) {
        // The instanceof check guards the cast, which relies on WebViewFragment implementing
        // IWebViewFragmentInterface; any other fragment gives null.
        return fragment instanceof WebViewFragment ? (IWebViewFragmentInterface)fragment : null;
    }

    @Override
    public BaseLinkFragment createWebViewFragment(String url, boolean flag, boolean otherFlag) {
        return WebViewFragment.newInstance(url, flag, otherFlag);
    }

    @Override
    public BaseLinkFragment createWebViewTitleFragment() {
        return WebviewCommonTitleFragment.getInstance();
    }

    @Override
    public IWebViewTitleFragmentInterface getWebViewTitleFragmentMethod(BaseLinkFragment fragment) {
        // Tests for CommonTitleFragment, not for the WebviewCommonTitleFragment class returned by
        // createWebViewTitleFragment, and casts a match to IWebViewTitleFragmentInterface; any
        // other fragment gives null.
        return fragment instanceof CommonTitleFragment ? (IWebViewTitleFragmentInterface)fragment : null;
    }
}
