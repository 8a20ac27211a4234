/*
 * Chain link that claims, with TRUE, any url containing params.host. With no params or no match,
 * the url goes to the parent chain.
 */
package com.yy.mobile.ui.webview.webviewclient;

import android.webkit.WebView;

import com.dodola.rocoo.Hack;

/**
 * url包含params中的host时拦截，返回TRUE
 */
public class HostWebViewClient extends CommonWebViewClient {
    public HostWebViewClient() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LoadValue shouldOverrideUrl(WebView view, String url) {
        if (params != null && url.contains(params.host)) {
            return LoadValue.TRUE;
        } else {
            return super.shouldOverrideUrl(view, url);
        }
    }
}
