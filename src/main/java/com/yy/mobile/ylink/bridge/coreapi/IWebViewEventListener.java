/*
 * Callback contract a web view fragment uses to report page loading, errors, title changes, view
 * creation, back presses and incoming data to its creator. Two methods return values, onCreateView
 * and createAnim, so the listener can also supply the fragment's view and its transition
 * animations.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

/**
 * Events of a web view fragment that the fragment hands to whoever created it.
 */
public interface IWebViewEventListener {
    void shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onViewCreated(View createdView);

    void onActWebData(String data);

    void handleBackAction();

    void onReceivedTitle(WebView view, String title);

    Animation createAnim(int type, boolean enter, int duration);

    void changeHeight(int height);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
