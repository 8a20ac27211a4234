/*
 * Bridges JavaScript running in a WebView to Java modules. Script calls invoke with a module name,
 * a method name, a parameter string and an optional callback name. ApiModuleManager finds the
 * matching IApiModule, whose JSON string goes straight back to the script. A missing module or any
 * exception yields ResultData code -1 as JSON instead. If a callback name is given, the module
 * receives a callback that posts a javascript: URL to the main thread. That URL calls
 * window.YYApiCore.invokeWebMethod with the escaped name and the module's JSON.
 */
package com.yy.certify.js;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yy.certify.utils.YYSDKLog;

import java.lang.ref.WeakReference;

/**
 * js接口类，JS可以通过invoke(module, method, parameters, jsCallbackName)方法调用外部接口
 * 
 */
public class JavaScriptInterface {
    private static final String JAVA_SCRIPT_INTERFACE_NAME = "AndroidJSInterfaceV2";

    /**
     * The callback name is escaped, but the second placeholder is inserted raw inside
     * JSON.parse(...), so the JSON must arrive already quoted as a JS string literal. Script
     * errors are caught and only logged to the console.
     */
    private static final String INVOKE_WEB_METHOD = "javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}";

    /**
     * Held weakly so the bridge does not keep the WebView alive. It stays null when constructed
     * with a null view, and callbacks are then silently dropped.
     */
    private  WeakReference<WebView> webViewHolder = null;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ApiModuleManager mApiModuleManager = new ApiModuleManager();

    public JavaScriptInterface(WebView webview) {
        if (webview != null)
            webViewHolder = new WeakReference<WebView>(webview);
    }
    
    public void addApiModule(IApiModule apiModule) {
    	mApiModuleManager.addModule(apiModule);
    }
    
    public void removeApiModule(String moduleName) {     
    	mApiModuleManager.removeModuleByName(moduleName);
    }
    
    /**
     * JS接口对象名
     */
    public String getName() {
        return JAVA_SCRIPT_INTERFACE_NAME;
    }

    /**
     * JS调用接口
     * 
     * @param moduleName
     *            模块名
     * @param methodName
     *            方法名
     * @param parameters
     *            参数
     * @param jsCallbackName
     *            JS回调方法名
     */
    @JavascriptInterface
    public String invoke(final String moduleName, final String methodName, final String parameters, final String jsCallbackName) {

        try {
        	IApiModule apiModule = mApiModuleManager.getModule(moduleName);
    		if (apiModule != null) {
    			// The module's string is returned synchronously to the calling script as the
    			// result of invoke.
    			return apiModule.invoke(methodName, parameters, genJSCallback(jsCallbackName));
    		}
        } catch (Throwable e) {
        	YYSDKLog.info("invoke module = " + moduleName + ", name = " + methodName + ", parameters = " 
        			+ parameters + ", error happen e = " + e);
                return GSonUtil.toJson(new ResultData(-1));
        }
        // Reached when no module is registered under moduleName.
        return GSonUtil.toJson(new ResultData(-1));
    }

    /**
     * 释放自身与外部的关联
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void release() {
        if (this.webViewHolder != null) {
            WebView view = this.webViewHolder.get();
            // Runs from API level 11 on.
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.removeJavascriptInterface(JAVA_SCRIPT_INTERFACE_NAME);
            }
        }
        if (mApiModuleManager != null) {
        	mApiModuleManager.release();
        }
    }

    /**
     * 执行JS回调
     * 
     * @param cbName
     *            方法名
     * @param jsonParam
     *            参数
     */
    private void invokeJSCallback(final String cbName, final String jsonParam) {
        if (webViewHolder == null)
            return;

        final WebView webView = webViewHolder.get();
        if (webView == null)
            return;

        // The runnable holds the WebView strongly until it runs on the main thread.
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
            	try {
            		String callJS = String.format(INVOKE_WEB_METHOD, escapeJSString(cbName), jsonParam);
            		YYSDKLog.info(callJS);
            		webView.loadUrl(callJS);            		
            	} catch (Exception e) {
            		YYSDKLog.info(e.toString());
            	}
            }
        });
    }
    
    private static String escapeJSString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '.' || c == '$') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Returns null for a null or empty name, so modules must null-check the callback before using
     * it.
     */
    private IApiModule.IJSCallback genJSCallback(final String callbackName) {
    	if (callbackName != null && callbackName.length() > 0) {
    		return new IApiModule.IJSCallback() {
    			
    			@Override
    			public void invokeCallback(String jsonString) {
    				invokeJSCallback(callbackName, jsonString);
    			}
    		};
    	} else {
			return null;
		}
    }
    

}
