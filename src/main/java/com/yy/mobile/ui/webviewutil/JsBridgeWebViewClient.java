/*
 * Low-level WebViewClient that takes over every navigation. Fixed payment and app-launch url
 * prefixes become intents, mp4 links go to playVideo, and all other urls are loaded again
 * explicitly on the UI thread. Load errors swap in a bundled failure page. SSL errors either
 * proceed for the one host the user last accepted or ask through an OK/Cancel dialog. The WebView
 * is held weakly.
 */
package com.yy.mobile.ui.webviewutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.log.MLogger;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

/**
 * 和 {@link AbstractWebViewCallback} 不属于一个级别，其作用更偏向处理底层的回调
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled" })
public class JsBridgeWebViewClient extends WebViewClient {
	private String lastUrl = "";
	// sslAccepted and sslAcceptedHost together remember one user decision. After OK on host A, a
	// later SSL error on host A proceeds without asking, while an error on host B shows the dialog
	// again.
	private boolean sslAccepted = false;
	private String sslAcceptedHost = null;

	// Used only to get a Context for the SSL dialog; it stays null when the constructor got a null
	// view.
	private WeakReference<WebView> mWebViewHolder;

	/**
	 * 当前已知有mp4等不能直接加载播放的url，所以需要在普通的页面跳转时检查
	 * 当生成对象时，需传入一个webview的引用，用于给方便直接操作webView
	 * 
	 * @param view
	 *            不可为null.被弱引用的view
	 */
	public JsBridgeWebViewClient(WebView view) {
		if (view != null) {
			mWebViewHolder = new WeakReference<WebView>(view);
		} else {
			MLogger.error(this, "WVJSBridgeClient must create with a webview not nullable.");
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void destory() {
		WebView webview = mWebViewHolder.get();
		if (webview != null) {
			mWebViewHolder.clear();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		MLogger.verbose(this, "wvtrace load web url = " + url);
		// Every branch ends in the final return true, so the WebView never follows a link on its
		// own; ordinary urls are loaded again through safetyLoadUrl.
		if (url.startsWith("weixin://wap/pay?appid")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				view.getContext().startActivity(intent);
			} catch (Exception e) {
				MLogger.verbose(this, "start weixin error " + e.toString());
			}
		} else if (url.startsWith("intent://platformapi/startapp?")) {
			try {
				Intent intent = null;
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// Adding BROWSABLE and clearing the component and selector leave only implicit
					// resolution to activities that accept browsable intents, so the url cannot
					// name a specific component. setSelector exists only from API 15.
					intent.addCategory("android.intent.category.BROWSABLE");
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= 15) {
						intent.setSelector(null);
					}
				} catch (URISyntaxException e) {
					MLogger.error(this, e.getMessage());
				}
				// This line is reached even if parseUri failed and intent is null; the outer catch
				// logs any exception.
				view.getContext().startActivity(intent);
			} catch (Exception e) {
				MLogger.error(this, e.getMessage());
			}
		} else if ("mp4".equalsIgnoreCase(MimeTypeMap.getSingleton().getFileExtensionFromUrl(url))) {
			MLogger.verbose(this, "mp4 url " + url);
			// The WebView's context must be an Activity, since it is cast here.
			playVideo((Activity) view.getContext(), url);
		} else {
			safetyLoadUrl(view, url);
		}
		return true;
	}

	// 在UI线程中加载url
	private void safetyLoadUrl(final WebView view, final String url) {
		// A null view or url is ignored. The load is posted through runOnUiThread, which also
		// needs an Activity context and runs at once when already on the UI thread.
		if (view == null || url == null) {
			return;
		}
		((Activity) (view.getContext())).runOnUiThread(new Runnable() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				try {
					view.loadUrl(url);
				}catch (Exception e){
					MLogger.error(this,e);
				}
			}
		});

	}

	private void playVideo(Activity activity, String url) {
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		MLogger.verbose(this, "onLoadResource url = " + url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		MLogger.error(this, "onReceivedError errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
		// The failed page is cleared before the bundled error asset is loaded in its place.
		view.clearView();
		safetyLoadUrl(view, "file:///android_asset/load_page_fail.html");
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
		MLogger.info("WVJSBridgeClient", "onReceivedSslError");
		final String errorHost = getSslErrorHost(error);
		// Only the host is compared, not the kind of SSL error. A null errorHost never matches, so
		// it never proceeds without the dialog.
		if (sslAccepted && errorHost != null && errorHost.equalsIgnoreCase(sslAcceptedHost)) {
			handler.proceed();
		} else {
			{
				// With no live WebView or Context there is nothing to show a dialog on, so the
				// load is cancelled.
				if (mWebViewHolder == null || mWebViewHolder.get() == null || mWebViewHolder.get().getContext() == null) {
					handler.cancel();
					return;
				}
				DialogHelper dialog = new DialogHelper(mWebViewHolder.get().getContext());
				dialog.showOkCancelDialogTitled("当前网站证书非法或包含错误，是否信任并继续访问", "继续访问", "取消", false, new DialogHelper.OkCancelCallback() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onCancel() {
						// Cancel forgets any earlier acceptance, so even the previously trusted
						// host is asked again next time.
						sslAccepted = false;
						sslAcceptedHost = null;
						MLogger.info("WVJSBridgeClient", "onReceivedSslError onCancel");
						handler.cancel();
					}

					@Override
					public void onOk() {
						MLogger.info("WVJSBridgeClient", "onReceivedSslError onOk");
						sslAccepted = true;
						sslAcceptedHost = errorHost;
						handler.proceed();
					}
				});
			}
		}
	}

	private static String getSslErrorHost(SslError error) {
		String url = error != null ? error.getUrl() : null;
		// Returns null when error or its url is null, or when the url has no host part.
		return url != null ? Uri.parse(url).getHost() : null;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * 当页面结束加载时调用
	 * 
	 * @param view
	 * @param url
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		MLogger.verbose(this, "web onPageFinished url = " + url);
		if (!lastUrl.equalsIgnoreCase(url)) {
			lastUrl = url;
		}
	}

}
