/*
 * Bridges JavaScript in a WebView to native API modules. JavaScript calls invoke with a module
 * name, an action, JSON parameters and an optional callback name, and the call is routed to the
 * matching IApiModule held by ApiModuleManager. When a module answers through the JsCallback built
 * by genJSCallback, the result goes back as a javascript: URL, posted to the main thread, that
 * calls window.YYApiCore.invokeWebMethod. The WebView is held weakly, so callbacks after it is
 * collected are dropped; release removes the bridge and releases the modules.
 */
package com.yy.mobile.util.javascript;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.javascript.apiModule.ApiModuleManager;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;

import java.lang.ref.WeakReference;

public class JavaScriptInterface {
	/**
	 * The first %s is the escaped callback name inside single quotes; the second is the JSON text,
	 * inserted unescaped as the argument of JSON.parse. Errors thrown in the page are caught and
	 * logged to the console.
	 */
	private static final String INVOKE_WEB_METHOD = "javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}";
	/**
	 * Stays null when the constructor gets a null WebView, in which case callbacks are never
	 * delivered.
	 */
	private WeakReference<WebView> webViewHolder = null;
	private ApiModuleManager apiModules = new ApiModuleManager();
	/**
	 * Bound to the main looper, so loadUrl runs on the main thread whatever thread the module
	 * calls back from.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public JavaScriptInterface(WebView webView) {
		if (webView != null)
			webViewHolder = new WeakReference<WebView>(webView);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void addApiModule(IApiModule api) {
		apiModules.addModule(api);
	}

	public void removeApiModule(String moduleName) {
		apiModules.removeModuleByName(moduleName);
	}

	/**
	 * 释放资源
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void release() {
		if (webViewHolder != null) {
			WebView webView = webViewHolder.get();
			if (webView != null && Build.VERSION.SDK_INT > 11) {
				webView.removeJavascriptInterface("AndroidJSInterfaceV2");
			}
		}

		if (apiModules != null) {
			apiModules.release();
		}
	}

	/**
	 * 对外提供的与javaScript对应的调用的接口
	 * 
	 * @param module
	 *            模块名称
	 * @param name
	 *            操作
	 * @param parameters
	 *            参数json（字符串）
	 * @param callback
	 *            回调方法
	 * @return the module's result, or a JSON-encoded ResultData with code -1
	 *         when the module is missing or fails
	 */
	@JavascriptInterface
	public String invoke(String module, String name, String parameters,
			String callback) {
		// Any Throwable from the lookup or the module is logged and, like an unknown module name,
		// produces the code -1 result instead of reaching JavaScript as an error.
		try {
			IApiModule m = apiModules.getModuleByName(module);
			if (m != null) {
				return m.invoke(name, parameters, genJSCallback(callback));
			}
		} catch (Throwable e) {
			MLogger.errorWithStack(this, "invoke module = " + module
					+ ", name = " + name + ", parameters = " + parameters
					+ ", error happen e = " + e, e);
		}
		return JsonParser.toJson(new ResultData(-1));
	}

	/**
	 * invoke javaScript callback method.
	 */
	private void invokeJSCallback(final String cbName, final String jsonParam) {
		if (this.webViewHolder != null) {
			final WebView webView = this.webViewHolder.get();
			if (webView != null) {
				mainHandler.post(new Runnable() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {

						try {
							String code = String.format(INVOKE_WEB_METHOD,
									escapeJsString(cbName), jsonParam);
							MLogger.verbose(this, code);
							webView.loadUrl(code);
						} catch (Exception e) {
							MLogger.error(this, e);
						}
					}
				});
			}
		}
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '.'
					|| c == '$') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private IApiModule.JsCallback genJSCallback(final String callbackName) {
		// A null or empty name gives modules a null callback, which also keeps escapeJsString from
		// ever receiving null.
		if (callbackName == null || callbackName.length() <= 0)
			return null;
		return new IApiModule.JsCallback() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void invokeCallback(final String jsonParam) {
				invokeJSCallback(callbackName, jsonParam);
			}
		};
	}

}
