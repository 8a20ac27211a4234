/*
 * Chain link that claims, with TRUE, any url starting with params.scheme without opening anything.
 * With no params or no prefix match, the url goes to the parent chain.
 */
package com.yy.mobile.ui.webview.webviewclient;

import android.webkit.WebView;

import com.dodola.rocoo.Hack;

/**
 * url以params中的scheme开头时拦截，返回TRUE。
 */
public class SchemeWebViewClient extends CommonWebViewClient  {

    public SchemeWebViewClient() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LoadValue shouldOverrideUrl(WebView view, String url) {
        if(params!=null&&url.startsWith(params.scheme)){
            return LoadValue.TRUE;
        }else {
            return super.shouldOverrideUrl(view, url);
        }
    }

}
