/*
 * Shows one web page full screen under a title bar whose back button closes the activity. The URL
 * comes from the ORDINAL_URL_KEY intent extra; the bar reads a loading text until the WebView
 * reports the page title, and each link followed is loaded inside the same WebView with JavaScript
 * enabled.
 */
package com.yy.mobile.ui.im.chat;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

public class WebViewOridinalActivity extends BaseActivity {
    public static final String ORDINAL_URL_KEY = "ordinal_url";  //详细 URL
    private SimpleTitleBar titleBar;
    private WebView mWebView;//展示内容的webview

    public WebViewOridinalActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordinal_webview);
        initTitleBar();
        // Both init calls must come before loadUrl, since mWebView is only assigned in initWebView
        // and the title callback writes to titleBar.
        initWebView();
        String url = getIntent().getStringExtra(ORDINAL_URL_KEY);
        // With no extra nothing is loaded and the title stays on the loading text.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(com.ixnofen.R.string.loading));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(com.ixnofen.R.id.webview);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webview, String title)
            {
                super.onReceivedTitle(webview, title);
                titleBar.setTitlte(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the target in this WebView and returning true cancels the original
                // navigation in favour of this new load.
                mWebView.loadUrl(url);
                return true;
            }

        });

        //支持Javascript交互
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 支持http和https资源混合显示
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(0);
        }
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
