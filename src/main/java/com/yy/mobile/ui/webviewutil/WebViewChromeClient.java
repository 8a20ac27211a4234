/*
 * WebChromeClient that logs console and custom-view events and forwards title, fullscreen
 * custom-view and file-chooser events to an optional AppearanceCallback. Every forward is skipped
 * while no callback is set, so setAppearanceCallback must come before the events a caller wants to
 * see. Both onShowCustomView overloads end in the callback's two-argument onShowCustomView, and
 * all three openFileChooser overloads end in doOpenFileChooser.
 */
package com.yy.mobile.ui.webviewutil;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.webview.purewebview.AppearanceCallback;
import com.yy.mobile.util.log.MLogger;

public class WebViewChromeClient extends WebChromeClient {

    /**
     * Null until setAppearanceCallback is called; it may be replaced at any time.
     */
    private AppearanceCallback appearanceCallback;

    public WebViewChromeClient() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logged at verbose level, then the default handling decides the returned value.
        MLogger.verbose(this, "javascript console:" + consoleMessage.message() + ",lineNumber=" + consoleMessage.lineNumber() + ",messageLevel=" + consoleMessage.messageLevel());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        MLogger.verbose(this, "wvdebug, title = " + title + ", mAppearanceCallack = " + appearanceCallback);
        super.onReceivedTitle(view, title);
        if (null != appearanceCallback) {
            appearanceCallback.onReceivedTitle(view, title);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        MLogger.info(this,"call openFileChooser GTE JellyBean.");
        // acceptType and capture are not passed on; only the upload callback reaches the
        // AppearanceCallback.
        doOpenFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        MLogger.info(this,"call openFileChooser GTE HoneyComb.");
        doOpenFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        MLogger.info(this,"call openFileChooser LT HoneyComb.");
        doOpenFileChooser(uploadMsg);
    }

    private void doOpenFileChooser(ValueCallback<Uri> uploadFile) {
        MLogger.verbose(this, "wvdebug, uploadFile = " + uploadFile);
        // With no AppearanceCallback set, nothing handles the upload request.
        if (null != appearanceCallback) {
            appearanceCallback.doOpenFileChooser(uploadFile);
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        MLogger.verbose(this, "wvdebug, onShowCustomView1 view = " + view);
        if (null != appearanceCallback)
            appearanceCallback.onShowCustomView(view, callback);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The three-argument super method exists only from API 14, hence the guard; below that,
        // the call does nothing, not even forwarding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            super.onShowCustomView(view, requestedOrientation, callback);
            // requestedOrientation is not forwarded; the callback gets only the view and the
            // CustomViewCallback.
            if (null != appearanceCallback)
                appearanceCallback.onShowCustomView(view, callback);
            MLogger.verbose(this, "wvdebug, onShowCustomView2 view = " + view);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        MLogger.verbose(this, "wvdebug, onHideCustomView");
        if (null != appearanceCallback) {
            appearanceCallback.onHideCustomView();
        }
    }

    public void setAppearanceCallback(AppearanceCallback appearanceCallback) {
        this.appearanceCallback = appearanceCallback;
    }
}
