/*
 * Shows a web page inside a popup dialog with a title bar, and serves as the web page's JS bridge
 * for title and back-button requests. The show() arguments are stored in argBundle, and
 * onCreateView reads its options from there to set up the title fragment and the WebViewFragment
 * child. The title bar's back button first walks back through WebView history and otherwise hides
 * the popup. Page callbacks and bridge calls update the shared titleFragment.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.common.IJsSupportWebApi;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.widget.CommonTitleFragment;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.KeyboardUtils;
import com.ixnofen.R;

public class JsSupporttedPopupComponent extends BasePopupComponent
        implements IJsSupportWebApi {

    /**
     * Keys read from argBundle in onCreateView and in the back handler; a missing key falls back
     * to the default given at each read.
     */
    public static final String ARG_USE_PAGE_TITLE = "usepagetitle";
    public static final String ARG_WEBVIEW_FEATURE = "webviewFeature";
    public static final String ARG_DISABLE_REFRESH = "disableRefresh";
    public static final String ARG_IS_BACK_URL_HISTORY = "is_back_url_history"; // WebView是否需要返回 goBack 的判断条件

    public static final String ARG_URL = "yyweburl";
    public static final String ARG_TITLE = "yywebtitle";

    private View rootView;
    private CommonTitleFragment titleFragment;
    private WebViewFragment webFragment;


    /**
     * Starts as an empty Bundle so that reads made before show() return their defaults; show()
     * replaces it and turns a null argument into an empty Bundle.
     */
    private Bundle argBundle = new Bundle();
    private boolean usePageTitle = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style is chosen once, from the orientation at creation: fullscreen in
        // landscape, translucent otherwise.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.duowan.mobile.R.layout.layout_js_web_act, container, false);
        usePageTitle = argBundle.getBoolean(ARG_USE_PAGE_TITLE, true);
        // Looks up the child by tag first, so a child the fragment manager already holds is reused
        // instead of adding a second one; replace() keeps the same tag for the next lookup.
        titleFragment = (CommonTitleFragment) getChildFragmentManager().findFragmentByTag("web_title");
        if (null == titleFragment) {
            titleFragment = CommonTitleFragment.getInstance();
        }
        titleFragment.setTitleText(argBundle.getString(ARG_TITLE, ""));
        titleFragment.setBackListener(backClickListener);
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved,
        // instead of throwing.
        getChildFragmentManager()
                .beginTransaction()
                .replace(com.duowan.mobile.R.id.web_title, titleFragment, "web_title")
                .commitAllowingStateLoss();

        webFragment = (WebViewFragment) getChildFragmentManager().findFragmentByTag("web_content");
        if (null == webFragment) {
            webFragment = WebViewFragment.newInstance(argBundle.getString(ARG_URL));
        }
        webFragment.setAppearanceCallback(webViewCallback);
        webFragment.setIJsSupportWebApi(this);

        // The feature value is passed through unchanged, with a default of 1 when the key is
        // absent.
        webFragment.setWebViewFeature(argBundle.getInt(ARG_WEBVIEW_FEATURE, 1));

        // Pull-to-refresh is only switched off when the flag is present and true; otherwise the
        // fragment keeps its own setting.
        if (argBundle.getBoolean(ARG_DISABLE_REFRESH, false)) {
            webFragment.setEnablePullRefresh(false);
        }

        getChildFragmentManager()
                .beginTransaction()
                .replace(com.duowan.mobile.R.id.web_content, webFragment, "web_content")
                .commitAllowingStateLoss();
        return rootView;
    }

    /**
     * Goes back in page history only when ARG_IS_BACK_URL_HISTORY is true or absent, the WebView
     * can go back, and the current index is above 2. For example, index 3 calls goBack and index 2
     * hides the popup.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击返回按钮的自行处理
            if (argBundle.getBoolean(ARG_IS_BACK_URL_HISTORY, true) &&
                    webFragment.getWebView().canGoBack()) {
                WebBackForwardList historyList = webFragment.getWebView().copyBackForwardList();
                if (null != historyList && historyList.getCurrentIndex() > 2) {
                    webFragment.getWebView().goBack();
                    return;
                }
            }
            hide();
        }
    };

    /**
     * Bridges WebView page events to the title bar.
     */
    private WebViewFragment.AppearanceCallback webViewCallback = new WebViewFragment.AppearanceCallback(getActivity()) {
        @Override
        public void changeHeight(int height) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Page titles replace the title only when ARG_USE_PAGE_TITLE was not set to false.
            if (titleFragment != null && usePageTitle) {
                titleFragment.setTitleText(title);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page load enables and shows the back button again and re-attaches the back
            // handler, undoing any hideBackBtn call made by the previous page.
            titleFragment.setBackBtnEnableState(true);
            titleFragment.setBackListener(backClickListener);
            showBackBtn();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        protected void handleBackResult(Object o) {

        }
    };


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full-screen dialog with no title, a transparent background, no dimming behind it and a
        // custom window animation.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(com.prinoto.R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(com.prinoto.R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show(Bundle args) {
        super.show(args);
        argBundle = args != null ? args : new Bundle();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both dismiss and hide close the soft keyboard using rootView, so it does not stay open
        // after the popup goes away.
        KeyboardUtils.hideKeyboard(getActivity(), rootView);
        super.onDismiss(dialog);
    }

    @Override
    public void hide() {
        KeyboardUtils.hideKeyboard(getActivity(), rootView);
        super.hide();
    }

    @Override
    public void hideBackBtn() {
        // Relies on titleFragment, which is assigned in onCreateView.
        titleFragment.SetBackBtnState(View.GONE);
    }

    @Override
    public void showBackBtn() {
        titleFragment.SetBackBtnState(View.VISIBLE);
    }

    /**
     * The bridge calls from here to the end of the class are accepted and do nothing in this
     * popup.
     */
    @Override
    public void showNobleRightButtonMore() {

    }

    @Override
    public void hideNobleRightButtonMore() {

    }

    @Override
    public void setNavigationBarTitle(String title) {
        // Unlike onReceivedTitle, a title set from the bridge is applied even when usePageTitle is
        // false.
        if (titleFragment != null) {
            titleFragment.setTitleText(title);
        }
    }

    @Override
    public void setTitleWithBackground(String title, IApiModule.JsCallback callback) {

    }

    @Override
    public void setNavigationBar(String titleStyle, IApiModule.JsCallback callback) {

    }

    @Override
    public void onShortCutPayDialog(String params, IApiModule.JsCallback callback) {

    }
}
