/*
 * Base AppearanceCallback for screens that host a WebView. Page, error and custom-view events
 * default to no-ops. Subclasses must supply changeHeight, handleData and onReceivedTitle. File
 * uploads are handled here by launching a system chooser from the given Activity, and the upload
 * callback stays in a field until the activity's result handler fetches it through
 * getUploadCallback.
 */
package com.yy.mobile.ui.webviewutil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.webview.purewebview.AppearanceCallback;
import com.yy.mobile.util.log.MLogger;

/**
 * 作为WebView的上层回调，将WebViewClient和WebChromeClient的逻辑显示，合并到此处来统一显示ui相关的逻辑，并预留数据接口，
 * 子类继承后将显示相关逻辑写好即可
 *
 */
public abstract class AbstractWebViewCallback implements AppearanceCallback {
	/**
	 * 修改Webview的高度
	 * 
	 * @param height
	 */
	@Override
	public abstract void changeHeight(int height);

	protected abstract void handleData(Object obj);

	/**
	 * 当页面开始加载时调用
	 * 
	 * @param view
	 * @param url
	 * @param favicon
	 */
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	/**
	 * 当页面结束加载时调用
	 * 
	 * @param view
     * @param url
     */
	@Override
    public void onPageFinished(WebView view, String url) {

	}

	@Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

	}

	/**
	 * 默认不创建动画
	 *
	 * @return null
	 */
	public Animation createAnim(int tansitionId, boolean enter, int duration) {
		// Null means no animation; subclasses override this to supply one for the given
		// transition.
		return null;
	}

	public void onViewCreated(View view) {

	}

	protected void onLoadUrl(String url) {

	}

	private Activity activity;

	/**
	 * Holds only the most recent upload callback; a second chooser request replaces the first
	 * before it is answered.
	 */
	private ValueCallback<Uri> uploadCallback;

	public AbstractWebViewCallback(Activity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onHideCustomView() {

	}

	@Override
	public void shouldOverrideUrlLoading(WebView view, String url) {

	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
	}

	@Override
	public void doOpenFileChooser(ValueCallback<Uri> uploadFile) {
        MLogger.info(this,"wvdebug, uploadFile = " + uploadFile);
        uploadCallback = uploadFile;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");

		// 2001 为选择上传文件的请求码
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.str_choose_operation)), 2001);
	}

	/**
	 * Lets the activity's result handler for request code 2001 reach the stored callback and
	 * deliver the chosen Uri.
	 */
	public ValueCallback<Uri> getUploadCallback() {
		return uploadCallback;
	}
}
