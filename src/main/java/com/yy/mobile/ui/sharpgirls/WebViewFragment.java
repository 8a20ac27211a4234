/*
 * Hosts a pull-to-refresh WebView whose page talks to the app through several JavaScript bridges:
 * the ApiChannel with its BridgeWebViewClient, the "AndroidJSInterfaceV2" module interface, and
 * the optional "YYClient" bridge. The URL comes in through the argument bundle and is normalised
 * by HttpsParser. Then initApiChannel, setupWebView and parseUrlParams run, either in onCreateView
 * or, after a state restore, in onActivityCreated. Page events flow back through
 * BridgeWebViewClient into currentUrl, the error flags and the registered callbacks. Picker
 * results arriving in onActivityResult are encoded on ScheduledTaskExecutor, then posted to the
 * main looper and injected as javascript: URLs. Static helpers can also show the fragment as an
 * overlay dialog in a lazily created container view.
 */
package com.yy.mobile.ui.sharpgirls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.common.IJsSupportWebApi;
import com.yy.mobile.ui.home.BackPressedRegistry;
import com.yy.mobile.ui.home.OnBackPressedListener;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.ui.utils.js.bridge.JsBridgeCallback;
import com.yy.mobile.ui.utils.js.bridge.WVJSBridgeClient;
import com.yy.mobile.ui.utils.js.delegate.JsApiDelegate;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.DataModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.DataModule.WebDataListener;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.DeviceApiModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.MobileActApiModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.ShenquApiModule;
import com.yy.mobile.ui.utils.js.v2.v2ApiModule.UiModule;
import com.yy.mobile.ui.webview.purewebview.IWebviewCommonMethod;
import com.yy.mobile.ui.webview.webviewclient.BusinessAppWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.ClientParams;
import com.yy.mobile.ui.webview.webviewclient.CommonWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.HostWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.IntentWebViewClient;
import com.yy.mobile.ui.webview.webviewclient.SchemeWebViewClient;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.javascript.JavaScriptInterface;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.javascript.apiModule.IApiModule.JsCallback;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.download.DownloadFileInfo;
import com.garvato.core.download.IDownLoadCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment implements OnBackPressedListener
                                                                , IWebviewCommonMethod , IWebViewFragmentInterface {

    /**
     * Argument-bundle key for the start URL, read in onCreateView and as the onResume fallback
     * when no page has been recorded yet.
     */
    public static final String loadUrlKey = "load_url";

    /**
     * Read only when loadSharpGirlsKey is set: onResume loads the URL only if this position is 0.
     */
    public static final String loadPositionKey = "load_position";

    /**
     * When true, onResume's automatic load is gated by loadPositionKey.
     */
    public static final String loadSharpGirlsKey = "load_sharpGirls";

    /**
     * isTranKey makes the WebView background fully transparent; isInvisibleKey makes the whole
     * inflated frame INVISIBLE.
     */
    public static final String isTranKey = "is_tran";
    public static final String isInvisibleKey = "is_invisible";

    /**
     * JavaScript name under which ActivityJsBridge is exposed, and only when FLAG_JAVASCRIPT is
     * set.
     */
    public static final String jsBridgeName = "YYClient";

    /**
     * Bundle key holding a FeatureFlags bit mask; when absent, FeatureFlags keeps its default of
     * FLAG_JAVASCRIPT | FLAG_ENABLE_CACHE.
     */
    public static final String featureKey = "webview_feature";


    /**
     * Saved-state keys, so that the pink background and the pull-to-refresh setting survive
     * recreation.
     */
    public static final String pinkColorBgKey = "PINK_COLOR_BG";

    public static final String webViewPullKey = "WEB_VIEW_PULL";

    /**
     * Saved-state key for currentUrl, read back in onActivityCreated.
     */
    private static final String currentUrlKey = "current_url";

    /**
     * Prefixes matched with startsWith in the statistic methods, so any sub-path or query under
     * them counts as the same page.
     */
    public static final String newsUrl = "https://www.portal.example/mobile/index.html";
    public static final String forumsUrl = "https://bbs.portal.example/forum.php";
    public static final String membersUrl = "https://www.portal.example/dream/member.html";

    /**
     * Owned by this fragment: it is taken from pullToRefreshView in onCreateView and destroyed and
     * nulled in onDestroy, so every user checks it for null.
     */
    private WebView mWebView;

    /**
     * Links with this prefix have it stripped in shouldOverrideUrlLoading, and the rest is treated
     * as the real target URL.
     */
    final String clientLoadUrlPrefix = "objc://clientLoadUrl/";

    /**
     * Replaced by getArguments() in onCreate when arguments exist; otherwise an empty bundle keeps
     * every getBoolean/getString lookup from failing.
     */
    private Bundle mBundle = new Bundle();

    /**
     * The bit mask read by applyWebViewFeatures and applyCacheMode; it must be set before
     * setupWebView runs to have any effect.
     */
    private FeatureFlags featureFlags = new FeatureFlags();

    private View progressView = null;
    private View dragView = null;
    private boolean pinkColorBg = false;

    private PullToRefreshWebView pullToRefreshView;

    private JavaScriptInterface jsInterface = null;
    private CommonWebViewClient commonClient;

    private boolean showProgress = true;

    /**
     * Set by onReceivedError and cleared on each loadUrl; onPageFinished uses it to decide between
     * marking loadedOk and showing the network error.
     */
    private boolean recvError = false;
    /**
     * Becomes true after the first error-free page finish, and from then on a failed offline pull
     * no longer replaces the page with the error view.
     */
    private boolean loadedOk = false;
    private boolean pullEnabled = true;
    /**
     * True right after a state restore; the next picker result then also writes its URIs into
     * webCache once, and cacheClientUris clears the flag.
     */
    private boolean restoredState = false;

    private static final String selfDefUaKey = "selfDefUA";

    /**
     * Cleared when the URL carries selfDefDownload=0, which stops onPageFinished from attaching
     * FileDownloadListener.
     */
    private boolean downloadEnabled = true;
    /**
     * Combined with FLAG_ENABLE_CACHE in applyCacheMode; both must be true for the WebView to use
     * its cache.
     */
    private boolean cacheEnabled = true;

    private AppearanceCallback appearanceCallback;
    private IJsSupportWebApi jsSupportApi;

    /**
     * Key/value strings the page stores through DataModule. Access is synchronized on the
     * fragment, and the bundle is copied into saved state.
     */
    private Bundle webCache = null;
    /**
     * Modules added before jsInterface exists, keyed by moduleName, so a later module with the
     * same name replaces an earlier one; they are moved into jsInterface by setupWebView.
     */
    private ConcurrentHashMap<String, IApiModule> pendingModules;

    /**
     * Last URL known to be shown, updated by loadUrl, onPageStarted (non-file URLs) and
     * shouldOverrideUrlLoading (http/https). setUrl compares against it to skip redundant loads.
     */
    private String currentUrl;

    private BridgeWebViewClient bridgeClient;
    private WVJSBridgeClient.BridgeWebChromeClient chromeClient;

    /**
     * Injected as a javascript: URL; the try/catch keeps a missing YYApiCore on the page from
     * raising, and only logs to the console.
     */
    private static final String INVOKE_WEB_METHOD
            = "javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}";
    /**
     * Filled as (type, code, message, data). For example, a cancelled picker yields
     * unifiedResultToWeb('0','{"code":2,"message":"","data":[]}'). The data must already be JSON
     * text without single quotes.
     */
    private static final String RESULT_TO_WEB_STRING
            = "javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}";
    /**
     * The only event id onResume fires. Formatted through EVENTID_JSON it becomes '{"eventId":1}'.
     */
    private static final String CALLBACK_EVENT_ID = "1";
    private static final String EVENTID_JSON = "'{\"eventId\":%d}'";
    private static final String WEB_CACHE_KEY = "web_cache";
    /**
     * Variant that hands the page a parsed object. The second argument is raw JSON array text
     * placed inside single quotes for JSON.parse.
     */
    private static final String RESULT_TO_WEB_STRING_NEW
            = "javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}";
    /**
     * webCache key for picker URIs saved after a restore; getWebCache removes it on read, so the
     * page gets it once.
     */
    private static final String CLIENT_CACHE = "android_client_uris_cache";

    /**
     * Event id to JS callback map. It is created lazily and changed only on the UI thread through
     * addEventListener.
     */
    private Map<String, JsCallback> callbacks;
    private ApiChannel apiChannel;
    /**
     * Receives requests from the page via ApiChannel and UiModule. Handlers that touch views
     * re-post to the main looper or the root view, because the calls may not arrive on the UI
     * thread.
     */
    private JsApiDelegate jsDelegate = new JsApiDelegate() {

        @Override
        public void onProgressEvent(final JSONObject data) {
            // Posted to the main-looper handler because handleProgressEvent changes view
            // visibility and text.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleProgressEvent(data);
                }
            });
        }

        @Override
        public void onWebMessage(JSONObject data) {
        }

        @Override
        public void onHeightChanged(JSONObject data) {
            // Without a view there is nothing to post to, so the height change is dropped.
            if (getView() == null) {
                return;
            }
            final JSONObject loadData = data;
            getView().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        int yDPHeight;
                        // The height arrives in dp as any JSON value and is parsed from its string
                        // form. A non-numeric value throws into the catch below and is only
                        // logged.
                        int height = Integer.parseInt(loadData.get("height").toString());
                        if (height <= 80) {
                            // keep a minimum height
                            height = 80;
                        }
                        // dp to px with rounding. For example, 120 dp at density 2.0 gives
                        // (int)(240 + 0.5) = 240 px, and a requested 50 dp is first raised to 80,
                        // giving 120 px at density 1.5.
                        float scale = getActivity().getResources().getDisplayMetrics().density;
                        yDPHeight = (int) (height * scale + 0.5f);
                        if (appearanceCallback != null) {
                            MLogger.info(this, "tbrown height2=" + loadData.toString() + ",yDPHeight=" + yDPHeight + ",scale="+scale);
                            appearanceCallback.changeHeight(yDPHeight);
                        }
                        if (eventListener != null) {
                            eventListener.changeHeight(yDPHeight);
                        }
                    } catch (Exception e) {
                        MLogger.error(this, "tbrown error=" + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onLoginRequired(JSONObject data) {
            // Offers a login dialog. The positive button navigates to login only if the fragment
            // is still attached to an activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FragmentActivity f = getActivity();
                    if (f != null) {
                        NavigationUtils.toLogin(f, true, false);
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
        public void onWebEvent(JSONObject data) {
        }

        @Override
        public void onResult(final Boolean jsonObject) {
            // The Boolean from the page switches pull-to-refresh on (pull from start) or off; a
            // null value would fail on unboxing.
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            if (jsonObject) {
                                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onDownloadTask(DownloadFileInfo info) {
            if (checkNetToast()) {
                // Queued with the download core only when checkNetToast() returns true.
                CoreManager.getCore(IDownLoadCore.class).addDownLoad(info, -1);
            }
        }

        @Override
        public void onClose() {
            if (getView() != null) {
                getView().post(new Runnable() {

                    @Override
                    public void run() {
                        // Unregisters this fragment's back-press listener by hashCode before
                        // removing the overlay, so back presses stop reaching a closed page.
                        if(checkActivityValid() && (getActivity() instanceof BackPressedRegistry)){
                            ((BackPressedRegistry)getActivity()).popBackPressedListener(WebViewFragment.this.hashCode());
                        }
                        WebViewFragment.removeWebDialog(WebViewFragment.this);
                    }
                });
            }
        }
    };

    /**
     * Optional hook invoked from BridgeWebViewClient.onPageFinished after the appearance callback.
     */
    public void setOnPageFinishListener(final PageFinishListener pageFinish) {
        this.pageFinishListener = pageFinish;
    }

    PageFinishListener pageFinishListener;

    public interface PageFinishListener {
        void onPageFinished(WebView view, String url);
    }

    /**
     * Only read in onCreateView and saved in state, so changing it after the view exists does not
     * change the current pull mode.
     */
    @Override
    public void setEnablePullRefresh(boolean enable) {
        this.pullEnabled = enable;
    }

    /**
     * Pull-down reloads the current page when online. Offline, the spinner is still closed after
     * 500 ms so it does not stay stuck.
     */
    private PullToRefreshBase.OnRefreshListener2<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            if (isNetworkAvailable()) {
                MLogger.verbose(this, "jsmith, WebViewClient onPullDownToRefresh url = " + currentUrl
                        + ", this = " + this);
                if (mWebView != null) {
                    // The download listener is detached before reloading and reattached by
                    // onPageFinished when downloads are enabled.
                    mWebView.setDownloadListener(null);
                }
                // showProgress=true forces the reload even though the URL equals currentUrl.
                setUrl(getCurrentUrl(), true);
            } else {
                // A page that already loaded stays visible; the error view is shown only if
                // nothing has loaded yet.
                if (!loadedOk) {
                    showNetworkErr();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshView.onRefreshComplete();
                    }
                }, 500);
            }

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        }
    };

    public static WebViewFragment newInstance(String url, boolean isTransparent) {
        return newInstance(url, isTransparent, false);
    }

    public static WebViewFragment newInstance(String url) {
        return newInstance(url, false);
    }

    public static final String webDialogTag = "web_dialog_fragment";
    /**
     * Normalises the URL through HttpsParser before storing it; onCreateView parses it again, so
     * the stored form passes through HttpsParser twice.
     */
    public static WebViewFragment newInstance(String url, boolean isTransparent, boolean isInvisible) {
        WebViewFragment frag = new WebViewFragment();
        Bundle b = new Bundle();
        b.putString(loadUrlKey, HttpsParser.parse(url));
        b.putBoolean(isTranKey, isTransparent);
        b.putBoolean(isInvisibleKey, isInvisible);
        frag.setArguments(b);
        return frag;
    }

    public static WebViewFragment newInstance(Bundle b) {
        WebViewFragment frag = new WebViewFragment();
        frag.setArguments(b);
        return frag;
    }

    /**
     * Shows a WebViewFragment as an overlay inside a container that is created once per activity.
     * The container's GONE state means no overlay is showing, so a second call while visible does
     * nothing.
     */
    public static void attachWebDialogToActivity(FragmentActivity activity, String url) {
        View dialogView = activity.findViewById(R.id.dialog_webview_fragment);
        if (dialogView == null) {
            dialogView = new LinearLayout(activity);
            dialogView.setId(R.id.dialog_webview_fragment);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Translucent backdrop behind the overlay page; the container starts GONE and is made
            // visible just below.
            dialogView.setBackgroundColor(Color.parseColor("#80000000"));
            activity.addContentView(dialogView, p);
            dialogView.setVisibility(View.GONE);
        }
        if (dialogView.getVisibility() == View.GONE) {
            dialogView.setVisibility(View.VISIBLE);
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment frag = fm.findFragmentByTag(webDialogTag);
            if (frag != null) {
                // An existing fragment under the tag is reused only if it is neither attached nor
                // being removed, which avoids adding the same instance twice.
                if (!(frag.isAdded() || frag.isRemoving())) {
                    WebViewFragment webFrag = (WebViewFragment) frag;
                    webFrag.setEnablePullRefresh(false);
                    fm.beginTransaction().replace(R.id.dialog_webview_fragment, webFrag, webDialogTag)
                            .commitAllowingStateLoss();
                }
            } else {
                Bundle webBundle = new Bundle();
                // Only FLAG_JAVASCRIPT is set, which replaces the default mask. FLAG_ENABLE_CACHE
                // is then off, so the overlay runs with LOAD_NO_CACHE.
                webBundle.putInt(WebViewFragment.featureKey, WebViewFragment.FeatureFlags.FLAG_JAVASCRIPT);
                webBundle.putBoolean(WebViewFragment.isTranKey, true);
                webBundle.putString(WebViewFragment.loadUrlKey, url);
                final WebViewFragment webFrag = WebViewFragment.newInstance(webBundle);
                webFrag.setEnablePullRefresh(false);
                // commitAllowingStateLoss lets the overlay open even after the activity has saved
                // its state, at the cost of the transaction not being kept.
                fm.beginTransaction().replace(R.id.dialog_webview_fragment, webFrag, webDialogTag)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Hides the overlay container and detaches the fragment. It is used both for page-initiated
     * close and for back presses, and does nothing when the fragment has no activity.
     */
    public static void removeWebDialog(Fragment frag) {
        if (frag == null || frag.getActivity() == null) {
            return;
        }

        FragmentActivity activity = frag.getActivity();
        View dialogView = activity.findViewById(R.id.dialog_webview_fragment);
        if (dialogView != null) {
            dialogView.setVisibility(View.GONE);
            if (frag.isAdded()) {
                FragmentManager fm = activity.getSupportFragmentManager();
                fm.beginTransaction().remove(frag).commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLogger.info(this, "jsmith, this = " + this + ", onCreate");
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            mBundle = b;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View frame = inflater.inflate(R.layout.fragment_web, container, false);
        // On view recreation the WebView from the previous view is destroyed before a new one is
        // taken from the fresh layout.
        if (mWebView != null) {
            mWebView.destroy();
        }

        dragView = frame.findViewById(R.id.webview_drag);
        pullToRefreshView = (PullToRefreshWebView) frame.findViewById(R.id.ptr_webview);
        pullToRefreshView.setOnRefreshListener(refreshListener);
        if (!pullEnabled) {
            pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mWebView = pullToRefreshView.getRefreshableView();

        if (mBundle.getBoolean(isTranKey)) {
            // Colour 0 is fully transparent; the background drawable's alpha is also zeroed when
            // one exists.
            mWebView.setBackgroundColor(0);
            if (mWebView.getBackground() == null) {
                MLogger.verbose(this, "tbrown getBackground=null");
            } else {
                mWebView.getBackground().setAlpha(0);
            }

        }

        try {
            ActivityManager activityManager = (ActivityManager)
                    getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            MLogger.info(this, "oncreateview the current memory left:" + outInfo.availMem);
            // Remote WebView debugging follows the environment's web setting, and the API exists
            // only from KitKat. Any failure here is logged and does not stop view creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Env.getEnvInstance().getWebSetting() == Env.WebSetting.Debug) {
                    android.webkit.WebView.setWebContentsDebuggingEnabled(true);
                } else {
                    android.webkit.WebView.setWebContentsDebuggingEnabled(false);
                }
            }
        } catch(Exception e){
            MLogger.error(this, "webviewfragment setWebContentsDebuggingEnabled is error, error message is:" + e.getMessage());
        }
        if (pinkColorBg) {
        }
        // getWebView() returns the WebView only while this is true, between onCreateView and
        // onDestroyView.
        viewAttached = true;
        progressView = frame.findViewById(R.id.progress);

        String url = mBundle.getString(loadUrlKey);
        url = HttpsParser.parse(url);

        MLogger.info(this, "jsmith, this = " + this + ", oncreateview ,url = " + url);
        if (mBundle.containsKey(featureKey)) {
            featureFlags.setFlags(mBundle.getInt(featureKey));
        }
        // Fresh start only. On a state restore, onActivityCreated performs the same channel and
        // WebView setup with the saved URL instead. initApiChannel must come first because
        // setupWebView installs bridgeClient as the WebViewClient.
        if (savedInstanceState == null) {
        	initApiChannel(url);
            setupWebView();
            parseUrlParams(url);

            // Runs after setupWebView, so the custom suffix goes after the client version info
            // that setupWebView already appended.
            applyUserAgentFromUrl(url);
        }

        if (mBundle.getBoolean(isInvisibleKey)) {
            frame.setVisibility(View.INVISIBLE);
        }
        if (getActivity() instanceof  BackPressedRegistry) {
            ((BackPressedRegistry) getActivity()).pushBackPressedListener(this);
        }
        return frame;
    }

    /**
     * Appends the URL's selfDefUA query value to the current user agent. For example,
     * ...?selfDefUA=%20Foo turns "UA" into "UA Foo"; an absent or empty value leaves it unchanged.
     */
    private void applyUserAgentFromUrl(String url){
        if(!StringUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            if(uri != null){
                String selfDefUA = uri.getQueryParameter(selfDefUaKey);
                if (!TextUtils.isEmpty(selfDefUA)) {
                    String userAgent = mWebView.getSettings().getUserAgentString()+selfDefUA;
                    mWebView.getSettings().setUserAgentString(userAgent);
                }
            }
        }
    }


    public void setWebViewDownLoadListener(){
        if (mWebView != null) {
            mWebView.setDownloadListener(new FileDownloadListener());
        }
    }

    /**
     * Returns null whenever no appearance callback is set. When both exist, the event listener's
     * animation replaces the callback's.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (appearanceCallback == null) {

            return null;
        }
        Animation a = appearanceCallback.createAnim(transit, enter, nextAnim);
        if (eventListener != null) {
            a = eventListener.createAnim(transit, enter, nextAnim);
        }
        return a;
    }

    //web页面开放的接口监听
    private IWebViewEventListener eventListener;
    @Override
    public IWebViewEventListener getWebViewEventLister(){
        return eventListener;
    }
    @Override
    public void setWebViewEventLister(IWebViewEventListener listener){
        eventListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoading();

        // Restore path: webCache and currentUrl come from the saved bundle, and the bridge and
        // WebView are rebuilt against the saved URL.
        if (savedInstanceState != null) {
            restoredState = true;
            webCache = savedInstanceState.getBundle(WEB_CACHE_KEY);
            String url = savedInstanceState.getString(currentUrlKey);
            currentUrl = HttpsParser.parse(url);
            MLogger.info(this, "jsmith, WebViewFragment savedInstanceState not null, this = " + this
                            + ", url = " + url + ", activity = " + getActivity());
          
            initApiChannel(url);
            setupWebView();
            // Below API 11 the page is reloaded here explicitly; from API 11 on no load is issued
            // in this method.
            if (Build.VERSION.SDK_INT < 11) {
                setUrl(url, true);
            }
            pinkColorBg = savedInstanceState.getBoolean(pinkColorBgKey, false);
            // Defaults to true when the key is missing, matching the field's initial value.
            pullEnabled = savedInstanceState.getBoolean(webViewPullKey, true);
            if (!pullEnabled) {
                pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        if (appearanceCallback != null) {
            appearanceCallback.onViewCreated(getView());
        }
        if (eventListener != null) {
            eventListener.onViewCreated(getView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(currentUrlKey, currentUrl);
        outState.putBoolean(pinkColorBgKey, pinkColorBg);
        outState.putBoolean(webViewPullKey, pullEnabled);

        // The same lock guards setWebCache, getWebCache and cacheClientUris, so the copy is never
        // taken during a write.
        synchronized (this) {
            if (webCache != null) {
                outState.putBundle(WEB_CACHE_KEY, new Bundle(webCache));
            }
        }
        MLogger.verbose(this, "jsmith, onSaveInstanceState = " + currentUrl + ", this = " + this);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // Retry action: shows the loading state and force-reloads the last known URL.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                setUrl(getCurrentUrl(), true);
            }
        };
    }

    @Override
    public void onDestroy() {
        MLogger.info("mlee", "WebViewFragment onDestroy start");
        // Module interfaces are released before the WebView is detached from its parent and
        // destroyed, and the channel is unregistered from core events after that.
        if (jsInterface != null) {
            jsInterface.release();
        }
        jsInterface = null;
        releaseApiModules();
        if (mWebView != null) {
            ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();

        if (apiChannel != null) {
            apiChannel.unregisterCoreEvents();
            apiChannel.release();
            apiChannel = null;
        }
        if (bridgeClient != null) {
            bridgeClient.destory();
        }

        if (mWebView != null) {
            WVJSBridgeClient.removeJsInterface(mWebView, jsBridgeName);
        }

        MLogger.info("mlee", "WebViewFragment onDestroy end");
    }

    @TargetApi(11)
    @Override
    public void onResume() {
        if (mWebView != null) {
            // On every resume, a callback the page registered for event "1" is called with
            // '{"eventId":1}'.
            if (!EmptyUtils.empty(callbacks) && callbacks.containsKey(CALLBACK_EVENT_ID)) {
                JsCallback cb = callbacks.get(CALLBACK_EVENT_ID);
                if (cb != null) {
                    MLogger.info(this, "[invokeCallback].eventId=" + CALLBACK_EVENT_ID);
                    cb.invokeCallback(
                            String.format(EVENTID_JSON, Integer.valueOf(CALLBACK_EVENT_ID))
                    );
                }
            }

            if (Build.VERSION.SDK_INT >= 11) {
                MLogger.info("mlee", "WebViewFragment onResume");
                mWebView.onResume();
            }
            super.onResume();

            // Prefers the last page shown over the argument URL. setUrl(..., false) then loads
            // only when the normalised URL differs from currentUrl, so an ordinary resume does not
            // reload the page.
            String url = null;
            if (getCurrentUrl() != null) {
                url = getCurrentUrl();
            } else {
                url = mBundle.getString(loadUrlKey);
            }

            if(mBundle.getBoolean(loadSharpGirlsKey)){
                if(mBundle.getInt(loadPositionKey) == 0){
                    setUrl(url, false);
                }
            }else {
                MLogger.info("jsmith", "WebViewFragment setUrl");
                setUrl(url, false);
            }
        }
    }

    @TargetApi(11)
    @Override
    public void onPause() {
        if (mWebView != null) {
            super.onPause();
            if (Build.VERSION.SDK_INT >= 11) {
                MLogger.debug("mlee", "WebViewFragment onPause");
                mWebView.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private boolean viewAttached;

    @Override
    public void onDestroyView() {
        releaseJsInterface();
        if (getActivity() instanceof BackPressedRegistry) {
            ((BackPressedRegistry) getActivity()).popBackPressedListener(WebViewFragment.this.hashCode());
        }
        this.viewAttached = false;
        super.onDestroyView();
    }

    /**
     * Routes results by request code: 7100 reloads the page, 7200 calls the page's reshPart(), and
     * otherwise 2001 feeds the file chooser. Codes 6101–6899 (both ends exclusive of 6100 and
     * 6900) go to handlePictureResult, and everything else to handleBase64ImageResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7100) { // 相机相册
            loadUrl(currentUrl); // 重新加载web页面
        } else if (requestCode == 7200) {
            if (mWebView != null) {
                int SDK_VERSION_CODE_API18 = 18;
                // evaluateJavascript needs API 19; up to API 18 the script runs through loadUrl,
                // and loadUrl is also the fallback if evaluation throws.
                if (Build.VERSION.SDK_INT <= SDK_VERSION_CODE_API18) {
                    mWebView.loadUrl("javascript:reshPart()");
                } else {
                    try{
                        mWebView.evaluateJavascript("javascript:reshPart()", null);
                    }catch(Exception e){
                        MLogger.error(this, e);
                        MLogger.info(this, "switch to call loadUrl");
                        mWebView.loadUrl("javascript:reshPart()");
                    }
                }
            }
        } else {
            Uri result = null;
            if (requestCode == 2001) {
                // Null is delivered to the chooser callback on cancel or missing data, so the
                // page's pending file request is still completed.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                MLogger.info(this, "jsmith, requestCode = " + requestCode + ", result = " + result);
                if (appearanceCallback != null) {
                    if (appearanceCallback.getFileCallback() != null) {
                        appearanceCallback.getFileCallback().onReceiveValue(result);
                    }
                }
            }

            if (requestCode > 6100 && requestCode < 6900) {
                handlePictureResult(requestCode, resultCode, data);
            } else {
                handleBase64ImageResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Sends picked image URIs to the page via unifiedResultToWeb; cancel or missing data is
     * reported as type 0, code 2, empty array.
     */
    private void handlePictureResult(final int requestCode, final int resultCode, final Intent data) {
        if (mWebView == null) {
            return;
        }
        if (resultCode == 0 || data == null) {
            String jsString1 = String.format(RESULT_TO_WEB_STRING, 0, 2, "", "[]");
            MLogger.info(this, "[handlePictureTaker].[cancel]");
            mWebView.loadUrl(jsString1);
            return;
        }
        final int type;
        final String[] uris;
        // Request codes map to types 6101→1, 6102→2, 6103→3. 6102 carries a single string rather
        // than an array, and any other code in range gives type 0 with no URIs.
        switch (requestCode) {
            case 6101:
                uris = data.getStringArrayExtra("portrait_clip_key");
                type = 1;
                break;
            case 6102:
                uris = new String[]{data.getStringExtra("portrait_clip_key")};
                type = 2;
                break;
            case 6103:
                uris = data.getStringArrayExtra("portrait_clip_key");
                type = 3;
                break;
            default:
                type = 0;
                uris = new String[0];
                break;
        }
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                String jsonData;
                final int statusCode;
                final String message = "";
                // Code 1 carries the encoded images; an empty or null URI list gives code 2 with
                // "[]".
                if (!EmptyUtils.empty(uris)) {
                    jsonData = ImageThumbnailUtils.encodeImagesToJson(uris);
                    statusCode = 1;
                } else {
                    jsonData = "[]";
                    statusCode = 2;
                }
                // After a restore, the URIs are also kept in webCache under CLIENT_CACHE so the
                // page can fetch them once.
                if (restoredState) {
                    cacheClientUris(uris, type);
                }
                if (mHandler != null) {
                    final String result = jsonData;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked on the main thread because the fragment may have been
                            // destroyed while encoding.
                            if (mWebView != null) {
                                String jsString = String.format(RESULT_TO_WEB_STRING, type, statusCode, message, result);
                                MLogger.info(this, "[handlePictureTaker].type=" + type + ",len=" + jsString.length());
                                mWebView.loadUrl(jsString);
                            }
                        }
                    });
                }
            }
        }, 0L);
    }

    /**
     * Stores {"type":t,"uris":[{"uri":...},...]} under CLIENT_CACHE. For example, type 2 with one
     * URI "a" becomes {"type":2,"uris":[{"uri":"a"}]}. restoredState is cleared even when the list
     * is empty, so only one result per restore is cached.
     */
    private synchronized void cacheClientUris(String[] uris, int type) {
        this.restoredState = false;
        if (webCache == null) {
            webCache = new Bundle();
        }
        try {
            if (!EmptyUtils.empty(uris)) {
                JSONObject jobj = new JSONObject();
                jobj.put("type", type);
                JSONArray uArray = new JSONArray();
                for (int i = 0; i < uris.length; i++) {
                    JSONObject json = new JSONObject();
                    json.put("uri", uris[i]);
                    uArray.put(json);
                }
                jobj.put("uris", uArray);
                webCache.putString(CLIENT_CACHE, jobj.toString());
            }
        } catch (Throwable t) {
            MLogger.error(this, "[SetClientCache].t=" + t);
        }
    }

    /**
     * Handles the thumbnail codes 2010/2011 (URI arrays, types 3/2) and 3010/3011 (single URI,
     * types 4/5). Each image is scaled to a small Base64 thumbnail and passed to the page as a
     * parsed JSON array.
     */
    private void handleBase64ImageResult(final int requestCode, final int resultCode, final Intent data) {
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                String base64Img = null;
                final int type;
                switch (requestCode) {
                    case 2010:
                        String[] imgs = data.getStringArrayExtra("portrait_clip_key");
                        base64Img = thumbnailsToJson(imgs);
                        type = 3;
                        if (restoredState) {
                            cacheClientUris(imgs, type);
                        }
                        break;
                    case 2011:
                        imgs = data.getStringArrayExtra("portrait_clip_key");
                        base64Img = thumbnailsToJson(imgs);
                        type = 2;
                        if (restoredState) {
                            cacheClientUris(imgs, type);
                        }
                        break;
                    case 3010:
                        imgs = new String[]{data.getStringExtra("portrait_clip_key")};
                        base64Img = thumbnailsToJson(imgs);
                        type = 4;
                        if (restoredState) {
                            cacheClientUris(imgs, type);
                        }
                        break;
                    case 3011:
                        imgs = new String[]{data.getStringExtra("portrait_clip_key")};
                        base64Img = thumbnailsToJson(imgs);
                        type = 5;
                        if (restoredState) {
                            cacheClientUris(imgs, type);
                        }
                        break;
                    // Unknown codes, including 2001 and 7xxx results that reach here, leave type 0
                    // and a null image, so nothing is sent.
                    default:
                        type = 0;
                }
                if (mHandler != null) {
                    final String imgString = base64Img;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is injected when every thumbnail failed, because
                            // thumbnailsToJson then returns null.
                            if (!EmptyUtils.empty(imgString) && mWebView != null
                                    && type != 0) {
                                String jsString = String.format(RESULT_TO_WEB_STRING_NEW, type, imgString);
                                MLogger.info(this, "[base64ImageToWeb].type=" + type + ",len=" + jsString.length());
                                mWebView.loadUrl(jsString);
                            }
                        }
                    });

                }
            }
        }, 0L);
    }

    /**
     * Wraps one video thumbnail object in a one-element JSON array string; returns null for an
     * empty path or when no thumbnail could be made.
     */
    private String videoThumbnailToWeb(String videoUrl) {
        JSONArray imgSenArray = null;
        if (!EmptyUtils.empty(videoUrl)) {
            JSONObject json = handleVideoThumbnailToBase64(videoUrl);
            if (null != json) {
                imgSenArray = new JSONArray();
                imgSenArray.put(json);
                MLogger.info("handleVideoThumbnailRetToWeb",
                        "[ReturnBase64ImgToWeb].imgSizes=" + imgSenArray.length());
                return imgSenArray.toString();
            }
        }
        return null;
    }

    /**
     * Builds {"localFileName": path, "thumbnail": Base64 PNG} from a micro-size video frame. It
     * returns null for an empty path, when no frame is produced, or on any error.
     */
    public static JSONObject handleVideoThumbnailToBase64(String videoUrl) {
        JSONObject jsonObj = null;
        if (EmptyUtils.empty(videoUrl)) {
            MLogger.warn("handleVideoThumbnailToBase64", "[ReturnBase64ImgToWeb].videoPath is null");
        } else {
            Bitmap bitmap = null;
            ByteArrayOutputStream os = null;
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MICRO_KIND);
                if (null != bitmap) {
                    JSONObject thumbObj = new JSONObject();
                    os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    String base64Vedio = Base64Utils.encodeToString(os.toByteArray(), 2);
                    thumbObj.put("localFileName", videoUrl);
                    thumbObj.put("thumbnail", base64Vedio);
                    os.flush();
                    os.close();
                    bitmap.recycle();
                    jsonObj = thumbObj;
                }
            } catch (final Throwable t) {
                MLogger.error("handleVideoThumbnailRetToWeb", "[handleVideoThumbnailRetToWeb].t=" + t + ",videoPath" + videoUrl);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        MLogger.error("handleVideoThumbnailRetToWeb", "[handleVideoThumbnailRetToWeb].e=" + e);
                    }
                }
            }
        }
        return jsonObj;
    }

    /**
     * Builds {"thumbnail": Base64 image, "localFileName": path} at reduced size. It returns null
     * on an empty path or on any failure during decode, compress or encode.
     */
    public static JSONObject handleImgThumbnailToBase64(String imgPath) {
        JSONObject jsonObj = null;
        if (EmptyUtils.empty(imgPath)) {
            MLogger.warn("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
        } else {
            Bitmap bitmap = null;
            ByteArrayOutputStream os = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the dimensions into options and produces no bitmap;
                // the second decode below produces the real one.
                options.inJustDecodeBounds = true;
                bitmap = BitmapFactory.decodeFile(imgPath, options);
                options.inJustDecodeBounds = false;
                MLogger.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin  w=" + options.outWidth + ",h=" + options.outHeight);
                // The sample size is the smaller of the two ratios to a 96 px edge. For example,
                // 4000×3000 gives ratioX 41 and ratioY 31, so 31; a 50×50 image gives 0 and falls
                // back to 1, full size.
                int ratioX = options.outWidth / 96;
                int ratioY = options.outHeight / 96;
                int ratio = (ratioX >= ratioY ? ratioY : ratioX);
                options.inSampleSize = (ratio > 0 ? ratio : 1);
                os = new ByteArrayOutputStream();
                bitmap = BitmapFactory.decodeFile(imgPath, options);
                // Paths ending in jpg or jpeg are re-encoded as JPEG, and everything else as PNG,
                // both at quality 100.
                if (imgPath.endsWith("jpg") || imgPath.endsWith("jpeg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                String base64Img = Base64Utils.encodeToString(os.toByteArray(), 2);
                MLogger.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w=" + options.outWidth + ",h=" + options.outHeight + ",inSampleSize="
                        + options.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
                jsonObj = new JSONObject();
                jsonObj.put("thumbnail", base64Img);
                jsonObj.put("localFileName", imgPath);
                os.close();
                bitmap.recycle();
            } catch (final Throwable t) {
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        MLogger.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].IOException=" + e.getMessage());
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                MLogger.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].e=" + t + ",imgs=" + imgPath);
            }
        }

        return jsonObj;
    }

    /**
     * Encodes each path and skips those that fail. It returns the JSON array string, or null when
     * the input is empty or no entry succeeded.
     */
    private String thumbnailsToJson(String[] imgs) {
        if (imgs != null && imgs.length > 0) {
            JSONArray imgSenArray = new JSONArray();
            for (int i = 0; i < imgs.length; i++) {
                JSONObject jsonObj = handleImgThumbnailToBase64(imgs[i]);
                if (jsonObj != null) {
                    imgSenArray.put(jsonObj);
                }
            }
            if (imgSenArray.length() > 0) {
                MLogger.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + imgSenArray.length());
                return imgSenArray.toString();
            }
        }
        return null;
    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType type) {
        super.onLoginFail(error, type);
        MLogger.info(this, "tbrown onLoginFail");
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        if (mWebView != null) {

            try {
                JSONObject json = new JSONObject();
                json.put("type", "LoginEvent");
                json.put("isSuccess", true);
                json.put("uid", uid);
                // Tells the page about login through YYApiCore.invokeWebMethod("onBridgeEvent",
                // {"type":"LoginEvent","isSuccess":true,"uid":...}).
                String jsString = String.format(INVOKE_WEB_METHOD, "onBridgeEvent", json);
                mWebView.loadUrl(jsString);
            } catch (Exception e) {
                MLogger.error(this, "tbrown error=" + e.getMessage());
            }

        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        if (mWebView != null) {

            try {
                JSONObject json = new JSONObject();
                json.put("type", "LogoutEvent");
                // The logout notice carries only the type field.
                String jsString = String.format(INVOKE_WEB_METHOD, "onBridgeEvent", json);
                mWebView.loadUrl(jsString);
            } catch (Exception e) {
                MLogger.error(this, "tbrown error=" + e.getMessage());
            }

        }
    }

    @Override
    public void setUrl(String url) {
        setUrl(url, false);
    }

    @Override
    public void setUrl(String url, boolean showProgress) {
        if (mWebView != null) {
            if (EmptyUtils.empty(url)) {
                Toast.makeText(getActivity(), getString(R.string.yy_web_null_error), Toast.LENGTH_LONG).show();
                MLogger.verbose(this, "jsmith, setUrl, url is nulll");
                return;
            }
            String nUrl = HttpsParser.parse(url);
            if (showProgress) {
                loadUrl(nUrl);
            } else if (!nUrl.equals(currentUrl)) {
                loadUrl(nUrl);
            }
        }
    }

    /**
     * Records the URL before loading so that later setUrl comparisons and pull-to-refresh use it,
     * and clears the error flag for the new load.
     */
    private void loadUrl(String url) {
        MLogger.info(this, "jsmith, loadUrl, url = " + url);
        if (mWebView != null) {
            currentUrl = url;

            // Network images stay blocked until onPageFinished unblocks them, so the page text is
            // shown first.
            mWebView.getSettings().setBlockNetworkImage(true);
            mWebView.loadUrl(url);

            recvError = false;

        }
    }

    /**
     * Also hands the callback to an existing chrome client. Set before setupWebView, it prevents
     * the default callback from being created.
     */
    public void setAppearanceCallback(AppearanceCallback appearanceCallback) {
        this.appearanceCallback = appearanceCallback;
        if (chromeClient != null) {
            chromeClient.setAppearanceCallack(this.appearanceCallback);
        }
    }

    public void setIJsSupportWebApi(IJsSupportWebApi api) {
        this.jsSupportApi = api;

    }

    public void setWebViewFeature(int flags) {
        featureFlags.setFlags(flags);
    }

    /**
     * Replaces any earlier channel, unregistering and releasing it first. A new
     * BridgeWebViewClient is built for the current mWebView, so it must run after onCreateView has
     * set mWebView.
     */
    private void initApiChannel(String url) {
        if (apiChannel != null) {
            apiChannel.unregisterCoreEvents();
            apiChannel.release();
        }
        bridgeClient = new BridgeWebViewClient(mWebView, url);
		apiChannel = new ApiChannel(getActivity(), bridgeClient, jsDelegate);
		if(apiChannel != null){
		    apiChannel.registerCoreEvents();
        }
    }

    /**
     * Reads show, label, cancelable (default true) and timeout (default 5000 ms) from the page;
     * show=false hides the overlay.
     */
    private void handleProgressEvent(JSONObject data) {
        boolean show = data.optBoolean("show", false);
        if (show) {
            String label = data.optString("label", "");
            boolean cancelable = data.optBoolean("cancelable", true);
            int timeout = data.optInt("timeout", 5000);
            showProgressLabel(label, cancelable, timeout);
        } else {
            hideProgress();
        }
    }

    /**
     * Any pending auto-hide is removed first, so the new timeout counts from now. A negative
     * timeout keeps the overlay until the page hides it or the user taps it, and the tap works
     * only when cancelable.
     */
    private void showProgressLabel(String label, final boolean cancelable, int timeout) {
        if (progressView != null) {
            // remove old one
            mHandler.removeCallbacks(hideProgressTask);

            ((TextView) progressView.findViewById(R.id.progress_label)).setText(label);
            progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable) {
                        hideProgress();
                    }
                }
            });
            if (timeout >= 0) {
                mHandler.postDelayed(hideProgressTask, timeout);
            }

        }
        showProgress();
    }

    private void showProgress() {
        if (null != progressView) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (null != progressView) {
            progressView.setVisibility(View.GONE);
        }
    }

    private void releaseJsInterface() {
        if (mWebView != null) {
            if (jsInterface != null) {
                MLogger.info("mlee", "WebViewFragment releaseYYJSInterface");
                jsInterface.release();
                jsInterface = null;
            }
        }
    }

    /**
     * Wires the WebView: it sets the bridge client, applies feature flags, and builds the module
     * interface once per fragment. It also sets settings and the user agent, and attaches a chrome
     * client tied to the appearance callback.
     */
    private void setupWebView() {

        mWebView.setWebViewClient(bridgeClient);
        applyWebViewFeatures();
        mWebView.getSettings().setBuiltInZoomControls(false);
        if (jsInterface == null) {
            jsInterface = new JavaScriptInterface(mWebView);
            dataCallback = new WebDataListener() {

                @Override
                public void onActWebData(String jsonData) {
                    if (eventListener != null) {
                        eventListener.onActWebData(jsonData);
                    }
                }

                @Override
                public void addEventListener(String eventId, JsCallback callback) {
                    if (getActivity() != null) {
                        final String key = eventId;
                        final JsCallback action = callback;
                        // Callback map changes run on the UI thread, where onResume reads the map.
                        // A null callback removes an existing id; otherwise the id is added or
                        // replaced, and a null callback for an unknown id is stored as null.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callbacks == null) {
                                    callbacks = new HashMap<>();
                                }
                                if (action == null && callbacks.containsKey(key)) {
                                    MLogger.info(this, "[registerCallBackEvent].eventId=" + key + "  remove event");
                                    callbacks.remove(key);
                                } else {
                                    MLogger.info(this, "[registerCallBackEvent].eventId=" + key + "  add event");
                                    callbacks.put(key, action);
                                }
                            }
                        });
                    }
                }

                @Override
                public void setWebCache(String key, String value) {
                    MLogger.info(this, "[updateWebCache].key=" + key + ",value=" + value);
                    synchronized (WebViewFragment.this) {
                        if (webCache == null) {
                            webCache = new Bundle();
                        }
                        if (EmptyUtils.empty(value)) {
                            if (webCache.containsKey(key)) {
                                webCache.remove(key);
                            }
                        } else {
                            webCache.putString(key, value);
                        }
                    }
                }

                @Override
                public String getWebCache(String key) {
                    String value = null;
                    synchronized (WebViewFragment.this) {
                        if (webCache != null && webCache.containsKey(key)) {
                            value = webCache.getString(key);
                            // CLIENT_CACHE is read-once: returning it also removes it, so a later
                            // page load does not see the same picked images again.
                            if (key.equals(CLIENT_CACHE)) {
                                webCache.remove(CLIENT_CACHE);
                            }
                        }
                    }
                    return value;
                }
            };
            jsInterface.addApiModule(new DataModule(dataCallback));
            jsInterface.addApiModule(DeviceApiModule.getInstance());
            jsInterface.addApiModule(MobileActApiModule.getInstance());
            jsInterface.addApiModule(new UiModule(getActivity(), jsSupportApi, jsDelegate, this));
            jsInterface.addApiModule(ShenquApiModule.getInstance());

            // Modules registered before the interface existed take precedence: any built-in module
            // with the same name is removed before the pending one is added.
            if (pendingModules != null) {
                for (Map.Entry<String, IApiModule> me : pendingModules.entrySet()) {
                    IApiModule module = me.getValue();
                    if (module != null) {
                        jsInterface.removeApiModule(module.moduleName());
                        jsInterface.addApiModule(module);
                    }
                }
                pendingModules.clear();
            }
        }

        mWebView.addJavascriptInterface(jsInterface, "AndroidJSInterfaceV2");

        mWebView.getSettings().setUseWideViewPort(true);
        // The client version info is appended to the existing user agent; the URL's selfDefUA
        // suffix may follow later.
        String userAgent = mWebView.getSettings().getUserAgentString() + WVJSBridgeClient.getClientVersionInfo();
        mWebView.getSettings().setUserAgentString(userAgent);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, compatibility mode lets HTTPS pages load some HTTP sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        chromeClient = new WVJSBridgeClient.BridgeWebChromeClient();
        if (appearanceCallback == null) {
            appearanceCallback = new DefaultAppearanceCallback(getActivity());
        }
        chromeClient.setAppearanceCallack(appearanceCallback);
        mWebView.setWebChromeClient(chromeClient);
    }

    private WebDataListener dataCallback;

    /**
     * Replaces a same-named module in the live interface, or stashes it until setupWebView runs.
     * Modules with a null or empty name are ignored, and a displaced stashed module is released.
     */
    @Override
    public void addApiModule(IApiModule module) {
        if (module != null && !TextUtils.isEmpty(module.moduleName())) {
            if (jsInterface != null) {
                jsInterface.removeApiModule(module.moduleName());
                jsInterface.addApiModule(module);
            } else {
                if (pendingModules == null) {
                    pendingModules = new ConcurrentHashMap<>();
                }
                IApiModule old = pendingModules.remove(module.moduleName());
                if (old != null) {
                    old.release();
                }
                pendingModules.put(module.moduleName(), module);
            }
        }
    }

    /**
     * Releases only modules still waiting in pendingModules; modules already moved into
     * jsInterface are handled by jsInterface.release() in onDestroy.
     */
    private void releaseApiModules() {
        if (pendingModules != null) {
            for (Map.Entry<String, IApiModule> me : pendingModules.entrySet()) {
                IApiModule module = me.getValue();
                if (module != null) {
                    module.release();
                }
            }
            pendingModules.clear();
            pendingModules = null;
        }
    }

    private void applyWebViewFeatures() {
        if (mWebView == null) {
            MLogger.warn(this, "warnning: fail apply webview feature, target webview is null.");
        } else {

            try {
                // With FLAG_JAVASCRIPT, the YYClient bridge is added and JavaScript is enabled;
                // without it, JavaScript is off. Errors are only logged so the rest of the
                // features still apply.
                if (featureFlags.hasFlag(FeatureFlags.FLAG_JAVASCRIPT)) {
                    MLogger.verbose(this, "applyWebViewFeature: support js true");
                    mWebView.addJavascriptInterface(new ActivityJsBridge(WebViewFragment.this.getActivity()), jsBridgeName);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                } else {
                    MLogger.verbose(this, "applyWebViewFeature: support false");
                    mWebView.getSettings().setJavaScriptEnabled(false);
                }
            } catch (Throwable t) {
                MLogger.info(this, "t=" + t);
            }
            if (featureFlags.hasFlag(FeatureFlags.FLAG_CLEAR_CACHE)) {
                MLogger.verbose(this, "applyWebViewFeature: clear cache");
            }
            applyCacheMode();

            if (featureFlags.hasFlag(FeatureFlags.FLAG_CLEAR_FORM)) {
                MLogger.verbose(this, "applyWebViewFeature: clear from data");
                mWebView.clearFormData();
            }
            if (featureFlags.hasFlag(FeatureFlags.FLAG_CLEAR_HISTORY)) {
                MLogger.verbose(this, "applyWebViewFeature: clear history");
                mWebView.clearHistory();
            }
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
    }

    public void setCache(boolean cache) {
        cacheEnabled = cache;
    }

    /**
     * The WebView cache is used only when FLAG_ENABLE_CACHE is set and setCache(false) was not
     * called; otherwise every load bypasses the cache with LOAD_NO_CACHE.
     */
    private void applyCacheMode() {
        if (featureFlags.hasFlag(FeatureFlags.FLAG_ENABLE_CACHE) && cacheEnabled) {
            MLogger.verbose(this, "applyWebViewFeature: enable cache");
            if (Build.VERSION.SDK_INT >= 11) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            MLogger.verbose(this, "applyWebViewFeature: disable cache");
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * Base for host hooks on page lifecycle, height, animation and back results. It also runs the
     * file chooser, keeping the upload callback until onActivityResult delivers the chosen Uri.
     */
    public abstract static class AppearanceCallback implements WVJSBridgeClient.BridgeWebChromeClient.WebChromeCallback {


        public abstract void changeHeight(int newheight);


        private Activity activity;

        public AppearanceCallback(Activity activity) {
            this.activity = activity;
        }

        private ValueCallback<Uri> fileCallback;

        public Animation createAnim(int transit, boolean enter, int nextAnim) {
            return null;
        }

        protected abstract void handleBackResult(Object result);

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        /**
         * Launched from the activity with request code 2001; the fragment's 2001 branch hands the
         * result to the stored callback.
         */
        @Override
        public void doOpenFileChooser(ValueCallback<Uri> uploadFile) {
            MLogger.info(this, "jsmith, uploadFile = " + uploadFile);
            fileCallback = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(intent,
                    activity.getString(R.string.str_choose_operation)), 2001);
        }

        public ValueCallback<Uri> getFileCallback() {
            return fileCallback;
        }

        protected void onUrlLoaded(String url) {
        }

        public void shouldOverrideUrlLoading(WebView webview, String url) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onViewCreated(View view) {
        }

    }

    /**
     * Default used when no callback is supplied: height changes and back results are ignored, and
     * page titles are forwarded to the event listener.
     */
    public class DefaultAppearanceCallback extends AppearanceCallback {

        public DefaultAppearanceCallback(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleBackResult(Object result) {
        }

        @Override
        public void changeHeight(int newheight) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (eventListener != null) {
                eventListener.onReceivedTitle(view, title);
            }
        }


    }

    /**
     * WebViewClient layered on the JS bridge client. It keeps currentUrl and the error state
     * current and fans page events out to the appearance callback, the event listener and the
     * page-finish listener.
     */
    class BridgeWebViewClient extends WVJSBridgeClient {

        BridgeWebViewClient(WebView webView, String url) {
            super(webView, url);
        }

        private boolean resourceLoaded = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            MLogger.verbose(this, "jsmith, WebViewClient shouldOverrideUrlLoading webView =" + webView + ",---url = " + url);

            boolean isHandle = false;

            if (url.startsWith(clientLoadUrlPrefix)) {
                url = url.substring(clientLoadUrlPrefix.length());
            }

            // Only http(s) targets become currentUrl, so custom schemes never become the reload
            // target.
            if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                currentUrl = url;
            }

            if (appearanceCallback != null) {
                appearanceCallback.shouldOverrideUrlLoading(webView, url);
            }

            if (eventListener != null) {
                eventListener.shouldOverrideUrlLoading(webView, url);
            }

            // The CommonWebViewClient chain decides first: TRUE consumes the URL, FALSE lets the
            // WebView load it, and any other value defers to the bridge's own handling.
            if (commonClient != null) {
                CommonWebViewClient.LoadValue value = commonClient.shouldOverrideUrl(webView, url);
                if (CommonWebViewClient.LoadValue.TRUE.equals(value)) {
                    isHandle = true;
                } else if (CommonWebViewClient.LoadValue.FALSE.equals(value)) {
                } else {
                    isHandle = super.shouldOverrideUrlLoading(webView, url);
                }
            } else {
                isHandle = super.shouldOverrideUrlLoading(webView, url);
            }
            return isHandle;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            MLogger.info(this, "jsmith, WebViewClient onLoadResource url = " + url);
            super.onLoadResource(view, url);
            resourceLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MLogger.info(WebViewFragment.this, "jsmith, WebViewClient onReceivedError failingUrl = " + failingUrl
                            + " errorCode = " + errorCode + " description = " + description);
            recvError = true;
            showNetworkErr();

            if (appearanceCallback != null) {
                appearanceCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (eventListener != null) {
                eventListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MLogger.info(WebViewFragment.this,"jsmith, WebViewClient onPageStarted url = " + url + ",----WebView=" + view);
            super.onPageStarted(view, url, favicon);

            if (url != null && !url.contains("file://")) {
                currentUrl = url;
            }
            if (appearanceCallback != null) {
                appearanceCallback.onPageStarted(view, url, favicon);
            }
            if (eventListener != null) {
                eventListener.onPageStarted(view, url, favicon);
            }
            sendHiidoStatisticBegin(url);
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onPageFinished(WebView view, String url) {
            MLogger.info(this, "jsmith, WebViewClient onPageFinished url = " + url + ", channel = " + apiChannel + ",----WebView=" + view);
            // Lifts the image block set in loadUrl and re-attaches the download listener removed
            // by pull-to-refresh.
            view.getSettings().setBlockNetworkImage(false);
            if (downloadEnabled) {
                setWebViewDownLoadListener();
            }
            super.onPageFinished(view, url);
            hideStatus();
            if (!recvError) {
                loadedOk = true;
            } else {
                showNetworkErr();
            }
            if (pullToRefreshView != null) {
                pullToRefreshView.onRefreshComplete();
            }
            if (apiChannel != null) {
                apiChannel.onWebPageFinished(url);
            }
            if (appearanceCallback != null) {
                appearanceCallback.onPageFinished(view, url);
            }
            if (null != pageFinishListener) {
                pageFinishListener.onPageFinished(view, url);
            }
            if (null != eventListener) {
                eventListener.onPageFinished(view, url);

            }
            if (resourceLoaded) {
                resourceLoaded = false;
            }
            sendHiidoStatisticEnd(url);

            CookieManager cookieManager=CookieManager.getInstance();

            // only log whether cookies exist, never their values
            String cookieStr = cookieManager.getCookie("plugin.mobile.example");
            MLogger.verbose(this,"plugin.mobile.example has cookies:"+(cookieStr != null));

            cookieStr = cookieManager.getCookie("mobile.example");
            MLogger.verbose(this,"mobile.example has cookies:"+(cookieStr != null));

            cookieStr = cookieManager.getCookie("http://plugin.mobile.example");
            MLogger.verbose(this,"http://plugin.mobile.example has cookies:"+(cookieStr != null));

            cookieStr = cookieManager.getCookie("oauth.partner.example");
            MLogger.verbose(this,"oauth.partner.example has cookies:"+(cookieStr != null));

        }
    }

    public ApiChannel getApiChanel() {
        return apiChannel;
    }

    /**
     * Tags the user for statistics when a page starts under one of the three portal prefixes;
     * null, empty or other URLs are ignored.
     */
    public void sendHiidoStatisticBegin(String url){
        if(url==null||url.length()==0){
            return;
        }
        if(url.startsWith(newsUrl)){
            CoreManager.getCore(StatisticApi.class).setUserTag("1931","News");
        }else if(url.startsWith(forumsUrl)){
            CoreManager.getCore(StatisticApi.class).setUserTag("1931","Forums");
        }else if(url.startsWith(membersUrl)){
            CoreManager.getCore(StatisticApi.class).setUserTag("1931","Members");
        }
    }

    /**
     * Reports the page with the current user id on finish, using the same prefix test as the begin
     * call.
     */
    public void sendHiidoStatisticEnd(String url){
        if(url==null||url.length()==0){
            return;
        }

        if(url.startsWith(newsUrl)){
            CoreManager.getCore(StatisticApi.class).reportLiveButton(CoreManager.getAuthCore().getUserId(), "1931", "News");
        }else if(url.startsWith(forumsUrl)){
            CoreManager.getCore(StatisticApi.class).reportLiveButton(CoreManager.getAuthCore().getUserId(), "1931", "Forums");
        }else if(url.startsWith(membersUrl)){
            CoreManager.getCore(StatisticApi.class).reportLiveButton(CoreManager.getAuthCore().getUserId(), "1931", "Members");
        }
    }

    /**
     * Hands any download to an external app through ACTION_VIEW. If no app resolves the intent, a
     * failure toast is shown, and nothing happens when the fragment is detached.
     */
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            MLogger.info(this,"url="+url);
            MLogger.info(this,"userAgent="+userAgent);
            MLogger.info(this,"contentDisposition="+contentDisposition);
            MLogger.info(this,"mimetype="+mimetype);
            MLogger.info(this,"contentLength="+contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            if(getActivity() != null) {
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    MLogger.info(this, "can not found activity by this intent:" + intent);
                    Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    /**
     * Exposed to page script as YYClient when FLAG_JAVASCRIPT is set. It finishes the hosting
     * activity and then navigates back to the entrance screen.
     */
    class ActivityJsBridge {

        public ActivityJsBridge(Activity activity) {
            this.mActivity = activity;
        }

        Activity mActivity;

        @JavascriptInterface
        public void finishActivity() {
            MLogger.info("kwong", "go back from webview to entrance");
            mActivity.finish();
            NavigationUtils.backToEntrance(mActivity);
        }
    }


    /**
     * Reads the URL's own settings: the client filter ids and schemes, feedappid (null when
     * absent), and selfDefDownload=0 to disable downloads.
     */
    private void parseUrlParams(String url) {

        if(!StringUtils.isEmpty(url)){
            Uri uri = Uri.parse(url.trim());
            String filterIdList = uri.getQueryParameter("selfDefFilterIdList");
            String filterScheme = uri.getQueryParameter("selfDefFilterScheme");

            mAppId = uri.getQueryParameter("feedappid");

            if(!StringUtils.isEmpty(filterIdList) && !StringUtils.isEmpty(filterScheme)){
                // Ids are comma-separated and schemes are separated by "!". For example, ids "1,3"
                // with schemes "a!b" build two ClientParams, scheme a and scheme b, each with
                // filterIdList [1,3].
                String[] filterIds = filterIdList.split(",");
                if(filterIds != null && filterIds.length > 0){
                    String[] filterSchemes = filterScheme.split("!");
                    if(filterIds != null && filterIds.length > 0 && filterSchemes != null && filterSchemes.length > 0) {
                            for (int i = 0; i < filterSchemes.length; i++) {
                                int size = filterIds.length;
                                ClientParams params = new ClientParams();
                                params.scheme = filterSchemes[i];
                                params.filterIdList = new int[size];
                                for (int j = 0; j < size; j++) {
                                    params.filterIdList[j] = com.yy.mobile.util.StringUtils.safeParseInt(filterIds[j]);
                                }
                                addWebViweClientFilterList(params);
                            }

                    }
                }
            }
            String downloadParam = uri.getQueryParameter("selfDefDownload");
            if("0".equals(downloadParam)){
                downloadEnabled = false;
            }
        }
    }

    /**
     * Builds one CommonWebViewClient per filter id, walking the ids from last to first, so the
     * first id is chained last and ends up outermost. Ids with no matching client type are
     * skipped.
     */
    @Override
    public void addWebViweClientFilterList(ClientParams params) {

        if(params.filterIdList != null && params.filterIdList.length > 0){
            for (int i = params.filterIdList.length -1 ; i >= 0 ; i--){
                CommonWebViewClient commonClient = null;
                int item = params.filterIdList[i];
                if(CommonWebViewClient.ClientType.valueOf(item) == CommonWebViewClient.ClientType.APP){
                    commonClient = new IntentWebViewClient();
                }else if(CommonWebViewClient.ClientType.valueOf(item) == CommonWebViewClient.ClientType.BROWSER){
                    commonClient = new BusinessAppWebViewClient();
                }else if(CommonWebViewClient.ClientType.valueOf(item) == CommonWebViewClient.ClientType.HOSTNOTHING){
                        commonClient = new HostWebViewClient();
                }else if(CommonWebViewClient.ClientType.valueOf(item) == CommonWebViewClient.ClientType.SCHEMENOTHING){
                    commonClient = new SchemeWebViewClient();
                }
                if(commonClient != null){
                    commonClient.setParams(params);
                    setCommonClient(commonClient);
                }
            }
        }
    }

   private String mAppId = "";
    public String getAppId() {
        return mAppId;
    }

    /**
     * Each new client gets the previous one as its parent and becomes the head that
     * shouldOverrideUrlLoading consults.
     */
    private void setCommonClient(CommonWebViewClient commonClient){
        if(this.commonClient != null && commonClient != null){
            commonClient.setParent(this.commonClient);
            this.commonClient = commonClient;
        }else{
            this.commonClient = commonClient;
        }
    }
    //for IWebviewCommonMethod
    @Override
    public WebView getWebView() {
        if(viewAttached) {
            return mWebView;
        }else{
            return null;
        }
    }

    @Override
    public View getDragView() {
        return dragView;
    }

    /**
     * Runs script on the current WebView, through loadUrl up to API 18 and through
     * evaluateJavascript above, falling back to loadUrl if that throws.
     */
    @Override
    public void loadJavaScript(String js) {
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT <= 18) {
                mWebView.loadUrl(js);
            } else {
                try{
                    mWebView.evaluateJavascript(js, null);
                }catch(Exception e){
                    MLogger.error(this, e);
                    MLogger.info(this, "switch to call loadUrl");
                    mWebView.loadUrl(js);
                }
            }
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setPinkColorBg(boolean pinkColorBg) {
        this.pinkColorBg = pinkColorBg;
    }

    public boolean getInserJs() {
        if (bridgeClient == null) {
            return false;
        }
        return bridgeClient.getInserJs();
    }

    public boolean getRecvError() {
        return recvError;
    }

    /**
     * Asks the page to handle a back press. If it has no askForHandlePopAction handler, the
     * WebView goes back in history or finishes the activity. Nothing happens when the channel is
     * gone.
     */
    public void handleBackAction(final AppearanceCallback callback) {
        if (apiChannel != null) {
            apiChannel.handlePopAction(null, new JsBridgeCallback() {

                @Override
                public void callback(final Object data) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.handleBackResult(data);
                        }
                    });
                }

                @Override
                public void onJsHandlerNotFound(String callbackId, final String handlerName) {
                    MLogger.warn(this, "jsmith, callbackId = " + callbackId + ", handlerName = " + handlerName);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("askForHandlePopAction".equals(handlerName)) {
                                if (mWebView.canGoBack()) {
                                    mWebView.goBack();
                                } else {
                                    getActivity().finish();
                                }
                            }

                        }
                    });
                }
            });
            if (eventListener != null) {
                eventListener.handleBackAction();
            }
        }
    }

    /**
     * Bound to the main looper, so runnables posted from bridge or executor threads touch views on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            hideProgress();
        }
    };

    /**
     * Bit mask of WebView options. The default has JavaScript and cache on (1 | 16 = 17), and
     * setFlags replaces the whole mask rather than adding bits.
     */
    public static class FeatureFlags {
        public static final int FLAG_JAVASCRIPT = 1;

        public static final int flagBit2 = 1 << 1;
        public static final int flagBit4 = 1 << 2;

        public static final int FLAG_CLEAR_CACHE = 1 << 3;
        public static final int FLAG_ENABLE_CACHE = 1 << 4;
        public static final int FLAG_CLEAR_FORM = 1 << 5;
        public static final int FLAG_CLEAR_HISTORY = 1 << 6;

        private int flags = FLAG_JAVASCRIPT | FLAG_ENABLE_CACHE;

        public FeatureFlags() {
        }

        public FeatureFlags(int flags) {
            this.flags = flags;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        /**
         * True only when every bit of flag is set. With flags 17, hasFlag(1) and hasFlag(17) are
         * true while hasFlag(8) is false.
         */
        public boolean hasFlag(int flag) {
            return (this.flags & flag) == flag;
        }
    }

    /**
     * Back always closes the overlay container, whether or not this fragment was shown as one.
     */
    @Override
    public void onBackPressed() {
        WebViewFragment.removeWebDialog(this);
    }

}
