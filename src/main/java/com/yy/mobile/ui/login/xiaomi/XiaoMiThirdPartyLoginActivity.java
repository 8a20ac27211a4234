/*
 * Shows the Xiaomi authorize page in a web view. When the page navigates to the redirect address,
 * it shows a loading state and passes that URL to the XiaoMiAuthModule singleton, which carries
 * out the rest of the login. The result comes back through the BaseActivity login callbacks, which
 * clear the loading state and either close the screen or show a failure toast.
 */
package com.yy.mobile.ui.login.xiaomi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.auth.IAuthCore;

//open xiaomi account
public class XiaoMiThirdPartyLoginActivity extends BaseActivity {

	public final static String TAG = XiaoMiThirdPartyLoginActivity.class
			.getSimpleName().toString();

	private WebView mWebView;

	private SimpleTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLogger.info(TAG, "XiaoMiThirdPartyLoginActivity onCreate()");
		setContentView(R.layout.activity_third_xiaomi_login);
		titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
		titleBar.setTitlte("小米帐号快速登录");
		titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The back button steps back through the web view's history first and
						// closes the screen only when there is none.
						if (mWebView.canGoBack()) {
							mWebView.goBack();
						} else {
							XiaoMiThirdPartyLoginActivity.this.finish();
						}
					}
				});
		mWebView = (WebView) findViewById(com.ixnofen.R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(XiaoMiAuthModule.REDIRECT_URI)) {//redirectUrl
					showLoading();
					XiaoMiAuthModule.getInstance().startAuth(url);
				}else{
					view.loadUrl(url);
				}
				return true;
			}
		});
		MLogger.info(TAG,
				"xiaomi third login starts ,loading page and getting xiaomi_authorization_code");
		// The authorize URL asks for response_type=code, so the redirect carries the code that
		// startAuth reads.
		mWebView.loadUrl(XiaoMiAuthModule.AUTHORIZE_URL);
	}

	@Override
	public void onLoginSucceed(long uid) {
		MLogger.info(TAG, "xiaomi login succeed");
		super.onLoginSucceed(uid);
		hideStatus();
		this.finish();
	}

	@Override
	public void onLoginFail(CoreError error,
			com.garvato.core.auth.IAuthCore.ThirdType type) {
		MLogger.info(TAG, "xiaomi login failed");
		super.onLoginFail(error, type);
		hideStatus();
		toast("小米帐号授权登录失败");
	}

	@Override
	protected void onDestroy() {
		MLogger.info(TAG, "XiaoMiThirdPartyLoginActivity onDestroy()");
		super.onDestroy();
		// Clears any loading state still shown if the screen closes mid-login.
		hideStatus();
	}

}
