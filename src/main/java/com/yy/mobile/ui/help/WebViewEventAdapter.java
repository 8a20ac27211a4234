/*
 * Implements each IWebViewEventListener callback with an empty body, and the two methods that
 * return a value both return null, so a subclass only has to override the events it reacts to
 * while every other event is silently accepted.
 */
package com.yy.mobile.ui.help;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;

public class WebViewEventAdapter implements IWebViewEventListener {

    public WebViewEventAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Empty and void, so nothing is reported back about whether the URL load was handled.
     */
    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onViewCreated(View createdView) {

    }

    @Override
    public void onActWebData(String data) {

    }

    @Override
    public void handleBackAction() {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    /**
     * Returns null for every type, enter flag and duration, so no animation object is ever
     * supplied.
     */
    @Override
    public Animation createAnim(int type, boolean enter, int duration) {
        return null;
    }

    @Override
    public void changeHeight(int height) {
    }

    /** Returns null: the page's own view is used. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
