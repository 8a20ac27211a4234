/*
 * Starts a UnionPay recharge: it builds a JSON order body, turns it into a gateway URL, fetches
 * that URL and opens the returned payment page in a web view. rechargeByUnionPay checks the
 * network and the arguments. buildPayData fills PAY_BODY_FORMAT with order and device data,
 * requestPayUrl adds the app id from IMobileLiveView, and sendRequest decodes the reply.
 * bindTestView sets the activity used for toasts and navigation, so it must run before a recharge;
 * once onDestroy clears it, the HTTP callbacks do nothing.
 */
package com.yy.mobile.ui.pay;

import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.duowan.mobile.R;
import com.duowan.mobile.YYApp;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.EmptyUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreFacade;
import com.garvato.core.CoreProvider;
import com.garvato.core.mobilelive.IMobileLiveView;
import com.garvato.core.pay.IPayCore;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONObject;

public class UnionPayHelper {

    /**
     * Set only by bindTestView and cleared by onDestroy; the HTTP callbacks check it for null
     * because they can arrive after the screen is gone.
     */
    private BaseActivity activity;

    public UnionPayHelper() {
    }

    private String returnUrl;

    /**
     * Shows the test amount input and button, and stores the activity and returnUrl for later
     * calls.
     */
    public void bindTestView(final BaseActivity activity, View layoutRoot, String returnUrl) {
        this.activity = activity;
        this.returnUrl = returnUrl;
        layoutRoot.findViewById(R.id.test_recharge_input).setVisibility(View.VISIBLE);
        layoutRoot.findViewById(R.id.test_recharge_btn).setVisibility(View.VISIBLE);
        layoutRoot.findViewById(R.id.test_recharge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the amount at click time, trimmed and parsed with safeParseDouble, then
                // recharges in CNY for the signed-in user with source kuainan.
                String payAmount = ((EditText) activity.findViewById(R.id.test_recharge_input)).getText().toString().trim();
                UnionPayHelper.this.rechargeByUnionPay("测试充值",
                        StringUtils.safeParseDouble(payAmount),
                        IPayCore.PayUnit.CNY,
                        UnionPayHelper.this.returnUrl,
                        CoreFacade.getAuthCore().getUserId(),
                        "kuainan");
            }
        });
    }


    public void onDestroy() {
        this.activity = null;
    }

    /**
     * @param prodName     充值产品名
     * @param payAmount    充值金额
     * @param payUnit      支付单位(比如：CNY 人民币)
     * @param returnUrl    支付成功，返回链接
     * @param uid          用户id
     * @param cate_source  标签
     */
    public void rechargeByUnionPay(String prodName, double payAmount,
                                   IPayCore.PayUnit payUnit, String returnUrl,
                                   long uid, String cate_source) {
        String tips = "";
        // The network is checked first, then the arguments. Only a valid request returns early;
        // every failure falls through to one toast and one error log.
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            tips = AppConfig.getInstance().getAppContext().getString(com.ixnofen.R.string.str_pay_network_error);
        } else if (isValidArgs(prodName, payAmount, payUnit, returnUrl, uid, cate_source)) {
            String dataContent = buildPayData(prodName, payAmount, payUnit, returnUrl, uid, cate_source, null);
            requestPayUrl(dataContent);
            return;
        } else {
            MLogger.info(this,
                    "invalid argument, prodName: " + prodName +
                            ", payAmount: " + payAmount + ", payUnit: " + payUnit +
                            ", returnUrl: " + returnUrl + ", uid: " + uid +
                            ", source: " + cate_source);
            tips = AppConfig.getInstance().getAppContext().getString(com.ixnofen.R.string.str_pay_invalid_param_error);
        }
        this.activity.toast(tips);
        MLogger.error(this, "AppPay rechargeByUnionPay error! " + tips);
    }


    private boolean isValidArgs(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid, String cate_source) {
        // Needs a non-empty name, URL and source, a positive amount, a non-null unit and a uid
        // above 0, so an amount of 0 or a uid of 0 fails.
        return !EmptyUtil.empty(prodName) && !(payAmount <= 0) && payUnit != null && !EmptyUtil.empty(returnUrl) && uid > 0 && !EmptyUtil.empty(cate_source);
    }

    private String buildPayData(String prodName, double payAmount, IPayCore.PayUnit payUnit, String returnUrl, long uid, String cate_source, String userContact) {
        // Device identifiers, channel and version name go into the category part of the body.
        String mac = PhoneInfoUtil.getMac(YYApp.gContext);
        String imei = PhoneInfoUtil.getImei(YYApp.gContext);
        String channelSource = AppUtils.getChannelId(YYApp.gContext);
        AppInfo appInfo = AppInfo.getInstance(AppConfig.getInstance().getAppContext());
        String yyversion = appInfo.getVersionName();

        // Locale.US makes %.2f use a dot, so 12.5 becomes 12.50; cate_source fills both source
        // fields.
        String dataContent = String.format(Locale.US, PAY_BODY_FORMAT,
                userContact, // 0
                "Mock", // 1
                "Balance", // 2
                prodName, // 3
                payAmount, // 4
                cate_source, // 5
                payUnit.name(), // 6
                returnUrl, // 7
                uid, // 8
                cate_source, // 9
                userAgent(), // 10
                mac, // 11
                imei, // 12
                channelSource, // 13
                yyversion, // 14

                CALLBACK_URL // 15 支付结果回调地址
        );

        MLogger.debug("AppPayUtils", "AppPay getDataContent ret: %s", dataContent);
        return dataContent;
    }

    private String userAgent() {
        // For example, a device on release 13 yields Android 13.
        return "Android " + Build.VERSION.RELEASE;
    }

    private void requestPayUrl(String dataContent) {
        String url;
        String appId = getPayAppId();
        // Without an app id no URL can be built, so the user is told and no request is sent.
        if (!EmptyUtil.empty(appId)) {
            url = CoreProvider.getCore(IMobileLiveView.class).buildUrl(dataContent, GATE_URL, appId);
        } else {
            String tips = AppConfig.getInstance().getAppContext().getString(com.ixnofen.R.string.str_pay_invalid_param_error) + "\ninvalid appId: " + appId;
            this.activity.toast(tips);
            MLogger.error(this, "AppPay recharge error! invalid appId: " + appId);
            return;
        }
        this.sendRequest(url);
    }

    public void sendRequest(final String url) {
        MLogger.debug(this, "AppPay sendRequest url: " + url);

        HttpManager.getInstance().submitStringRequest(url, null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.debug(this, "onResponse url:" + url + ", response:" + response);
                // Empty replies are ignored without any message.
                if (EmptyUtil.empty(response)) {
                    return;
                }
                if (UnionPayHelper.this.activity != null) {
                    try {
                        // The response is URL-encoded. After decoding, the text after the first
                        // "data=" is parsed as JSON and its payUrl is opened in the web view. Any
                        // failure here is printed and shown to the user as a toast.
                        response = URLDecoder.decode(response, "utf-8");

                        int dataPrefixIndex = response.indexOf("data=");
                        // For a decoded reply like a=1&data={...}, the substring starts just past
                        // data=, which leaves the JSON object.
                        response = response.substring(dataPrefixIndex + "data=".length());

                        JSONObject jsonObject = new JSONObject(response);
                        // optString yields an empty string when payUrl is absent, and that empty
                        // value is still passed to the web view.
                        String payUrl = jsonObject.optString("payUrl");
                        NavigationUtils.toJSSupportedWebView(UnionPayHelper.this.activity, payUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UnionPayHelper.this.activity.toast("支付请求失败");
                    }

                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Request errors are shown as the error's message while the activity is still
                // bound.
                if (UnionPayHelper.this.activity != null) {
                    UnionPayHelper.this.activity.toast(error.getMessage());
                }
            }
        });
    }

    private String getPayAppId() {
        // The same IMobileLiveView core supplies this app id and, in requestPayUrl, builds the
        // gateway URL from it.
        IMobileLiveView mobileLiveView = CoreProvider.getCore(IMobileLiveView.class);
        return mobileLiveView.getAppId();
    }

    /**
     * GATE_URL is passed to buildUrl, and CALLBACK_URL fills the notifyUrl field of the body.
     */
    private static final String GATE_URL = "https://payplf-gate-test.example";
    private static final String CALLBACK_URL = "http://entpay-test.example/deposit/mobilePayCallBack.action";

    /**
     * Sixteen %s, %.2f and %d slots that buildPayData fills in order, so a new field needs an
     * argument at the same position; prodId and yyOper are fixed, and desc is always empty.
     */
    private static final String PAY_BODY_FORMAT =
            "{" +
                    "\"userContact\":\"%s\"," +
                    "\"chId\":\"%s\"," +
                    "\"payMethod\":\"%s\"," +
                    "\"prodId\":\"ANDYB\"," +
                    "\"prodName\":\"%s\"," +
                    "\"amount\":\"%.2f\"," +
                    "\"yyOper\":\"a\"," +
                    "\"source\":\"%s\"," +
                    "\"payUnit\":\"%s\"," +
                    "\"returnUrl\":\"%s\"," +
                    "\"userId\":\"%d\"," +
                    "\"category\":{" +
                    "\"source\":\"%s\"," +
                    "\"userAgent\":\"%s\"," +
                    "\"desc\":\"\"," +
                    "\"mac\":\"%s\","  +
                    "\"imei\":\"%s\"," +
                    "\"channelSource\":\"%s\"," +
                    "\"yyversion\":\"%s\"" +
                    "}," +
                    "\"notifyUrl\":\"%s\"" +
                    "}";


}
