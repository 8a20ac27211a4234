/*
 * Receives WebView page, error, title, fullscreen-view and file-upload events so a UI layer can
 * react to them. WebViewChromeClient forwards title, custom-view and file-chooser events to
 * whichever implementation is set on it. AbstractWebViewCallback gives no-op defaults for most
 * methods and handles file choosing itself.
 */
package com.yy.mobile.ui.webview.purewebview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface AppearanceCallback {
    public void changeHeight(int height);

    public void onPageFinished(WebView view, String url);

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    public void onPageStarted(WebView view, String url, Bitmap favicon);

    // WebViewClient
    public void shouldOverrideUrlLoading(WebView view, String url);

    // WebChromeClient
    public void onReceivedTitle(WebView view, String title);

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    public void onHideCustomView();

    // For upload imageFile
    public void doOpenFileChooser(ValueCallback<Uri> uploadFile);
}
