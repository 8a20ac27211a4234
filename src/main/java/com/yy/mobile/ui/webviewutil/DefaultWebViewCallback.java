/*
 * Concrete callback whose title, data and height hooks do nothing. It suits hosts that want only
 * AbstractWebViewCallback's defaults, including its file chooser.
 */
package com.yy.mobile.ui.webviewutil;

import android.app.Activity;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;

/**
 * empty
 *
 */
public class DefaultWebViewCallback extends AbstractWebViewCallback {
    
	
	public DefaultWebViewCallback(Activity activity) {
		super(activity);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	protected void handleData(Object obj) {

    }

	@Override
	public void changeHeight(int height) {

    }

}
