/*
 * Wraps an Android WebView in a pull-to-refresh container for an Activity and manages loading, the
 * error and loading views, URL filtering and the JavaScript bridge. The constructor applies the
 * caller's Params first. It then runs init, which configures settings, the bridge object and both
 * clients, and finally loads the starting URL. This order lets the URL and feature flags exist
 * before they are read. Loads go through setUrl and loadUrl, while the nested FeatureWebViewClient
 * writes page events into shared state (currentUrl, hasLoadError, pageLoaded) and forwards them to
 * the appearance callback and event listener. After release the webView field is null, and setUrl,
 * loadJavaScript and the download setter return without effect.
 */
package com.yy.mobile.ui.webviewutil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.ui.common.IJsSupportWebApi;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.bridge.WVJSBridgeClient;
import com.yy.mobile.ui.utils.js.delegate.JsDelegateCallback;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.DataModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.DeviceApiModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.MobileActApiModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.UiModule;
import com.yy.mobile.ui.webview.purewebview.AppearanceCallback;
import com.yy.mobile.ui.webview.purewebview.IPureWebview;
import com.yy.mobile.ui.webview.purewebview.IWebviewCommonMethod;
import com.yy.mobile.ui.webview.purewebview.PureWebviewKit;
import com.yy.mobile.ui.webview.webviewclient.BusinessAppWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.ClientParams;
import com.yy.mobile.ui.webview.webviewclient.CommonWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.HostWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.IntentWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.SchemeWebViewClient;
import com.yy.mobile.ui.webviewutil.statusfragment.ErrorStatusFragment;
import com.yy.mobile.ui.webviewutil.statusfragment.LoadingStatusFragment;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringHelper;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.javascript.JavaScriptInterface;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.download.DownloadFileInfo;
import com.garvato.core.download.IDownLoadCore;
import com.garvato.core.utils.StringUtils;

import org.json.JSONObject;

/**
 * Activity-bound implementation of both webview interfaces; one instance creates and owns one
 * WebView until release.
 */
public class PureWebviewImpl implements IPureWebview, IWebviewCommonMethod {

    /**
     * Query parameter whose value applyUserAgent appends to the user-agent string.
     */
    private static final String SELF_DEF_UA_KEY = "selfDefUA";
    private Context context;
    private WebView webView;
    /**
     * Navigations that start with this prefix have it stripped in shouldOverrideUrlLoading, and
     * the rest is handled as the real URL.
     */
    private final String clientLoadUrlPrefix = "objc://clientLoadUrl/";

    private WebViewChromeClient chromeClient;
    private FeatureWebViewClient webViewClient;
    /**
     * Written by loadUrl, onPageStarted and shouldOverrideUrlLoading; read for pull-to-refresh
     * reloads, the retry button and the same-URL check in setUrl. It starts empty, so the
     * constructor loads nothing unless Params supplied a URL.
     */
    private String currentUrl = "";
    private AppearanceCallback appearanceCallback;

    /**
     * Head of the filter chain: each newly added client takes the previous head as its parent and
     * replaces it, so the most recently added client is the one shouldOverrideUrlLoading calls.
     */
    private CommonWebViewClient commonWebViewClient;
    /**
     * Cleared only by selfDefDownload=0 in a URL that also carries both filter parameters; while
     * true, every finished page installs a DownloadStartListener.
     */
    private boolean downloadEnabled = true;
    private PullToRefreshWebView pullToRefreshWebView;
    /**
     * Feature flags read by applyWebViewFeature; filled from Params.height when hasHeight is set.
     */
    private WebviewFlags webFeatures = new WebviewFlags();
    private JavaScriptInterface jsInterface = null;
    private IJsSupportWebApi jsSupportWebApi;
    private IWebViewEventListener webViewEventListener;
    /**
     * Set by onReceivedError and reset by each loadUrl; onPageFinished uses it to choose between
     * showing the error view and marking the page loaded.
     */
    private boolean hasLoadError = false;
    /**
     * Becomes true once a page finishes without error and is never reset, so later offline
     * pull-downs only stop the spinner instead of covering the content with the error view.
     */
    private boolean pageLoaded = false;
    private View rootFragmentView;
    /**
     * True only when Params.jsEnabled is set; the error and loading fragments are shown only in
     * this mode, because they need the status container of the inflated layout.
     */
    private boolean fragmentMode = false;
    /**
     * One tag is shared by the error and loading fragments, so hideStatus can find whichever is
     * showing and each replace swaps one for the other.
     */
    public static final String STATUS_TAG = "STATUS_TAG";

