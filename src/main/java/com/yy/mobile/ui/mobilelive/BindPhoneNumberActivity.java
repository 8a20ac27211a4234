/*
 * Hosts the account binding web page in a WebView. onCreate sets up a title bar whose back button
 * finishes the activity, keeps link navigation inside the WebView, enables JavaScript, and exposes
 * a BindPhoneJsInterface to the page under the name "external", through which the page can close
 * the activity. The start URL is the fixed page address plus query parameters built from app id
 * literals, the signed-in user id and an AuthSDK value. Back key presses walk the WebView history
 * before finishing the activity.
 */
package com.yy.mobile.ui.mobilelive;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.CoreManager;
import com.yy.udbauth.AuthSDK;

/**
 * 通过网页绑定账号
 *
 */
public class BindPhoneNumberActivity extends LiveBaseActivity {

    public static final String ACCOUNTS_NAME_EXTRA = "accounts_name";

    private static final String BIND_PHONE_URL = "https://aq.lumo.example/p/mb/mob/mnew/indexv2.do";
    private SimpleTitleBar titleBar;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        // A starting title that onReceivedTitle replaces with the page's own title once the page
        // reports it.
        titleBar.setTitlte("绑定Lumo号");
        titleBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title the page reports replaces the title bar text.
                titleBar.setTitlte(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        // 保证超链接点击后仍然在当前WebView中显示
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }
        });

        // 设置WebView支持JavaScript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.requestFocus(View.FOCUS_DOWN);

        mWebView.setScrollBarStyle(0);
        mWebView.addJavascriptInterface(new BindPhoneJsInterface(this), "external");


        // 生成最终加载的URL完整地址
        String accountName = getIntent().getStringExtra(ACCOUNTS_NAME_EXTRA);
        StringBuffer urlSb = new StringBuffer(BIND_PHONE_URL);

        urlSb.append("?ticketAppid=TICKET_APPID_PLACEHOLDER");

        // The user id is read from the auth core when the activity is created, so the URL carries
        // whoever is signed in at that moment.
        long uid = CoreManager.getAuthCore().getUserId();

        urlSb.append("&yyuid=" + String.valueOf(uid));
        urlSb.append("&action=1");

        // Appends the string form of whatever AuthSDK.of returns for the literal that is also sent
        // as ticketAppid.
        urlSb.append("&ticket=" + AuthSDK.of("TICKET_APPID_PLACEHOLDER"));

        urlSb.append("&appid=APPID_PLACEHOLDER");

        mWebView.loadUrl(urlSb.toString());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps the WebView back when it can, otherwise finishes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mWebView.canGoBack()){
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
