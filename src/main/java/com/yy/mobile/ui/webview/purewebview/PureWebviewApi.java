/*
 * Abstract API type that CoreApiManager looks up by class. PureWebviewCore asks it to build each
 * IPureWebview, and WebviewUtilApi is a concrete subclass.
 */
package com.yy.mobile.ui.webview.purewebview;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

public abstract class PureWebviewApi extends BaseApi{
    public PureWebviewApi() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract IPureWebview createPureWebview(Context context, PureWebviewKit.Params params);
}