    public PureWebviewImpl(Context context, PureWebviewKit.Params params) {
        // Only an Activity is accepted, because fragment transactions, the login dialog and the
        // UiModule all cast the context to Activity; any other context throws here.
        if (context == null || !(context instanceof Activity)) {
            throw new NullPointerException("null point about context in purewebview which is null or not activity");
        }
        this.context = context;
        // jsEnabled selects the inflated layout, which has a status container, instead of a bare
        // PullToRefreshWebView. In both cases the WebView is taken from the refresh view, so pull
        // gestures and page loads stay linked.
        if (params != null && params.jsEnabled) {
            rootFragmentView = LayoutInflater.from(this.context).inflate(R.layout.fragment_web, null);
            pullToRefreshWebView = (PullToRefreshWebView) rootFragmentView.findViewById(R.id.ptr_webview);
            pullToRefreshWebView.setOnRefreshListener(refreshListener);
            webView = pullToRefreshWebView.getRefreshableView();
        } else {
            pullToRefreshWebView = new PullToRefreshWebView(context);
            pullToRefreshWebView.setOnRefreshListener(refreshListener);
            webView = pullToRefreshWebView.getRefreshableView();
        }
        // applyParams must run before init: init parses currentUrl for filters and the user agent,
        // and applyWebViewFeature reads the flags set here.
        applyParams(params);
        init(this.context);
        // The starting URL is loaded through loadUrl rather than setUrl, so it is not parsed again
        // for filters; init has already done that.
        if (!StringHelper.isNullOrEmpty(currentUrl)) {
            loadUrl(currentUrl);
        }
    }

    @Override public WebView getWebView() {
        return webView;
    }

    @Override public PullToRefreshWebView getPullToRefreshWebView() {
        return pullToRefreshWebView;
    }

    @Override public View getRootView() {
        // In fragment mode the inflated layout holds both the refresh view and the status
        // container, so that layout is the view to attach; otherwise it is the refresh view
        // itself.
        return fragmentMode ? rootFragmentView : pullToRefreshWebView;
    }

    @Override public void setWebViewEventLister(IWebViewEventListener webViewEventLister) {
        this.webViewEventListener = webViewEventLister;
    }

