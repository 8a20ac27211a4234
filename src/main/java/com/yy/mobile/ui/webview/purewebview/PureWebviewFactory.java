/*
 * Core marker interface through which PureWebviewKit.Builder obtains a bare WebView;
 * PureWebviewCore and WebviewUtilApi implement it.
 */
package com.yy.mobile.ui.webview.purewebview;

import android.content.Context;

import com.garvato.core.CoreMarker;

public interface PureWebviewFactory extends CoreMarker {

    public IPureWebview createPureWebview(Context context, PureWebviewKit.Params params);
}
