/*
 * Core-side factory for bare WebViews with no UI of its own; it holds no state and passes every
 * request on to the registered PureWebviewApi.
 */
package com.yy.mobile.ui.webview.purewebview;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.AbstractBaseCore;

/**
 * 此core不关联任何界面UI,只是创建一个纯WebView
 */
public class PureWebviewCore extends AbstractBaseCore implements PureWebviewFactory{
    public PureWebviewCore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IPureWebview createPureWebview(Context context, PureWebviewKit.Params params) {
        // The API is looked up again on every call, so whichever PureWebviewApi is registered at
        // call time builds the view.
        return CoreApiManager.getInstance().getApi(PureWebviewApi.class).createPureWebview(context, params);
    }
}