    /**
     * Logs free memory and, on KitKat and newer, turns remote WebView debugging on or off from the
     * environment's web setting. Exceptions in that part are only logged, so the WebView
     * configuration after it still runs.
     */
    private void init(Context context) {
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mi);
            MLogger.info(this, "oncreateview the current memory left:" + mi.availMem);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Env.getEnvInstance().getWebSetting() == Env.WebSetting.Debug) {
                    WebView.setWebContentsDebuggingEnabled(true);
                } else {
                    WebView.setWebContentsDebuggingEnabled(false);
                }
            }
        } catch (Exception e) {
            MLogger.error(this, "webviewfragment setWebContentsDebuggingEnabled is error, error message is:" + e.getMessage());
        }
        initWebView();
        // If Params gave no URL, currentUrl is empty here and parseFilterParams returns at once.
        parseFilterParams(currentUrl);
        applyUserAgent(currentUrl);
    }

    /**
     * initWebView, which runs inside the constructor, is the only reader of this field, when it
     * builds the UiModule.
     */
    public void setIJsSupportWebApi(IJsSupportWebApi jsSupportWebApi) {
        this.jsSupportWebApi = jsSupportWebApi;
    }

    /**
     * Copies Params onto the views and fields; with null Params nothing changes and no URL is
     * loaded later.
     */
    private void applyParams(PureWebviewKit.Params params) {
        if (params != null) {
            if (params.showProgress) {
                pullToRefreshWebView.setVisibility(View.INVISIBLE);
            }
            if (params.showToolbar) {
                pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // JavaScript switched off here is set again during init by applyWebViewFeature, which
            // decides from flag 1 alone.
            if (params.cacheEnabled) {
                webView.getSettings().setJavaScriptEnabled(false);
            }
            if (params.showTitle) {
                webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                if(webView.getBackground() != null) {
                    webView.getBackground().setAlpha(0);
                }
            }
            //url设置
            if (!StringHelper.isNullOrEmpty(params.url)) {
                currentUrl = params.url;
            }
            // The height value is passed on as the feature flags that applyWebViewFeature tests
            // against 1, 8, 16, 32 and 64.
            if (params.hasHeight) {
                webFeatures.setFlags(params.height);
            }
            if (params.jsEnabled) {
                fragmentMode = true;
            }
        }
    }

    /**
     * FeatureWebViewClient reads the field directly, while the chrome client keeps its own
     * reference, so both are updated and a replacement takes effect for page and chrome events
     * alike.
     */
    @Override public void setAppearanceCallback(AppearanceCallback appearanceCallback) {
        this.appearanceCallback = appearanceCallback;
        if (chromeClient != null) {
            chromeClient.setAppearanceCallback(this.appearanceCallback);
        }
    }

    /**
     * Pull-down handler. When offline, it shows the error view only if no page has loaded yet and
     * ends the spinner after 500 ms. When online, it forces a reload of currentUrl.
     */
    private PullToRefreshBase.OnRefreshListener2<WebView> refreshListener =
            new PullToRefreshBase.OnRefreshListener2<WebView>() {
                @Override public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                    if (!isNetworkAvailable()) {
                        if (!pageLoaded) {
                            showNetworkErr();
                        }
                        // No page load follows when offline, so onPageFinished never ends the
                        // refresh; this delayed call stops the spinner instead.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshWebView.onRefreshComplete();
                            }
                        }, 500);
                    } else {
                        MLogger.debug(this,
                                "iamwsbear, WebViewClient onPullDownToRefresh " + "url = " + getCurrentUrl() + ", this = " + this);
                        if (webView != null) {
                            // The download listener is dropped for the reload; onPageFinished
                            // installs a new one if downloads are enabled.
                            webView.setDownloadListener(null);
                        }
                        // refresh=true bypasses the same-URL check in setUrl, which would
                        // otherwise skip reloading the page already shown.
                        setUrl(getCurrentUrl(), true);
                    }
                }

                @Override public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

                }
            };

    /**
     * Turns webFeatures into WebView settings in a fixed order: JavaScript, cache clearing, cache
     * mode, form data, history, then render priority.
     */
    private void applyWebViewFeature() {
        if (webView == null) {
            MLogger.error(this, "warnning: fail apply webview feature, target webview is null.");
            return;
        }

        // Errors from changing the JavaScript setting are only logged, so the remaining features
        // are still applied.
        try {
            // flag 1: support js
            if (webFeatures.hasFlags(1)) {
                MLogger.info(this, "applyWebViewFeature: support js true");
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                MLogger.info(this, "applyWebViewFeature: support false");
                webView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable t) {
            MLogger.info(this, "t=" + t);
        }

        // flag 8: clear cache
        if (webFeatures.hasFlags(8)) {
            MLogger.info(this, "applyWebViewFeature: clear cache");
            webView.clearCache(true);
        }

        applyCacheMode();

        // flag 32: clear form data
        if (webFeatures.hasFlags(32)) {
            MLogger.info(this, "applyWebViewFeature: clear from data");
            webView.clearFormData();
        }

        // flag 64: clear history
        if (webFeatures.hasFlags(64)) {
            MLogger.info(this, "applyWebViewFeature: clear history");
            webView.clearHistory();
        }

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * Flag 16 gives the default cache policy (LOAD_NORMAL before Honeycomb); without it, every
     * load bypasses the cache.
     */
    private void applyCacheMode() {
        // flag 16: enable cache
        if (webFeatures.hasFlags(16)) {
            MLogger.info(this, "applyWebViewFeature: enable cache");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            MLogger.info(this, "applyWebViewFeature: disable cache");
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * Installs the feature client, the JavaScript bridge, the user-agent suffix and the chrome
     * client. It is called once, from init.
     */
    private void initWebView() {
        webViewClient = new FeatureWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
        applyWebViewFeature();

        webView.getSettings().setBuiltInZoomControls(false);
        // The bridge object is built only once, with data, device, activity and UI modules. The UI
        // module receives the Activity, jsSupportWebApi, the jsCallbackDelegate below and this
        // object.
        if (jsInterface == null) {
            jsInterface = new JavaScriptInterface(webView);
            jsInterface.addApiModule(new DataModule());
            jsInterface.addApiModule(DeviceApiModule.getInstance());
            jsInterface.addApiModule(MobileActApiModule.getInstance());
            jsInterface.addApiModule(new UiModule((Activity) context, jsSupportWebApi, jsCallbackDelegate, this));
        }
        // Page scripts reach the bridge through the global name AndroidJSInterfaceV2.
        webView.addJavascriptInterface(jsInterface, "AndroidJSInterfaceV2");
        webView.getSettings().setUseWideViewPort(true);
        // The client version info is appended to the default agent before applyUserAgent adds any
        // suffix taken from the URL.
        String addudb = webView.getSettings().getUserAgentString() + WVJSBridgeClient.getClientVersionInfo();
        webView.getSettings().setUserAgentString(addudb);

        webView.getSettings().setDomStorageEnabled(true);

        chromeClient = new WebViewChromeClient();

        // Since init runs inside the constructor, appearanceCallback is still null here, so the
        // default is always installed; setAppearanceCallback can replace it afterwards.
        if (appearanceCallback == null) {
            appearanceCallback = new DefaultWebViewCallback((Activity) context);
        }
        chromeClient.setAppearanceCallback(appearanceCallback);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Builds filter clients from two query parameters, both required: selfDefFilterIdList (type
     * ids separated by commas) and selfDefFilterScheme (schemes separated by '!'). Each scheme
     * gets its own ClientParams carrying the full id list. For example, ids 1,2 with schemes a!b
     * make two ClientParams and, through addWebViweClientFilterList, up to four chained clients.
     */
    private void parseFilterParams(String url) {
        if (!StringUtils.isEmpty(url)) {
            // The URL is passed through HttpsParser and trimmed first, so parameters are read from
            // the same form of the URL that setUrl loads.
            Uri uri = Uri.parse(HttpsParser.parse(url).trim());
            String filterIdList = uri.getQueryParameter("selfDefFilterIdList");
            String schemeList = uri.getQueryParameter("selfDefFilterScheme");
            if (!StringUtils.isEmpty(filterIdList) && !StringUtils.isEmpty(schemeList)) {
                String[] filter = filterIdList.split(",");
                if (filter != null && filter.length > 0) {
                    String[] scheme = schemeList.split("!");
                    if (filter != null && filter.length > 0 && scheme != null && scheme.length > 0) {
                        for (int i = 0; i < scheme.length; i++) {
                            int len = filter.length;
                            ClientParams params = new ClientParams();
                            params.scheme = scheme[i];
                            params.filterIdList = new int[len];
                            for (int j = 0; j < len; j++) {
                                params.filterIdList[j] = StringHelper.toInt(filter[j]);
                            }
                            // Clients are added on every call, and nothing here clears the
                            // existing chain, so each further load of a filtered URL extends it.
                            addWebViweClientFilterList(params);
                        }
                    }
                }
                // Downloads are disabled only inside this branch, so selfDefDownload=0 has no
                // effect unless both filter parameters are present.
                if ("0".equals(uri.getQueryParameter("selfDefDownload"))) {
                    this.downloadEnabled = false;
                }
            }
        }
    }

    /**
     * Creates one client per id, walking the ids from last to first and chaining each one, so the
     * client for the first id ends up at the head. With ids [1, 2], the client for 2 is pushed
     * first, then the client for 1 with it as parent. Ids matching none of the four client types
     * add nothing, and a null or empty id list is ignored.
     */
    @Override public void addWebViweClientFilterList(ClientParams params) {
        if (params.filterIdList != null && params.filterIdList.length > 0) {
            for (int i = params.filterIdList.length - 1; i >= 0; i--) {
                CommonWebViewClient commonWebViewClient = null;
                int type = params.filterIdList[i];
                if (CommonWebViewClient.ClientType.valueOf(type) == CommonWebViewClient.ClientType.APP) {
                    commonWebViewClient = new IntentWebViewClient();
                } else if (CommonWebViewClient.ClientType.valueOf(type) == CommonWebViewClient.ClientType.BROWSER) {
                    commonWebViewClient = new BusinessAppWebViewClient();
                } else if (CommonWebViewClient.ClientType.valueOf(type) == CommonWebViewClient.ClientType.HOSTNOTHING) {
                    commonWebViewClient = new HostWebViewClient();
                } else if (CommonWebViewClient.ClientType.valueOf(type) == CommonWebViewClient.ClientType.SCHEMENOTHING) {
                    commonWebViewClient = new SchemeWebViewClient();
                }
                if (commonWebViewClient != null) {
                    commonWebViewClient.setParams(params);
                    chainWebViewClient(commonWebViewClient);
                }
            }
        }
    }

    /**
     * Pushes a client onto the chain: the previous head becomes its parent and the new client
     * becomes the head.
     */
    private void chainWebViewClient(CommonWebViewClient primary) {
        if (this.commonWebViewClient != null && primary != null) {
            primary.setParent(this.commonWebViewClient);
            this.commonWebViewClient = primary;
        } else {
            this.commonWebViewClient = primary;
        }
    }

    /**
     * Appends the selfDefUA value to the user agent unless the current agent already contains it,
     * so reloading the same URL does not stack copies. For example, agent "X" with selfDefUA=abc
     * becomes "Xabc", and a second call leaves it unchanged. This URL is parsed as given, without
     * HttpsParser.
     */
    private void applyUserAgent(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String ua = uri.getQueryParameter(SELF_DEF_UA_KEY);
            String currentUa = webView.getSettings().getUserAgentString();
            if (!TextUtils.isEmpty(ua) && (currentUa == null || !currentUa.contains(ua))) {
                String addudb = currentUa + ua;
                webView.getSettings().setUserAgentString(addudb);
            }
        }
    }

    /**
     * Hands each download to whatever app handles ACTION_VIEW for its URL, and shows a failure
     * toast when no activity resolves the intent.
     */
    private class DownloadStartListener implements DownloadListener {

        private DownloadStartListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            MLogger.info(this,
                    "url=" + url + ",userAgent=" + userAgent + ",contentDisposition=" + contentDisposition + ",mimetype=" + mimetype +
                            ",contentLength=" + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (context != null) {
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    MLogger.info(this, "can not found activity by this intent:" + intent);
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called after each finished page while downloadEnabled is true; each call replaces any
     * earlier listener.
     */
    public void setWebViewDownLoadListener() {
        if (webView != null) {
            webView.setDownloadListener(new DownloadStartListener());
        }
    }

    /**
     * Shows ErrorStatusFragment in the status container of the layout, in fragment mode only. Its
     * retry button shows the loading view and forces a reload of currentUrl.
     */
    private void showNetworkErr() {
        if (context != null && context instanceof Activity && fragmentMode && rootFragmentView != null) {
            View statusRoot = rootFragmentView.findViewById(com.ixnofen.R.id.status_layout);
            // A container without a real id cannot be the target of a fragment replace, so nothing
            // is shown.
            if (statusRoot.getId() <= 0) {
                MLogger.error(this, "iamwsbear, had not set layout id ");
                return;
            }
            ErrorStatusFragment f = ErrorStatusFragment.newInstance();
            f.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(0, 0);
                    setUrl(getCurrentUrl(), true);
                }
            });
            ((Activity) context).getFragmentManager().beginTransaction().replace(statusRoot.getId(), f, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Puts a LoadingStatusFragment, built from the sex and reward values, into the status
     * container under STATUS_TAG, replacing any error view; fragment mode only.
     */
    private void showLoading(int sex, int reward) {
        if (context != null && context instanceof Activity && fragmentMode && rootFragmentView != null) {
            View statusRoot = rootFragmentView.findViewById(com.ixnofen.R.id.status_layout);
            if (statusRoot == null || statusRoot.getId() <= 0) {
                return;
            }
            LoadingStatusFragment f = LoadingStatusFragment.newInstance(sex, reward);
            ((Activity) context).getFragmentManager().beginTransaction().replace(statusRoot.getId(), f, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Removes whichever status fragment carries STATUS_TAG; onPageFinished calls this for every
     * finished page.
     */
    private void hideStatus() {
        if (context != null && context instanceof Activity && fragmentMode && rootFragmentView != null) {
            Fragment f = ((Activity) context).getFragmentManager().findFragmentByTag(STATUS_TAG);
            if (f != null) {
                ((Activity) context).getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            } else {
                MLogger.verbose(this, "status fragment is NULL");
            }
        }
    }

    /**
     * WebViewClient that keeps the shared load state current and forwards each event to the
     * appearance callback and the event listener, on top of the bridge handling in its parent
     * class.
     */
    class FeatureWebViewClient extends JsBridgeWebViewClient {

        private boolean resourceLoaded = false;

        FeatureWebViewClient(WebView webview) {
            super(webview);
        }

        /**
         * Strips the client-load prefix, then asks the filter chain. TRUE stops the navigation.
         * FALSE returns false at once, without recording the URL or notifying anyone. Any other
         * value falls through. Only URLs starting with http become currentUrl; for example, the
         * prefix followed by an http URL is handled and recorded as that URL.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLogger.verbose(this, "iamwsbear, WebViewClient shouldOverrideUrlLoading " + "webView =" + view + "," + "---url = " + url);
            boolean result = false;
            if (url.startsWith(clientLoadUrlPrefix)) {
                url = url.substring(clientLoadUrlPrefix.length());
            }
            if (commonWebViewClient != null) {
                CommonWebViewClient.LoadValue loadValue = commonWebViewClient.shouldOverrideUrl(view, url);
                if (CommonWebViewClient.LoadValue.TRUE.equals(loadValue)) {
                    return true;
                }
                if (CommonWebViewClient.LoadValue.FALSE.equals(loadValue)) {
                    return result;
                }
            }
            if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                currentUrl = url;
            }

            if (appearanceCallback != null) {
                appearanceCallback.shouldOverrideUrlLoading(view, url);
            }
            if (webViewEventListener != null) {
                webViewEventListener.shouldOverrideUrlLoading(view, url);
            }
            // The parent class makes the final decision, after both listeners have been told about
            // the navigation.
            result = super.shouldOverrideUrlLoading(view, url);
            return result;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            MLogger.info(this, "iamwsbear, WebViewClient onLoadResource url = " + url);
            super.onLoadResource(view, url);

            resourceLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MLogger.info(this,
                    "iamwsbear, WebViewClient onReceivedError " + "failingUrl = " + failingUrl + " errorCode = " + errorCode +
                            " description = " + description);
            // The flag stays set until the next loadUrl. onPageFinished, which follows the error,
            // therefore shows the error view again after hideStatus has cleared the status area.
            hasLoadError = true;
            showNetworkErr();
            if (appearanceCallback != null) {
                appearanceCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (webViewEventListener != null) {
                webViewEventListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MLogger.info(this, "iamwsbear, WebViewClient onPageStarted url = " + url + "," + "----WebView=" + view);
            super.onPageStarted(view, url, favicon);

            //本地的url不记为当前url
            if (url != null && !url.contains("file://")) {
                currentUrl = url;
            }
            if (appearanceCallback != null) {
                appearanceCallback.onPageStarted(view, url, favicon);
            }
            if (webViewEventListener != null) {
                webViewEventListener.onPageStarted(view, url, favicon);
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onPageFinished(WebView view, String url) {
            MLogger.info(this, "iamwsbear, WebViewClient onPageFinished url = " + url + "," + "----WebView=" + view);
            // Network images blocked by loadUrl are released now that the page is done, so they
            // load after the page itself.
            view.getSettings().setBlockNetworkImage(false);

            if (downloadEnabled) {
                setWebViewDownLoadListener();
            }
            super.onPageFinished(view, url);
            // hideStatus runs first to remove the loading or error fragment; if the load failed,
            // the error view is put back right after.
            hideStatus();
            if (hasLoadError) {
                showNetworkErr();
            } else {
                pageLoaded = true;
            }
            if (pullToRefreshWebView != null) {
                // Ends any pull-to-refresh spinner started by onPullDownToRefresh.
                pullToRefreshWebView.onRefreshComplete();
            }
            if (appearanceCallback != null) {
                appearanceCallback.onPageFinished(view, url);
            }
            if (webViewEventListener != null) {
                webViewEventListener.onPageFinished(view, url);
            }
            if (resourceLoaded) {
                resourceLoaded = false;
            }
        }
    }

    /**
     * Without refresh, a URL equal to currentUrl is not reloaded.
     */
    @Override public void setUrl(String url) {
        setUrl(url, false);
    }

    /**
     * @param url     dest url
     * @param refresh is reload even is same url with before
     */
    @Override public void setUrl(String url, boolean refresh) {
        // Returns silently after release, when webView is null.
        if (webView == null || context == null) {
            return;
        }
        // An empty URL shows a toast and leaves the current page as it is.
        if (EmptyUtils.empty(url)) {
            Toast.makeText(context, context.getString(R.string.yy_web_null_error), Toast.LENGTH_LONG).show();
            MLogger.verbose(this, "iamwsbear, setUrl, url is nulll");
            return;
        }
        // The URL is normalized by HttpsParser before comparing and loading, so the same-URL check
        // compares the parsed form with currentUrl.
        String logUrl = HttpsParser.parse(url);
        if (refresh) {
            loadUrl(logUrl);
        } else {
            if (logUrl.equals(currentUrl)) {
                return;
            }
            loadUrl(logUrl);
        }
        // currentUrl now holds the URL just loaded, so filters and the user agent come from it;
        // the early return above skips this step for an unchanged URL.
        parseFilterParams(currentUrl);
        applyUserAgent(currentUrl);
    }

    /**
     * Records the URL as current, blocks network images until onPageFinished, starts the load and
     * clears the error flag. webView.loadUrl only starts an asynchronous load, so errors from the
     * new page arrive after this reset.
     */
    private void loadUrl(String url) {
        MLogger.info(this, "iamwsbear, loadUrl, url = " + url);
        if (webView != null) {
            currentUrl = url;
            webView.getSettings().setBlockNetworkImage(true);
            webView.loadUrl(url);
            hasLoadError = false;
        }
    }

    /**
     * Up to Jelly Bean MR2 the script goes through loadUrl. Newer releases use evaluateJavascript
     * with no result callback and fall back to loadUrl if that throws.
     */
    @Override public void loadJavaScript(String javascript) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl(javascript);
            } else {
                try {
                    webView.evaluateJavascript(javascript, null);
                } catch (Exception e) {
                    MLogger.error(this, e);
                    webView.loadUrl(javascript);
                }
            }
        }
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Frees the bridge and the client, detaches the WebView from its parent before destroying it,
     * then nulls the field so later calls see no WebView.
     */
    @Override public void release() {
        if (webView != null && jsInterface != null) {
            jsInterface.release();
        }
        if (webViewClient != null) {
            webViewClient.destory();
        }
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Receives events from the UI bridge module. Only the second, fourth, download and result
     * events act; the first, third, fifth and close events do nothing.
     */
    private JsDelegateCallback jsCallbackDelegate = new JsDelegateCallback() {
        @Override
        public void onFirstEvent(final JSONObject messageObj) {
        }

        @Override
        public void onSecondEvent(final JSONObject messageObj) {
            // Second event: asks the user to log in. The positive button opens the login screen,
            // and both buttons dismiss the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = (Activity) context;
                    if (activity != null) {
                        NavigationUtils.toLogin(activity, true, false);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(com.prinoto.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setTitle(R.string.info_title);
            builder.setMessage(R.string.str_login_dlg_title);
            builder.show();
        }

        @Override
        public void onThirdEvent(final JSONObject messageObj) {
        }

        @Override
        public void onFourthEvent(final JSONObject messageObj) {
            // Fourth event: resizes the host to the height in the message, raised to at least 80
            // and multiplied by the screen density with rounding. For example, height 50 becomes
            // 80; at density 3.0 that gives 80*3+0.5=240.5, cast to 240. A missing or non-numeric
            // height is caught and logged.
            if (webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int height = Integer.parseInt(messageObj.get("height").toString());
                            if (height <= 80) {
                                height = 80;
                            }
                            float density = context.getResources().getDisplayMetrics().density;
                            int yDPHeight = (int) (height * density + 0.5f);

                            if (appearanceCallback != null) {
                                MLogger.info(this,
                                        " height2=" + messageObj.toString() + "," + "yDPHeight=" + yDPHeight + ",scale=" + density);
                                appearanceCallback.changeHeight(yDPHeight);
                            }
                            if (webViewEventListener != null) {
                                webViewEventListener.changeHeight(yDPHeight);
                            }
                        } catch (Exception e) {
                            MLogger.error(this, " error=" + e.getMessage());
                        }
                    }
                });
            }
        }

        @Override
        public void onFifthEvent(final JSONObject messageObj) {
        }

        @Override
        public void onDownloadTask(final DownloadFileInfo downloadFileInfo) {
            // Download requests from page scripts go to the download core rather than to
            // DownloadStartListener.
            CoreManager.getCore(IDownLoadCore.class).addDownLoad(downloadFileInfo, -1);
        }

        @Override
        public void onResult(final Boolean hasLoadMore) {
            if (pullToRefreshWebView != null) {
                pullToRefreshWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pullToRefreshWebView != null) {
                            if (hasLoadMore) {
                                pullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onClose() {
        }
    };
}
