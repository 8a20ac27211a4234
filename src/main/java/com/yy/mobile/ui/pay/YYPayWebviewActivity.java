/*
 * Shows a payment web page from the EXTRA_PAGE_URL extra in a JavaScript-enabled WebView, and the
 * title bar follows the page title. Every navigation request is loaded in the same view and also
 * passed to RechargeBridge. When the bridge reports that it handled the URL, the activity
 * finishes. initTitleBar runs before initWebView so that titleBar is set before the chrome client
 * can write to it.
 */
package com.yy.mobile.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class YYPayWebviewActivity extends BaseActivity {

    public static final String EXTRA_PAGE_URL = "page_url";
    private WebView mWebView;
    private SimpleTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_webview);
        initTitleBar();
        initWebView();

        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_PAGE_URL);
        // Without the extra, nothing is loaded and the title stays at the loading text.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        // A placeholder until onReceivedTitle supplies the page's own title.
        titleBar.setTitlte(getString(com.ixnofen.R.string.loading));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(com.ixnofen.R.id.webview);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleBar.setTitlte(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true below tells the WebView that the app handled the navigation, so
                // the URL is loaded here explicitly. The bridge is checked after the load has been
                // started.
                mWebView.loadUrl(url);
                boolean handle = RechargeBridge.getInstance().handleSessionUri(url, view.getContext());
                if (handle) {
                    finish();
                }
                return true;
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        // Gives the WebView focus so that page inputs can take key events.
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }
}
