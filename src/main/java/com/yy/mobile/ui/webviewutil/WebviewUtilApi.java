/*
 * Concrete PureWebviewApi that also serves as a PureWebviewFactory. It keeps no state and returns
 * a new PureWebviewImpl for each request, so two calls never share a view.
 */
package com.yy.mobile.ui.webviewutil;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.webview.purewebview.IPureWebview;
import com.yy.mobile.ui.webview.purewebview.PureWebviewApi;
import com.yy.mobile.ui.webview.purewebview.PureWebviewFactory;
import com.yy.mobile.ui.webview.purewebview.PureWebviewKit;

public class WebviewUtilApi extends PureWebviewApi implements PureWebviewFactory {

    public WebviewUtilApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPureWebview createPureWebview(Context context, PureWebviewKit.Params params) {
        return new PureWebviewImpl(context, params);
    }
}
