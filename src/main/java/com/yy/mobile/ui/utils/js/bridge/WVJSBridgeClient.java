/*
 * Connects a WebView page and native code through JSON messages, while also serving as the view's
 * WebViewClient. Outgoing calls built by sendMessage carry data, an optional handler name and an
 * optional generated callback id whose callback waits in responseCallbacks; they are either held
 * in startupMessages or escaped and run in the page as dispatchMsgToJs(...). Page text arrives
 * through JSBridge at handleMessageFromJs, which completes a waiting callback by responseId or
 * runs a registered handler whose reply takes the same outgoing path. reset() opens the startup
 * queue, and onPageFinished injects the bridge script, flushes the queue and closes it.
 */
package com.yy.mobile.ui.utils.js.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.LogStorage;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WVJSBridgeClient extends WebViewClient implements JSBridgeClient {

    /**
     * Name under which the JSBridge object is visible to page script; destory removes the
     * interface by this same name.
     */
    private static final String JS_BRIDGE_OBJECT_NAME = "wvJSBridgeObject";
    /**
     * Read once, when the class is first loaded, from the assets file through the app context, so
     * AppConfig must already hold that context by then. The text is evaluated in every finished
     * page.
     */
    private static String bridgeJs = LogStorage.readAssetFile(AppConfig
            .getInstance().getAppContext().getAssets(),
            "WebViewJavascriptBridge.js", "UTF-8");

    /**
     * Weak so the client does not keep the WebView alive; once the reference is cleared, by
     * destory or by collection, dispatchMessage drops every message.
     */
    private WeakReference<WebView> mWebViewHolder;
    /**
     * Last URL reported to onPageFinished; it is written only there.
     */
    private String currentUrl = "";
    /**
     * Counter for generated callback ids: within one session they run java_CB_1, java_CB_2 and so
     * on, and reset() starts them at 1 again.
     */
    private long uniqueId = 1;

    /**
     * Callbacks waiting for a page reply, keyed by the callback id sent with the call; an entry
     * leaves when a matching responseId arrives, or on reset and destory.
     */
    private HashMap<String, BridgeCallback> responseCallbacks = new HashMap<String, BridgeCallback>();
    /**
     * Native handlers that page calls reach by handlerName; registering a second handler under the
     * same name replaces the first.
     */
    private HashMap<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();

    /**
     * Null means messages go out immediately; a list, created by reset(), holds them until
     * onPageFinished flushes it and sets it back to null.
     */
    private ArrayList<JSONObject> startupMessages = null;

    public static final String BRIDGE_EVENT_HANDLER = "brdigeEventHandler";
    public static final String API_UNSUPPORTED_EVENT = "ApiUnSupportedEvent";
    /**
     * Splits a batch of page messages in handleMessageFromJs.
     */
    public static final String MESSAGE_SEPARATOR = "__WVJB_MESSAGE_SEPERATOR__";
    public static final String SCHEME = "wvjbscheme";
    public static final String QUEUE_MESSAGE_HOST = "__WVJB_QUEUE_MESSAGE__";

    public static final String KEY_DATA = "data";
    public static final String RESPONSE_DATA_KEY = "responseData";
    public static final String RESPONSE_ID_KEY = "responseId";
    public static final String HANDLER_NAME_KEY = "handlerName";
    public static final String CALLBACK_ID_KEY = "callbackId";

    /**
     * Returns a fixed mobile browser string that does not depend on the device it runs on.
     */
    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
    }

    public static String getClientVersionInfo(){
        AppInfo.VersionInfo vi = AppInfo.getVersionInfo(AppConfig.getInstance().getAppContext());
        return " YY(ClientVersion:" + vi.getVersionName() + ",ClientVerCode:" + vi.toString() + ")";
    }

    /**
     * Registers a JSBridge wrapping this client in the page's script context and holds the view
     * weakly; with a null view nothing is registered and the error is only logged. url is used
     * only in the log.
     */
    public WVJSBridgeClient(final WebView webView, String url) {
        if (webView != null) {
            mWebViewHolder = new WeakReference<WebView>(webView);
            JSBridge bridge = new JSBridge(this);
            webView.addJavascriptInterface(bridge, JS_BRIDGE_OBJECT_NAME);
            MLogger.verbose(this, "WVJSBridgeClient addJavascriptInterface "+JS_BRIDGE_OBJECT_NAME+", webView="+webView+",----"+"bridge="+bridge+",----"+"url="+url);
        } else {
            MLogger.error(this, "WVJSBridgeClient must create with a webview not nullable.");
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sends data with no handler name and no reply callback, so the page receives a message
     * holding only the data.
     */
    public void send(Object data) {
        sendWithCallback(data, null);
    }

    /**
     * With a callback, the message carries a generated callbackId, and the callback waits in
     * responseCallbacks for the page's reply.
     */
    public void sendWithCallback(Object data, BridgeCallback responseCallback) {
        sendMessage(data, responseCallback, null);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    public void unregisterHandler(String handlerName) {
        messageHandlers.remove(handlerName);
    }

    /**
     * Undoes the constructor and empties all pending state; after this, dispatchMessage finds no
     * view and drops anything still sent.
     */
    public void destory() {
        WebView webView = mWebViewHolder.get();
        if (null != webView) {
            MLogger.verbose(this, "WVJSBridgeClient removeJavascriptInterface. view="+webView);
            removeJsInterface(webView, JS_BRIDGE_OBJECT_NAME);
            mWebViewHolder.clear();
        }

        messageHandlers.clear();
        responseCallbacks.clear();
        if (null != startupMessages) {
            startupMessages.clear();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void removeJsInterface(WebView webView, String javascriptInterfaceName) {
        // Below API 11 the interface cannot be removed, so nothing happens there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface(javascriptInterfaceName);
        }
    }

    /**
     * Reaches only callbacks still waiting; an id already answered, or never issued, is ignored.
     */
    public void notifyHandlerNotFound(String callbackID, String handlerName) {
        MLogger.verbose(this, "devuser, jsHandlerNotFound callbackId =  " + callbackID + ", handlerName = " + handlerName);
        if (responseCallbacks.containsKey(callbackID)) {
            responseCallbacks.get(callbackID).onJsHandlerNotFound(callbackID, handlerName);
        }
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, Object data, BridgeCallback callBack) {
        sendMessage(data, callBack, handlerName);
    }

    /**
     * Starts a new page session: replies awaited from the old page are dropped, ids restart at
     * java_CB_1, and outgoing messages queue until the next onPageFinished.
     */
    public void reset() {
        if (startupMessages != null) {
            startupMessages.clear();
        }
        // Even if a list already existed, a new empty one replaces it.
        startupMessages = new ArrayList<JSONObject>();
        responseCallbacks.clear();
        uniqueId = 1;
    }

    /**
     * Each message is either a reply to a native call, marked by responseId, or a call from the
     * page that names a handler.
     */
    public void handleMessageFromJs(String msgs) {
        if (TextUtils.isEmpty(msgs))
            return;
        MLogger.verbose(this, "devuser, returnValueFromJavaScript msgs = " + msgs);
        // For "{...}__WVJB_MESSAGE_SEPERATOR__{...}" the loop sees two JSON texts; one that fails
        // to parse is logged and skipped.
        for (String msg : msgs.split(MESSAGE_SEPARATOR)) {
            try {
                final JSONObject jo = new JSONObject(msg);

                /* 这个是回调 */
                String responseId = jo.optString(RESPONSE_ID_KEY);
                if (!EmptyUtils.empty(responseId)) {
                    // A reply whose id is unknown, such as one already delivered, is skipped.
                    BridgeCallback responseCallback = responseCallbacks.get(responseId);
                    if (null == responseCallback) {
                        continue;
                    }
                    Object data = jo.get(RESPONSE_DATA_KEY);
                    responseCallback.callback(data);
                    // Removed after delivery, so a second reply with the same id finds nothing and
                    // is skipped.
                    responseCallbacks.remove(responseId);

                } else {
                    /* 这个就是调用的方法 */
                    BridgeCallback callback = null;
                    final String callbackId = jo.optString(CALLBACK_ID_KEY);
                    // The page expects an answer only when it sent a callbackId; the reply becomes
                    // a message whose responseId is that id, sent back through enqueueMessage.
                    if (null != callbackId && !callbackId.equals("")) {
                        callback = new BridgeCallback() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            public void callback(Object data) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(RESPONSE_ID_KEY, callbackId);
                                    jsonObject.put(RESPONSE_DATA_KEY, data);
                                    enqueueMessage(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onJsHandlerNotFound(String callbackId, String handlerName) {

                            }
                        };
                    } else {
                        // Without a callbackId the handler still receives a callback, so it never
                        // needs a null check, but anything it answers is discarded.
                        callback = new BridgeCallback() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void callback(Object data) {
                                // do nothing;
                            }

                            @Override
                            public void onJsHandlerNotFound(String callbackId, String handlerName) {

                            }
                        };
                    }
                    String handlerName = jo.optString(HANDLER_NAME_KEY);
                    if (handlerName == null || handlerName.equals("")) {
                        return;
                    }
                    BridgeHandler handler = messageHandlers.get(handlerName);
                    if (null != handler) {
                        try {
                            // optString returns nested objects and arrays as JSON text, so they
                            // are parsed back here: {"x":1} reaches the handler as a JSONObject,
                            // [1,2] as a JSONArray, "" as null and any other text as a String.
                            String dataStr = jo.optString(KEY_DATA);
                            if (dataStr.startsWith("{")) {
                                handler.handle(new JSONObject(dataStr), callback);
                            } else if (dataStr.startsWith("[")) {
                                handler.handle(new JSONArray(dataStr), callback);
                            } else {
                                if (dataStr.equals("")) {
                                    dataStr = null;
                                }
                                handler.handle(dataStr, callback);
                            }
                        } catch (Exception exception) {
                            // Exceptions from parsing or from the handler itself are logged here,
                            // so the loop goes on to the next message in the batch.
                            exception.printStackTrace();
                        }
                    } else {
                        MLogger.error("WVJSBridgeClient returnValueFromJavaScript", "no such handler " + handlerName);

                        // Tells the page which handler was missing, through a call to its
                        // brdigeEventHandler with type ApiUnSupportedEvent and the name as apiUri.
                        notifyApiUnsupported(handlerName);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every outgoing message passes through here, so the startup queue holds both calls and
     * replies.
     */
    private void enqueueMessage(JSONObject message) {
        if (null != startupMessages) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        WebView webView = mWebViewHolder.get();
        if (webView == null || message == null) {
            return;
        }
        // The JSON goes inside a single-quoted JavaScript string, so backslashes are doubled first
        // (otherwise the ones added next would be doubled too), then quotes and line breaks are
        // escaped. {"k":"a'b"} becomes {\"k\":\"a\'b\"}, which the page's string literal turns
        // back into the same JSON text.
        String messageJSON = message.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\f", "\\f");
        if (null != messageJSON) {
            MLogger.verbose(this, "devuser, dispathMessage msg = " + messageJSON);
            evaluateJs(webView, "javascript:dispatchMsgToJs('" + messageJSON + "')");
        }
    }

    private void dispatchJSBridgeReadyEvent(WebView webView) {
        MLogger.verbose(this, "devuser dispatchJSBridgeReadyEvent");
        // onPageFinished calls this before flushing queued messages, so the script is sent to the
        // page ahead of them.
        evaluateJs(webView, "javascript:" + bridgeJs);
    }

    private void fetchQueue(WebView webView) {
        // Runs in the page when the queue URL is intercepted in shouldOverrideUrlLoading.
        String js = "javascript:WebViewJavascriptBridge._fetchQueue();";
        evaluateJs(webView, js);
    }

    /**
     * Shared by send and callHandler; org.json drops a key put with a null value, so a null data
     * leaves the data key out, and a null handlerName is skipped explicitly.
     */
    private void sendMessage(Object data, BridgeCallback responseCallback, String handlerName) {
        try {
            JSONObject message = new JSONObject();
            message.put(KEY_DATA, data);
            if (responseCallback != null) {
                String callbackId = "java_CB_" + uniqueId++;
                message.put(CALLBACK_ID_KEY, callbackId);
                responseCallbacks.put(callbackId, responseCallback);
            }
            if (handlerName != null) {
                message.put(HANDLER_NAME_KEY, handlerName);
            }
            enqueueMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for every URL, so the WebView never loads one on its own; ordinary links are
     * loaded again through safetyLoadUrl, while the branches below handle payment links, app
     * intents, mp4 links and bridge signals instead.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MLogger.verbose(this, "webuser load web url = " + url);
        Uri uri = Uri.parse(url);
        // Hands the link to whichever app handles it; if none does, the failure is only logged.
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
                    // The parsed intent is restricted to browsable activities and cleared of any
                    // explicit component and selector, so the link cannot pick the exact activity
                    // it opens.
                    intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } catch (URISyntaxException e) {
                    MLogger.error(this, e.getMessage());
                }
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                MLogger.error(this, e.getMessage());
            }
        } else if("mp4".equalsIgnoreCase(MimeTypeMap.getSingleton().getFileExtensionFromUrl(url))) {
            MLogger.verbose(this, "mp4 url " + url);
            playVideo((Activity)view.getContext(), url);
        } else if(uri.getScheme().equalsIgnoreCase(SCHEME)) {
            // Other hosts under the bridge scheme are consumed without any effect.
            if(uri.getHost().equalsIgnoreCase(QUEUE_MESSAGE_HOST)) {
                fetchQueue(view);
            }
        } else {
            safetyLoadUrl(view, url);
        }
        // return whether local deal with
        return true;
    }

    private void playVideo(Activity activity, String url) {

    }

    /**
     * Posts to the UI thread of the view's Activity, so the view's context must be an Activity;
     * exceptions from loadUrl are logged rather than thrown.
     */
    private void safetyLoadUrl(final WebView view, final String url) {
        if (null != view && null != url) {
            ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    try {
                        view.loadUrl(url);
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });
        }
    }

    /**
     * 在4.4及以上用evaluateJavascript执行JS，否则用loadUrl。
     *
     * @param webView WebView
     * @param js  JS
     */
    private void evaluateJs(final WebView webView, final String js) {
        // Up to API 18 the script goes through loadUrl as a javascript: URL; from API 19
        // evaluateJavascript is used, falling back to loadUrl if it throws.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            safetyLoadUrl(webView, js);
        } else if (null != webView && !EmptyUtils.empty(js)) {
            ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                @TargetApi(Build.VERSION_CODES.KITKAT)
                public void run() {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                webView.evaluateJavascript(js, null);
                            } catch (Exception e) {
                                MLogger.error(this, e);
                                MLogger.info(this, "switch to call loadUrl");
                                webView.loadUrl(js);
                            }
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            });
        }
    }

    /**
     * Sent as an ordinary call, so while startupMessages is open it waits in the queue like any
     * other message.
     */
    private void notifyApiUnsupported(String apiUri) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", API_UNSUPPORTED_EVENT);
            jo.put("apiUri", apiUri);
            callHandler(BRIDGE_EVENT_HANDLER, jo);
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        MLogger.verbose(this, "onLoadResource url = " + url);
    }

    /**
     * Replaces the failed page with the bundled failure page from assets.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        MLogger.error(this, "onReceivedError errorCode:" + errorCode + ",description:" +
                description + ",failingUrl:" + failingUrl);
        view.clearView();
        safetyLoadUrl(view, "file:///android_asset/load_page_fail.html");
    }

    /**
     * Remember the one host the user chose to trust after a certificate error.
     */
    private boolean sslTrusted = false;
    private String sslTrustedHost = null;

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler,
            SslError error) {
        MLogger.info("WVJSBridgeClient", "onReceivedSslError");
        // Host of the page whose certificate failed, or null when the error carries no URL.
        final String errorHost = error != null && error.getUrl() != null ? Uri.parse(error.getUrl()).getHost() : null;
        // Once the user has accepted an error for a host, later errors from that same host proceed
        // without asking again; any other host brings up the dialog.
        if (sslTrusted && errorHost != null && errorHost.equalsIgnoreCase(sslTrustedHost)) {
            handler.proceed();
        } else {
            {

                if (mWebViewHolder != null && mWebViewHolder.get() != null && mWebViewHolder.get()
                        .getContext() != null) {
                    // The request stays pending until the user picks continue or cancel in this
                    // dialog.
                    new DialogHelper(mWebViewHolder.get().getContext()).showOkCancelDialogTitled(
                            "当前网站证书非法或包含错误，是否信任并继续访问",
                            "继续访问","取消", false,

                            new DialogHelper.OkCancelCallback() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling clears the trust flag, so the host trusted before
                                    // is asked about again next time.
                                    sslTrusted = false;
                                    MLogger.info("WVJSBridgeClient", "onReceivedSslError onCancel");
                                    handler.cancel();
                                }

                                @Override
                                public void onOk() {
                                    MLogger.info("WVJSBridgeClient", "onReceivedSslError onOk");
                                    sslTrusted = true;
                                    sslTrustedHost = errorHost;
                                    handler.proceed();
                                }
                            });
                }
            }
        }
    }

    /**
     * Reset to false whenever an http or https page starts loading; otherwise it changes only
     * through setInserJs.
     */
    private boolean inserJs = false;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(!EmptyUtils.empty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            inserJs = false;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        MLogger.verbose(this, "web onPageFinished url = " + url);

        if (!currentUrl.equalsIgnoreCase(url)) {
            currentUrl = url;
        }

        // Runs on every finished page, including reloads and the bundled failure page.
        dispatchJSBridgeReadyEvent(view);

        if (startupMessages != null) {
            if (!startupMessages.isEmpty()) {
                for (JSONObject message : startupMessages) {
                    dispatchMessage(message);
                }
                startupMessages.clear();
            }
        }
        // Closes the queue whether or not reset() opened it, so messages sent from now on are
        // dispatched at once.
        startupMessages = null;
    }

    /**
     * Logs console output and forwards title, file chooser and full-screen video events to an
     * optional WebChromeCallback set through setAppearanceCallack; without one, the file chooser
     * request is only logged and the other events go just to the base class.
     */
    public static class BridgeWebChromeClient extends WebChromeClient {

        private WebChromeCallback mAppearanceCallack;

        public BridgeWebChromeClient() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber,
                String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            MLogger.verbose(BridgeWebChromeClient.this, "javascript console:" + consoleMessage.message() + ",lineNumber="
                    + consoleMessage.lineNumber() + ",messageLevel=" + consoleMessage.messageLevel());
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * 获得网页的title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            MLogger.verbose(this, "devuser, title = " + title + ", mAppearanceCallack = " + mAppearanceCallack);
            super.onReceivedTitle(view, title);
            if (null != mAppearanceCallack) {
                mAppearanceCallack.onReceivedTitle(view, title);
            }
        }

        /**
         * All three overloads differ only in extra arguments they ignore and end in
         * doOpenFileChooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            MLogger.info(this, "call openFileChooser GTE JellyBean.");
            doOpenFileChooser(uploadFile);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            MLogger.info(this, "call openFileChooser GTE HoneyComb.");
            doOpenFileChooser(uploadFile);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            MLogger.info(this, "call openFileChooser LT HoneyComb.");
            doOpenFileChooser(uploadFile);
        }

        private void doOpenFileChooser(ValueCallback<Uri> uploadFile) {
            MLogger.verbose(this, "devuser, uploadFile = " + uploadFile);
            if (null != mAppearanceCallack) {
                mAppearanceCallack.doOpenFileChooser(uploadFile);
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
            MLogger.verbose(this, "devuser, onShowCustomView1 view = " + view);
            if (null != mAppearanceCallack) {
                mAppearanceCallack.onShowCustomView(view, callback);
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // Below API 14 this overload does nothing; otherwise the callback gets the
            // two-argument form, so requestedOrientation is not passed on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                super.onShowCustomView(view, requestedOrientation, callback);
                if (null != mAppearanceCallack) {
                    mAppearanceCallack.onShowCustomView(view, callback);
                }
                MLogger.verbose(this, "devuser, onShowCustomView2 view = " + view);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            MLogger.verbose(this, "devuser, onHideCustomView");
            if(null != mAppearanceCallack) {
                mAppearanceCallack.onHideCustomView();
            }
        }

        public void setAppearanceCallack(WebChromeCallback mAppearanceCallack) {
            this.mAppearanceCallack = mAppearanceCallack;
        }


        /**
         * Receiver of the forwarded chrome events; an implementation must handle all four.
         */
        public static interface WebChromeCallback {
            public void onReceivedTitle(WebView webView, String title);
            public void onHideCustomView();
            public void onShowCustomView(View view, CustomViewCallback callback);
            public void doOpenFileChooser(ValueCallback<Uri> uploadFile);
        }

    }

    public void setInserJs(boolean inserJs) {
        this.inserJs = inserJs;
    }

    public boolean getInserJs() {
        return inserJs;
    }
}
