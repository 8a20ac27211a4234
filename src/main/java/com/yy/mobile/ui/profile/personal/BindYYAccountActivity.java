/*
 * Runs the web page flow that binds a third-party login account to a password account and reacts
 * to the page's verdict. init announces the bind as started and loads a URL built from the current
 * third-party login type and its stored token. The WebViewClient catches any navigation whose URL
 * carries rcode= and hands it to handleBindResult, which either completes through onBindSucceeded
 * or shows an error toast. bindInProgress pairs the started notification with a finished one, sent
 * on success or else in onDestroy. A kick-off recorded by onKickOff turns the next back press into
 * the success path.
 */
package com.yy.mobile.ui.profile.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.android.ShareSDKModel;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.account.IBindYYAccountClient;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.user.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BindYYAccountActivity extends BaseActivity {
    /**
     * Public request code; this class never reads it, and the only result it sets is RESULT_OK in
     * onBindSucceeded.
     */
    public static final int REQUEST_CODE_BIND = 546;
    private static final String PWD_INIT_URL = "https://thirdlogin.example/open/bind/v2/pwdinit.do";
    private static final String TAG = BindYYAccountActivity.class.getSimpleName();

    private WebView mWebView;
    private SimpleTitleBar titleBar;
    /**
     * Id of the logged-in user, read once in init; it is 0 when there is no current user info, and
     * onBindSucceeded takes 0 as the cue for a plain login.
     */
    private long yyId;

    /**
     * True from the started notification in init until the finished one in onBindSucceeded or
     * onDestroy; clearing it on success keeps onDestroy from sending the finished notification a
     * second time.
     */
    private boolean bindInProgress = false;
    /**
     * Set by onKickOff; once true, a back press runs the success path instead of just closing the
     * screen.
     */
    private boolean kickedOff = false;

    public BindYYAccountActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_yy);
        init();
    }

    private void init() {
        mWebView = (WebView) findViewById(R.id.web_view);
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.bind_yy_id));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        yyId = getCurrentYyId();
        // Tells IBindYYAccountClient listeners the bind has begun (flag true) before the page
        // loads; the matching false comes from onBindSucceeded or, if that never runs, from
        // onDestroy.
        CoreManager.notifyClients(IBindYYAccountClient.class, "onBindYYAccount", yyId, true);
        bindInProgress = true;
        MLogger.info(TAG, "bind--binding Acme Account,yyId=%d", yyId);
        WebChromeClient wvcc = new WebChromeClient() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title){
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(wvcc);
        mWebView.setWebViewClient(new WebViewClient(){
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MLogger.info(TAG, "bind--url: " + url);
                // A URL containing rcode= is the bind result and goes to handleBindResult instead
                // of being loaded; every other URL is loaded here in the same WebView.
                if(url.contains("rcode=")){
                    handleBindResult(url);
                }else{
                    mWebView.loadUrl(url);
                }
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        //聚焦
        mWebView.requestFocus(View.FOCUS_DOWN);//触摸焦点起作用
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // buildThirdLoginUrl returns an empty string when the login type matches none of its four
        // branches.
        mWebView.loadUrl(buildThirdLoginUrl());
    }

    private void checkAuthApplyCapable() {
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getCore(ProfileCore.class).requestPhoneBindState("http://order.example/order/mobile/getAuthApplyCapable.action");
        }
    }

    /**
     * Codes are matched by substring, so branch order matters: rcode=0 cannot match a negative
     * code, but rcode=-2 is also a prefix of rcode=-20302, hence the exclusion. For example, a URL
     * ending in rcode=-20302 skips the -2 branch and reaches the token error toast, while an
     * unlisted code such as rcode=-5 falls through to the generic failure toast.
     */
    private void handleBindResult(String url) {
        if (url.contains("rcode=0")) {
            // 绑定成功
            onBindSucceeded();
        } else if (url.contains("rcode=-10001")) {
            // 请求没有权限和参数错误
            MLogger.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("缺少参数或者没有权限调用", Toast.LENGTH_LONG);
        } else if (url.contains("rcode=-2") && !url.contains("rcode=-20302")) {
            MLogger.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("帐号不存在", Toast.LENGTH_LONG);
        } else if (url.contains("rcode=-90001")) {
            // 帐号已经设置过密码
            MLogger.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("帐号已经设置过密码", Toast.LENGTH_LONG);
        } else if (url.contains("rcode=-9999")) {
            //系统错误
            MLogger.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("系统错误", Toast.LENGTH_LONG);
        } else if (url.contains("rcode=-20302")) {
            MLogger.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("第三方系统错误或者token非法", Toast.LENGTH_LONG);
        } else {
            MLogger.error(TAG, "bind--failed to bind yy account,yyId=%d,url=%s", yyId, url);
            toast("绑定Acme号失败！");
        }
    }

    /**
     * Order matters here. The result and the login navigation are set up first. Then the finished
     * notification is sent and bindInProgress is cleared, so onDestroy won't repeat it. Last, the
     * session is logged out and onModifyPwdKickOff is broadcast; this activity's own handler for
     * that event also calls finish.
     */
    private void onBindSucceeded() {
        toast("绑定成功");
        setResult(RESULT_OK);
        MLogger.info(this, "bind--start notify.onBindYYAccount,yyId=" + yyId);
        MLogger.info(this, "bind--end notify.onBindYYAccount");
        MLogger.info(this, "bind--start NavigationUtils.toLogin");
        // A yyId of 0 means no current user was known in init, so the plain login screen opens
        // instead of the one carrying the bound id.
        if (yyId == 0) {
            NavigationUtils.toLogin(this, true, true);
        } else {
            NavigationUtils.toLoginWithYyBinding(this, yyId, true);
        }

        MLogger.info(this, "bind--end NavigationUtils.toLogin");
        CoreManager.notifyClients(IBindYYAccountClient.class, "onBindYYAccount", yyId, false);
        bindInProgress = false;

        CoreManager.getAuthCore().logout();
        MLogger.info(this, "bind--notify.logout");
        CoreManager.notifyClients(IAuthClient.class, "onModifyPwdKickOff");

        finish();
    }

    @Override
    protected void onDestroy() {
        MLogger.info(this, "bind--start onDestroy");
        if (bindInProgress) {
            CoreManager.notifyClients(IBindYYAccountClient.class, "onBindYYAccount", yyId, false);
            bindInProgress = false;
        }

        MLogger.info(this, "bind--end onDestroy");

        mWebView.setWebViewClient(null);
        mWebView.setWebChromeClient(null);
        mWebView.removeAllViews();
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();

    }

    /**
     * Receives IAuthClient broadcasts, including the one onBindSucceeded sends after logout, and
     * only closes the screen.
     */
    @CoreEvent(aIv = IAuthClient.class)
    public void onModifyPwdKickOff() {
        finish();
    }

    @Override
    public void onKickOff(byte[] uReason, int reason) {
        MLogger.info(TAG, "bind--onKickOff uReason = " + reason);
        if (uReason != null) {
            MLogger.info(TAG, "bind--onKickOff strReason = " + new String(uReason));
        }
        kickedOff = true;
    }

    @Override
    public void onBackPressed() {
        if (kickedOff) {
            onBindSucceeded();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Appends the query string to builder, which already holds the base URL, and returns the whole
     * URL. In the isMi case the token and partner user id come from CommonPrefs; otherwise they
     * come from the ShareSDK platform's stored data, and with no share_type or platform both stay
     * empty. Only callback_url is URL-encoded; the other values are appended as they are.
     */
    private String buildBindUrl(StringBuilder builder, boolean isMi, String source,
                                String subSysId, String appId, String appKey, ShareSDKModel.SharePlatform share_type) {
        String access_token = "";
        String partnerId = "";
        if (isMi) {
            access_token = CommonPrefs.getInstance().get("xiaomi_auth_access_token");
            partnerId = CommonPrefs.getInstance().get("xiaomi_auth_user_id");
        } else {
            if (share_type != null) {
                Platform platform = ShareSDKModel.getInstance().getPlatform(AppConfig.getInstance()
                        .getAppContext(), share_type);
                if (platform != null) {
                    PlatformDb platform_db = platform.getDb();
                    access_token = platform_db.getToken();
                    partnerId = platform_db.getUserId();
                }
            }
        }
        builder.append("?").append("source").append("=").append(source).append("&")
                .append("third_sub_sys").append("=").append(subSysId).append("&")
                .append("udb_appid").append("=").append(appId).append("&")
                .append("tokenid").append("=").append(access_token).append("&")
                .append("third_appkey").append("=").append(appKey).append("&")
                .append("partner_uid").append("=").append(partnerId).append("&")
                .append("display").append("=").append("mobile").append("&")
                .append("req_seq").append("=").append(buildRequestSeq()).append("&")
                .append("callback_url").append("=").append(encodeUrlParam("http://3g.example"));

        String url = builder.toString();
        // the url carries the access token, so only the source is logged
        MLogger.info(TAG, "bind--getReqUrl source=%s", source);
        return url;
    }

    /**
     * Each branch passes the builder already holding PWD_INIT_URL, so the result is the base URL
     * plus the query. The MI branch reads its token from prefs instead of ShareSDK, hence isMi is
     * true and no platform is passed.
     */
    private String buildThirdLoginUrl() {
        StringBuilder builder = new StringBuilder(PWD_INIT_URL);
        String REQ_URL = "";
        IAuthCore.ThirdType type = CoreManager.getAuthCore().getThirdPartyLoginType();
        if (type.equals(IAuthCore.ThirdType.SINA)) {
            REQ_URL = buildBindUrl(builder, false, "sina", "weibo", "YOUR_UDB_APP_ID_SINA", "YOUR_SINA_APP_KEY", ShareSDKModel.SharePlatform.Sina_Weibo);
        } else if (type.equals(IAuthCore.ThirdType.QQ)) {
            REQ_URL = buildBindUrl(builder, false, "newqq", "weibo", "YOUR_UDB_APP_ID_QQ", "YOUR_QQ_APP_ID", ShareSDKModel.SharePlatform.QQ);
        } else if (type.equals(IAuthCore.ThirdType.WECHAT)) {
            REQ_URL = buildBindUrl(builder, false, "qq", "wechatU", "YOUR_UDB_APP_ID_WECHAT", "YOUR_WECHAT_APP_ID", ShareSDKModel.SharePlatform.Wechat);
        } else if (type.equals(IAuthCore.ThirdType.MI)) {
            REQ_URL = buildBindUrl(builder, true, "xiaomi", "pandora", "YOUR_UDB_APP_ID_XIAOMI", "YOUR_XIAOMI_APP_ID", null);
        }
        return REQ_URL;
    }

    /**
     * Returns the input unchanged if encoding fails; every Java platform must support UTF-8, so
     * the catch is not expected to run.
     */
    private String encodeUrlParam(String param) {
        try {
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Returns 0 when the user core has no current user info.
     */
    private long getCurrentYyId() {
        UserInfo userInfo = CoreManager.getUserCore().getCurrentUserInfo();
        return userInfo != null ? userInfo.yyId : 0;
    }

    /**
     * Built as Android_, then the app version, an underscore, and the current time as formatted by
     * TimeUtils.
     */
    private String buildRequestSeq() {
        return "Android_" + AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersion() + "_" + TimeUtils.formatTime(System.currentTimeMillis());
    }
}
