/*
 * Chain link for a business app's links. When a url contains the configured host and the
 * configured package is not installed, it hands the url to the page's businessAppJump JavaScript
 * function instead of loading it. Otherwise it defers to the parent chain.
 */
package com.yy.mobile.ui.webview.webviewclient;

import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.onlinebusiness.OnlineBusinessWebView;
import com.yy.mobile.ui.utils.PackageUtil;

/**
 * 商户app跳转，若对应包名的app没安装，则在webview中调用js的businessAppJump处理
 */
public class BusinessAppWebViewClient extends CommonWebViewClient{
    public BusinessAppWebViewClient() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LoadValue shouldOverrideUrl(WebView view, String url) {
        if(params!=null&&url.contains(params.host)&&!PackageUtil.isPackageInstalled(view.getContext(),params.pkgName)){
            try {
                // The url goes through OnlineBusinessWebView.toJsStringContent before it is placed
                // inside single quotes. Exceptions from loadUrl are swallowed, and TRUE is
                // returned either way.
                view.loadUrl("javascript:businessAppJump('" + OnlineBusinessWebView.toJsStringContent(url) + "')");
            }catch (Exception e){

            }
            return LoadValue.TRUE;
        }else{
            return super.shouldOverrideUrl(view, url);
        }
    }
}
