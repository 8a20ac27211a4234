/*
 * Chain link that opens urls starting with params.scheme through an ACTION_VIEW intent on the
 * WebView's context, so another activity handles them. Other urls go to the parent chain.
 */
package com.yy.mobile.ui.webview.webviewclient;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

/**
 * url以params中的scheme开头时，通过ACTION_VIEW的Intent打开。
 */
public class IntentWebViewClient extends CommonWebViewClient{

    public IntentWebViewClient() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public LoadValue shouldOverrideUrl(WebView view, String url) {
        if(params!=null&&url.startsWith(params.scheme)){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                MLogger.verbose(this, "start weixin error " + e.toString());
            }
            // Returns TRUE even when startActivity failed and was only logged, so the chain still
            // reports the url as handled.
            return LoadValue.TRUE;
        }else {
            return super.shouldOverrideUrl(view, url);
        }
    }
}
