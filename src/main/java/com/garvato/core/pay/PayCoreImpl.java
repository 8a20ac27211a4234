/*
 * Wraps a pay gateway and a binary pay protocol, and reports every result to IPayClient listeners
 * through notifyClients rather than by return values. HTTP calls (product list, balance, recharge,
 * order verification) go through sendRequest, whose QueryType picks the parser or error callback
 * for the reply. The app-pay recharge runs in stages: a pay URL from the gateway, then PayTask on
 * a worker thread, then the result posted to the main-thread mHandler, then a check-sign request
 * whose reply is parsed like a plain recharge. Protocol requests are sent with sendEntRequest and
 * answered in onReceive, which works out red-diamond amounts and a money balance. payActivity,
 * mUid, needQueryActivityRedDiamond and redDiamondAmount carry state between these calls, so
 * payActivity must be held before a pay URL comes back.
 */
package com.garvato.core.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint8;
import com.garvato.baseapi.R;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayCoreImpl extends AbstractBaseCore implements IPayCore {
    /**
     * Mutable public statics; getPayBaseUrl chooses between this and testPayBaseUrl on every call,
     * so a change takes effect on the next request.
     */
    public static String payBaseUrl = "https://pay-gateway.example";
    public static String testPayBaseUrl = "https://pay-gateway-test.example";
    /**
     * Filled by verifyOrder with the app id first and the version second.
     */
    public static String productListUrlFormat = "https://products.example/iap_list.php?app_id=%s&v=%s";
    /**
     * Compared case-insensitively with the resultStatus parsed from the PayTask result; any other
     * non-empty status ends the flow with error_16.
     */
    private static final String ALIPAY_SUCCESS_STATUS = "9000";
    /**
     * Tags PayTask results posted to mHandler; messages with any other what go to the default
     * Handler handling.
     */
    private static final int ALIPAY_RESULT_MSG = 0x123;
    /**
     * Uid of the latest payByAlipay or payByUnionPay call, -1 until one succeeds validation;
     * checkAliPaySign reads it when building the check-sign URL, so a newer recharge call replaces
     * it before an older payment is checked.
     */
    private long mUid = -1;
    /**
     * Activity handed to PayTask; payByAlipay and queryProducts set it only while it is null, and
     * refreshBalance clears it.
     */
    private Activity payActivity;
    /**
     * Bound to the main looper so the PayTask result, produced on a worker thread, is checked and
     * reported on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MLogger.debug(this, "mAlipayHander handleMessage " + msg);
            if (msg != null && msg.what == ALIPAY_RESULT_MSG) {
                String result = (String) msg.obj;
                // An empty result from PayTask, or none because PayTask threw, is reported as
                // error_13 and is never sign-checked.
                if (EmptyUtils.empty(result)) {
                    notifyClients(IPayClient.class, "onRecharge", PayType.AliAppPay, -1, "", "error_13", payErrorMessage);
                    MLogger.error(this, "AcmePay parseRechargeGetUrl the result from alipay-app-pay is empty or null");
                } else {
                    checkAliPaySign(result);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    };
    private static PayCoreImpl instance;
    /**
     * One-shot flag set by setAutoRefresh: the next CMD_QUERY_STATUS reply, success or failure,
     * also fires onQueryActivityRedDiamod and then resets it to false.
     */
    private boolean needQueryActivityRedDiamond;
    /**
     * Last main red-diamond amount from a successful status reply; returned by
     * getRedDiamondBalance and reset to 0 on logout.
     */
    private long redDiamondAmount = 0;
    /**
     * Looked up once at construction from the application context and reused as the user-facing
     * text for most failures.
     */
    private String payErrorMessage = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_error_pls_retry);

    /**
     * registerProtocols runs here so incoming protocol messages arrive as the PayProtocols types
     * that onReceive casts to.
     */
    public PayCoreImpl() {
        CoreManager.addClient(this);
        PayProtocols.registerProtocols();
    }

    @Override
    public long getRedDiamondBalance() {
        return redDiamondAmount;
    }


    @Override
    public void verifyOrder(String productListAppId, String productListVersion) {
        int code = -1;
        String statusMsg = "";
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = "network is not available";
        } else if (EmptyUtils.empty(productListAppId) || EmptyUtils.empty(productListVersion)) {
            statusMsg = "appId OR version is empty, productListAppId = " + productListAppId + ", productListVersion = " + productListVersion;
        } else {
            String url = String.format(productListUrlFormat, productListAppId, productListVersion);
            sendRequest(url, QueryType.GetProductList, null);
            return;
        }
        // Reached only when a check failed; the success branch returns right after sendRequest.
        notifyClients(IPayClient.class, "onGetProductList", code, null, statusMsg);
        MLogger.error(this, "AcmePay queryProductList error! " + statusMsg);
    }

    @Override
    public void queryActivityRedDiamond(long uid) {
        int code = -1;
        String statusMsg = "";
        String appId = getPayAppId();
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = "network is not available";
        } else if (uid <= 0) {
            code = -1;
            statusMsg = "invalid uid : " + uid;
        } else if (!EmptyUtils.empty(appId)) {
            String url = PayUtils.buildBalanceQueryUrl(uid, getPayBaseUrl(), appId);
            sendRequest(url, QueryType.Balance, null);
            return;
        } else {
            code = -1;
            statusMsg = "invalid appId : " + appId;
        }
        notifyClients(IPayClient.class, "onBalance", code, uid, -1, statusMsg);
        MLogger.error(this, "AcmePay queryBalance error! " + statusMsg);
    }

    @Override
    public void payBySms(String prodName, double payAmount, PayUnit payCurrency, String payCurrencyDesc, long orgPlatformID, String extension) {
        int code = -1;
        String statusMsg = "";
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (!isRechargeArgsValid(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension)) {
            code = -1;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLogger.info(this, "invalid argument, prodName: " + prodName + ", payAmount: "
                    + payAmount + ", payUnit: " + payCurrency + ", returnUrl: " + payCurrencyDesc
                    + ", uid: " + orgPlatformID + ", source: " + extension);
        } else {
            String content = PayUtils.getDataContent(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension, PayType.AliaPay, null);
            sendRechargeRequest(content, PayType.AliaPay);
            return;
        }
        notifyClients(IPayClient.class, "onRecharge", PayType.AliaPay, code, "", "error_1", statusMsg);
        MLogger.error(this, "AcmePay rechargeByAlipay error! " + statusMsg);
    }

    @Override
    public void payByAlipay(String prodName, double payAmount, PayUnit payCurrency, String payCurrencyDesc, long orgPlatformID, String extension, Activity context) {
        int code = -1;
        String statusMsg = "";
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (context == null) {
            code = -1;
            statusMsg = payErrorMessage;
        } else if (!isRechargeArgsValid(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension)) {
            code = -1;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLogger.info(this, "invalid argument, prodName: " + prodName + ", payAmount: "
                    + payAmount + ", payUnit: " + payCurrency + ", returnUrl: " + payCurrencyDesc
                    + ", uid: " + orgPlatformID + ", source: " + extension);
        } else {
            // Keeps any Activity already held; the argument is used only when none is.
            if (payActivity == null) {
                MLogger.info(this, "jdx mAct支付宝context 未通过registerAliPayContext接口赋值");
                payActivity = context;
            }
            // Saved for checkAliPaySign, which needs the uid after PayTask returns.
            mUid = orgPlatformID;
            String content = PayUtils.getDataContent(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension, PayType.AliAppPay, null);
            sendRechargeRequest(content, PayType.AliAppPay);
            return;
        }
        notifyClients(IPayClient.class, "onRecharge", PayType.AliAppPay, code, "", "error_2", statusMsg);
        MLogger.error(this, "AcmePay rechargeByAlipayApp error! " + statusMsg);
    }

    @Override
    public void payByUnionPay(String prodName, double payAmount, PayUnit payCurrency, String payCurrencyDesc, long orgPlatformID, String extension, Activity context) {
        int code = -1;
        String statusMsg = "";
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (context == null) {
            code = -1;
            statusMsg = payErrorMessage;
        } else if (!isRechargeArgsValid(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension)) {
            code = -1;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLogger.info(this, "invalid argument, prodName: " + prodName + ", payAmount: "
                    + payAmount + ", payUnit: " + payCurrency + ", returnUrl: " + payCurrencyDesc
                    + ", uid: " + orgPlatformID + ", source: " + extension);
        } else {
            mUid = orgPlatformID;
            String content = PayUtils.getDataContent(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension, PayType.WeiXin, null);
            sendRechargeRequest(content, PayType.WeiXin);
            return;
        }
        notifyClients(IPayClient.class, "onRecharge", PayType.WeiXin, code, "", "error_3", statusMsg);
        MLogger.error(this, "AcmePay rechargeByAlipayApp error! " + statusMsg);
    }

    @Override
    public void payByMiPay(String prodName, double payAmount, PayUnit payCurrency, String payCurrencyDesc, long orgPlatformID, String extension) {
        int code = -1;
        String statusMsg = "";
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (!isRechargeArgsValid(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension)) {
            code = -1;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLogger.info(this, "invalid argument, prodName: " + prodName + ", payAmount: "
                    + payAmount + ", payUnit: " + payCurrency + ", returnUrl: " + payCurrencyDesc
                    + ", uid: " + orgPlatformID + ", source: " + extension);
        } else {
            String content = PayUtils.getDataContent(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension, PayType.UnionPay, null);
            sendRechargeRequest(content, PayType.UnionPay);
            return;
        }
        notifyClients(IPayClient.class, "onRecharge", PayType.UnionPay, code, "", "error_4", statusMsg);
        MLogger.error(this, "AcmePay rechargeByUnionPay error! " + statusMsg);
    }

    @Override
    public void payByWeiXin(String prodName, double payAmount, PayUnit payCurrency, String payCurrencyDesc, long orgPlatformID, String extension, String weiXinChannel) {
        int code = -1;
        String statusMsg = "";
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_network_error);
        } else if (!isRechargeArgsValid(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension)) {
            code = -1;
            statusMsg = AppConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error);
            MLogger.info(this, "invalid argument, prodName: " + prodName + ", payAmount: "
                    + payAmount + ", payUnit: " + payCurrency + ", returnUrl: " + payCurrencyDesc
                    + ", uid: " + orgPlatformID + ", source: " + extension);
        } else {
            String content = PayUtils.getDataContent(prodName, payAmount, payCurrency, payCurrencyDesc, orgPlatformID, extension, PayType.Sms, weiXinChannel);
            sendRechargeRequest(content, PayType.Sms);
            return;
        }
        notifyClients(IPayClient.class, "onRecharge", PayType.Sms, code, "", "error_5", statusMsg);
        MLogger.error(this, "AcmePay rechargeBySms error! " + statusMsg);
    }

    @Override
    public void updateRedDiamond(long uid) {
        PayProtocols.PayStatusRequest req = new PayProtocols.PayStatusRequest();
        req.uid = new Uint32(uid);
        req.type = new Uint8(0);
        req.content = "yy_xiaomi";
        sendEntRequest(req);
        MLogger.info(this, "[mika][mipay][queryRedDiamondAmount] uid = " + uid);
    }

    @Override
    public void queryMoneyBalance(long uid) {
        List<Integer> userStatus = new ArrayList<>();
        userStatus.add(8);
        userStatus.add(9);
        userStatus.add(10);
        userStatus.add(7);
        queryUserStatus(uid, userStatus);
    }

    @Override
    public void queryUserStatus(long uid, List<Integer> userStatus) {
        // Only 0 is rejected, and silently: no client callback fires, and negative values are sent
        // on.
        if (uid == 0) {
            MLogger.info(this, "jdx queryMoneyBalance uid is 0!");
            return;
        }

        PayProtocols.PayQueryRequest req = new PayProtocols.PayQueryRequest();
        req.uid = new Uint32(uid);
        req.type = new Uint8(0);
        req.content = "yy_xiaomi";
        // Each status value becomes a Uint32 in uidList; an empty list sends a request with no
        // entries, while a null list throws NullPointerException here.
        for (Integer i : userStatus) {
            req.uidList.add(new Uint32(i));
        }

        sendEntRequest(req);
        MLogger.info(this, "[mika][mipay][queryMoneyAmount] uid = " + uid + " max = " + PayProtocols.PayQueryRequest.serviceId.intValue() + " min = " + PayProtocols.PayQueryRequest.commandId.intValue());
    }

    private void notifyRedDiamodOrderFail(PayType payType) {
        notifyClients(IPayClient.class, "onReChargeReDiamodOrder", -1, payType, "Create Order Fail");
    }

    private void notifyRedDiamodPayResult(int code, PayType payType, String statusMsg) {
        notifyClients(IPayClient.class, "onReChargeReDiamodPay", code, payType, statusMsg);
    }

    /**
     * Shared last step of all recharge methods: a missing app id is reported as error_17.
     * PayType.AliAppPay selects the URL-fetch stage and every other type selects a plain recharge;
     * payType travels into the listeners so callbacks carry it.
     */
    private void sendRechargeRequest(String content, PayType payType) {
        String appId = getPayAppId();
        if (EmptyUtils.empty(appId)) {
            notifyClients(IPayClient.class, "onRecharge", payType, -1, "", "error_17", AppConfig.getInstance().getAppContext().getString(R.string.str_pay_invalid_param_error) + "\ninvalid appId: " + appId);
            MLogger.error(this, "AcmePay recharge error! invalid appId: " + appId);
        } else {
            String url = PayUtils.buildPayUrl(content, getPayBaseUrl(), appId);
            sendRequest(url, payType == PayType.AliAppPay ? QueryType.AliAppPayRechargeGetUrl : QueryType.Recharge, payType);
        }
    }

    /**
     * False when any text field is empty, payUnit is null, or the amount or uid is not positive;
     * for example payAmount 0.0 or uid -1 fails.
     */
    private boolean isRechargeArgsValid(String prodName, double payAmount, PayUnit payUnit, String returnUrl, long uid, String source) {
        return !(EmptyUtils.empty(prodName) || payAmount <= 0 || payUnit == null || EmptyUtils.empty(returnUrl) || uid <= 0 || EmptyUtils.empty(source));
    }

    @Override
    public void reportPayResult(String orderId) {
        int code = -1;
        String statusMsg = "";
        String appId = getPayAppId();
        if (!NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            code = -3;
            statusMsg = "network is not available";
        } else if (EmptyUtils.empty(orderId)) {
            code = -1;
            statusMsg = "invalid orderId : " + orderId;
        } else if (!EmptyUtils.empty(appId)) {
            String url = PayUtils.buildOrderQueryUrl(orderId, getPayBaseUrl(), appId);
            sendRequest(url, QueryType.VerifyOrder, null);
            return;
        } else {
            code = -1;
            statusMsg = "invalid appId : " + appId;
        }
        notifyClients(IPayClient.class, "onVerifyOrder", code, orderId, statusMsg);
        MLogger.error(this, "AcmePay verifyOrder error! " + statusMsg);
    }

    /**
     * Chooses which parser and which error callback sendRequest's listeners use; the two app-pay
     * stages are separate values so their HTTP failures can be told apart as error_7 and error_8.
     */
    private enum QueryType {
        GetProductList,
        Balance,
        Recharge,
        VerifyOrder,
        AliAppPayRechargeGetUrl,
        AliAppPayRechargeCheckSign
    }

    /**
     * The second constructor value is the string onReceive compares with key 1 of each status
     * entry: "9" marks the main amount and "7" marks activity entries.
     */
    private enum RedDiamodInquireType {
        RED_DIAMOD("红钻", "9"), ACTIVITY_RED_DIAMOD("活动红钻", "7");
        private String typename;
        private String RedDiamodType;

        RedDiamodInquireType(String typename, String AppInnerType) {
            this.typename = typename;
            this.RedDiamodType = AppInnerType;
        }

        public String toTypename() {
            return typename;
        }

        public String toRedDiamodType() {
            return RedDiamodType;
        }
    }

    /**
     * Both listeners branch on queryType; payType is null for the non-recharge queries and only
     * the recharge branches read it.
     */
    public void sendRequest(final String url, final QueryType queryType, final PayType payType) {
        MLogger.debug(this, "AcmePay sendRequest url: " + url);
        HttpManager.getInstance().submitStringRequest(url, null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.debug(this, "onResponse url:" + url + ", response:" + response);
                        // An empty or null body fires no callback at all, so listeners waiting on
                        // that query get no reply.
                        if (!EmptyUtils.empty(response)) {
                            if (queryType == QueryType.GetProductList) {
                                parseProductList(response);
                            } else if (queryType == QueryType.Balance) {
                                parseBalance(response);
                            } else if (queryType == QueryType.Recharge) {
                                parseRechargeResult(response, payType);
                            } else if (queryType == QueryType.VerifyOrder) {
                                parseVerifyOrder(response);
                            } else if (queryType == QueryType.AliAppPayRechargeGetUrl) {
                                parseRechargeGetUrl(response, payType);
                            } else if (queryType == QueryType.AliAppPayRechargeCheckSign) {
                                parseRechargeResult(response, payType);
                            }
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // HTTP failures always report payErrorMessage; the RequestError details
                        // are not passed to clients.
                        String errorMsg = payErrorMessage;
                        MLogger.error(this, "onErrorResponse url:" + url + ", error:" + errorMsg);
                        if (queryType == QueryType.GetProductList) {
                            notifyClients(IPayClient.class, "onGetProductList", -1, null, errorMsg);
                        } else if (queryType == QueryType.Balance) {
                            // uid and balance are both -1 here because the listener does not know
                            // which uid was queried.
                            notifyClients(IPayClient.class, "onBalance", -1, -1, -1, errorMsg);
                        } else if (queryType == QueryType.Recharge) {
                            notifyClients(IPayClient.class, "onRecharge", payType, -1, "", "error_6", errorMsg);
                        } else if (queryType == QueryType.VerifyOrder) {
                            notifyClients(IPayClient.class, "onVerifyOrder", -1, "", errorMsg);
                        } else if (queryType == QueryType.AliAppPayRechargeGetUrl) {
                            notifyClients(IPayClient.class, "onRecharge", payType, -1, "", "error_7", errorMsg);
                        } else if (queryType == QueryType.AliAppPayRechargeCheckSign) {
                            notifyClients(IPayClient.class, "onRecharge", payType, -1, "", "error_8", errorMsg);
                        }
                    }
                }
        );
    }

    private void parseProductList(String content) {
        // Reports code 1 with whatever list PayUtils returns, without checking it.
        if (null != content) {
            List<ProductInfo> products = PayUtils.parseProductList(content);
            notifyClients(IPayClient.class, "onGetProductList", 1, products, "");
        }
    }

    /**
     * A null parse result becomes onBalance(-1, -1, -1, message); otherwise the parsed code, uid,
     * balance and message are passed on unchanged.
     */
    private void parseBalance(String content) {
        if (null != content) {
            PayUtils.BalanceResult result = PayUtils.parseBalance(content);
            if (result == null) {
                String err = "result.content parse error";
                notifyClients(IPayClient.class, "onBalance", -1, -1, -1, err);
                MLogger.error(this, "AcmePay parseBalance error! " + err);
            } else {
                notifyClients(IPayClient.class, "onBalance", result.code, result.uid, result.balance, result.statusMsg);
            }
        }
    }

    /**
     * Handles both the plain recharge reply and the app-pay check-sign reply; a parse failure is
     * error_9, and success passes on the orderId, payUrl and message from the gateway.
     */
    private void parseRechargeResult(String content, PayType payType) {
        if (null == content) {
            MLogger.info(this, "jdx pay result Is Null!");
            return;
        }
        PayUtils.RechargeResult result = PayUtils.parseRecharge(content);
        if (result == null) {
            String err = "result.content parse error";
            notifyClients(IPayClient.class, "onRecharge", payType, -1, "", "error_9", payErrorMessage);
            MLogger.error(this, "AcmePay parseRecharge error! " + err);
        } else {
            notifyClients(IPayClient.class, "onRecharge", payType, result.code, result.orderId, result.payUrl, result.statusMsg);
        }
    }

    /**
     * Gates the app-pay stage in order: unparsable reply (error_10), any code other than -2
     * (error_11), then an empty pay URL (error_12). Only a pending reply with a URL goes on to
     * PayTask.
     */
    private void parseRechargeGetUrl(String content, PayType payType) {
        if (null != content) {
            PayUtils.AliAppPayRechargeResult result = PayUtils.parseAliAppPayRechargeGetUrl(content);
            if (result == null) {
                MLogger.info(this, "parse json error");
                String err = payErrorMessage;
                notifyClients(IPayClient.class, "onRecharge", payType, -1, "", "error_10", err);
                MLogger.error(this, "AcmePay parseRechargeGetUrl error! " + err);
                return;
            }
            // -2 means the order is pending and carries a pay url
            if (result.code != -2) {
                MLogger.info(this, "code is not CODE_PENDING. code : " + result.statusCode);
                String err = payErrorMessage;
                notifyClients(IPayClient.class, "onRecharge", PayType.AliAppPay, -1, "", "error_11", err);
                MLogger.error(this, "AcmePay parseRechargeGetUrl error! " + err);
                return;
            }
            if (EmptyUtils.empty(result.payUrl)) {
                MLogger.info(this, "payUrl is empty or null. payUrl : " + result.payUrl);
                String err = payErrorMessage;
                notifyClients(IPayClient.class, "onRecharge", PayType.AliAppPay, -1, "", "error_12", err);
                MLogger.error(this, "AcmePay parseRechargeGetUrl error! " + err);
                return;
            }
            final String url = result.payUrl;
            // PayTask.pay blocks until the payment UI finishes, so it runs on a new thread for
            // each payment; payActivity is read when the thread runs, not when the reply arrived.
            new Thread() {
                @Override
                public void run() {
                    try {
                        PayTask alipay = new PayTask(payActivity);
                        String strRet = alipay.pay(url, true);

                        Message msg = Message.obtain();
                        msg.what = ALIPAY_RESULT_MSG;
                        msg.obj = strRet;
                        // Moves the result back to the main looper, where handleMessage sends it
                        // to checkAliPaySign or reports it as empty.
                        mHandler.sendMessage(msg);
                        MLogger.info(this, "jdx AcmePay alipay result: %s", strRet);
                    } catch (Exception e) {
                        MLogger.error(this, "parseRechargeGetUrl error! " + e.toString());
                        // This message carries no obj, so handleMessage treats it as an empty
                        // result and reports error_13.
                        mHandler.sendMessage(Message.obtain(mHandler, ALIPAY_RESULT_MSG));
                    }
                }
            }.start();
        }
    }

    /**
     * Runs on the main thread from mHandler. Failures report in order: unparsable result
     * (error_14), empty resultStatus (error_15), then a non-success status (error_16, with the
     * memo as the message). A success status sends the check-sign request built from the result,
     * mUid, the app id and the base URL, and its reply goes to parseRechargeResult.
     */
    private void checkAliPaySign(String resultStr) {
        MLogger.info(this, "jdx aliPay checkSigh(String resultStr) " + resultStr);
        PayUtils.AliPayResult result = PayUtils.parseAliPayResult(resultStr);
        if (result == null) {
            String err = "parse alipay app pay content error";
            String errMsg = payErrorMessage;
            notifyClients(IPayClient.class, "onRecharge", PayType.AliAppPay, -1, "", "error_14", errMsg);
            MLogger.error(this, "AcmePay checkSign " + err);
        } else {
            try {
                if (EmptyUtils.empty(result.resultStatus)) {
                    String err = "resultStatus from AliPay is null or empty";
                    notifyClients(IPayClient.class, "onRecharge", PayType.AliAppPay, -1, "", "error_15", payErrorMessage);
                    MLogger.error(this, "AcmePay recharge error " + err);
                    return;
                }

                // For example a status of "9000" passes, while any other value stops here.
                if (!result.resultStatus.equalsIgnoreCase(ALIPAY_SUCCESS_STATUS)) {
                    String err = result.resultStatus;
                    notifyClients(IPayClient.class, "onRecharge", PayType.AliAppPay, -1, "", "error_16", result.memo);
                    MLogger.error(this, "AcmePay recharge error resultStatus:%s, meno: %s", err, result.memo);
                    return;
                }

                String url = PayUtils.buildCheckSignUrl(result, mUid, getPayAppId(), getPayBaseUrl());
                sendRequest(url, QueryType.AliAppPayRechargeCheckSign, PayType.AliAppPay);
            } catch (Exception e) {
                e.printStackTrace();
                MLogger.errorWithArgs(this, "AcmePay checkSign error: %s", e);
            }
        }
    }

    private void parseVerifyOrder(String content) {
        // An empty reply is ignored; a parse failure reports code -1 with an empty orderId.
        if (!EmptyUtils.empty(content)) {
            PayUtils.VerifyOrderResult result = PayUtils.parseVerifyOrder(content);
            if (result == null) {
                String err = "AcmePay parseVerifyOrder result.content parse error";
                notifyClients(IPayClient.class, "onVerifyOrder", -1, "", err);
                MLogger.error(this, err);
            } else {
                notifyClients(IPayClient.class, "onVerifyOrder", result.code, result.orderId, result.statusMsg);
            }
        }
    }

    private String getPayAppId() {
        return PayConfig.getInstance().getAppId();
    }

    private String getPayBaseUrl() {
        // BaseEnv is checked on each call, so dev or test builds reach testPayBaseUrl.
        return BaseEnv.getInstance().isDevOrTest() ? testPayBaseUrl : payBaseUrl;
    }

    /**
     * Parses a "yyyy-MM-dd" text to midnight in the default time zone, in milliseconds; a null or
     * unparsable input is logged and gives 0.
     */
    private long parseDateToMillis(String s) {
        long ms = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            ms = format.parse(s).getTime();
        } catch (Exception e) {
            MLogger.error(this, e);
        }
        return ms;
    }

    private long timestampToDayMillis(long ms) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String foramt = format1.format(new Date(ms));
        return parseDateToMillis(foramt);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protocolBase) {
        // Handles only messages from the pay service and splits them by sub-command: status
        // replies feed the red-diamond figures, push-info replies feed the money balance.
        if (protocolBase.getAppId().equals(PayProtocols.ServiceIds.PAY_SERVICE_ID)) {
            if (protocolBase.getSubAppId().equals(PayProtocols.SubCommands.CMD_QUERY_STATUS)) {
                PayProtocols.PayStatusResponse rsp = (PayProtocols.PayStatusResponse) protocolBase;
                long code = rsp.resultCode.longValue();

                // times sums every activity entry, activityRedDiamond is the amount at the
                // earliest parsed date held in tempDate, and isReachExperiation turns true once a
                // second, different date is seen.
                long times = 0;
                long activityRedDiamond = 0;
                boolean isReachExperiation = false;
                Date tempDate = null;
                DateFormat sdf = DateFormatUtil.getDateFormat("yyyy-MM-dd");

                if (code == 0) {
                    long amount = 0;
                    int index = 0;
                    // Walks the entries until the first "9" entry, which sets amount and ends the
                    // loop. Trace: entries (7, date A, 5), (7, date A, 3), (9, 100), (7, a date
                    // before A, 2) give 5 then 8 here, break with index 3, and the second loop
                    // then replaces the amount with 2, sets the flag and brings times to 10.
                    for (Map<Uint32, String> map : rsp.infoList) {
                        // Counts the breaking entry too, so the second loop resumes just after the
                        // "9" entry.
                        ++index;
                        if (map.get(new Uint32(1)).equals(RedDiamodInquireType.RED_DIAMOD.toRedDiamodType())) {
                            amount = StringUtils.safeParseLong(map.get(new Uint32(2)));
                            break;
                        } else if (needQueryActivityRedDiamond && map.get(new Uint32(1)).equals(RedDiamodInquireType.ACTIVITY_RED_DIAMOD.toRedDiamodType())) {
                            String date = map.get(new Uint32(4));
                            long entryAmount = StringUtils.safeParseLong(map.get(new Uint32(2)));
                            // If the first date fails to parse, tempDate stays null and the next
                            // activity entry is tried as the first, but times still includes this
                            // entry.
                            if (tempDate == null) {
                                isReachExperiation = false;
                                try {
                                    tempDate = sdf.parse(date);
                                    activityRedDiamond = entryAmount;
                                } catch (Exception e) {
                                    // an unparsable date leaves the earliest date unchanged
                                }
                            } else {
                                try {
                                    Date newDate = sdf.parse(date);
                                    if ((newDate.getTime() - tempDate.getTime()) < 0) {
                                        tempDate = newDate;
                                        activityRedDiamond = entryAmount;
                                        isReachExperiation = true;
                                    } else if ((newDate.getTime() - tempDate.getTime()) == 0) {
                                        activityRedDiamond += entryAmount;
                                    } else if ((newDate.getTime() - tempDate.getTime()) > 0) {
                                        if (!isReachExperiation) {
                                            isReachExperiation = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    // an unparsable date leaves the earliest date unchanged
                                }
                            }
                            times += entryAmount;
                        }
                    }
                    // Runs only when the first loop broke early; without a "9" entry index equals
                    // the list size and this is skipped.
                    if (needQueryActivityRedDiamond && index < rsp.infoList.size()) {
                        long entryAmount;
                        String date;
                        for (int i = index; i < rsp.infoList.size(); i++) {
                            Map<Uint32, String> map = rsp.infoList.get(i);
                            if (map.get(new Uint32(1)).equals(RedDiamodInquireType.ACTIVITY_RED_DIAMOD.toRedDiamodType())) {
                                date = map.get(new Uint32(4));
                                entryAmount = StringUtils.safeParseLong(map.get(new Uint32(2)));
                                if (tempDate == null) {
                                    isReachExperiation = false;
                                    try {
                                        tempDate = sdf.parse(date);
                                        activityRedDiamond = entryAmount;
                                    } catch (Exception e) {
                                        // an unparsable date leaves the earliest date unchanged
                                    }
                                } else {
                                    try {
                                        Date newDate = sdf.parse(date);
                                        if ((newDate.getTime() - tempDate.getTime()) < 0) {
                                            tempDate = newDate;
                                            activityRedDiamond = entryAmount;
                                            isReachExperiation = true;
                                        } else if ((newDate.getTime() - tempDate.getTime()) == 0) {
                                            activityRedDiamond += entryAmount;
                                        } else if ((newDate.getTime() - tempDate.getTime()) > 0) {
                                            if (!isReachExperiation) {
                                                isReachExperiation = true;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // an unparsable date leaves the earliest date unchanged
                                    }
                                }
                                times += entryAmount;
                            }
                        }
                    }

                    // Clearing the flag here makes the activity report one-shot until
                    // setAutoRefresh sets it again.
                    if (needQueryActivityRedDiamond) {
                        needQueryActivityRedDiamond = false;
                        notifyClients(IPayClient.class, "onQueryActivityRedDiamod", times, isReachExperiation, activityRedDiamond, tempDate);
                    }
                    if (redDiamondAmount != amount) {
                        long oldValue = redDiamondAmount;
                        redDiamondAmount = amount;
                    }
                    // Fires on every successful reply, even when the value did not change; amount
                    // stays 0 when no "9" entry exists.
                    notifyClients(IPayClient.class, "onQueryRedDiamondAmount", true, amount);
                } else {
                    // A failed reply reports false and 0 but leaves redDiamondAmount as it was.
                    notifyClients(IPayClient.class, "onQueryRedDiamondAmount", false, 0);
                    if (needQueryActivityRedDiamond) {
                        needQueryActivityRedDiamond = false;
                        notifyClients(IPayClient.class, "onQueryActivityRedDiamod", 0L, false, 0L, null);
                    }
                }
            } else if (protocolBase.getSubAppId().equals(PayProtocols.SubCommands.CMD_PUSH_INFO)) {
                MLogger.info(this, "EntCore [mika][mipay][PayMobQueryMoneyRsp] ");
                PayProtocols.PayQueryResponse rsp = (PayProtocols.PayQueryResponse) protocolBase;
                long code = rsp.resultCode.longValue();
                MLogger.info(this, "[PayMobQueryMoneyRsp]  rsp = " + rsp.infoList);
                if (code == 0) {
                    PayBalanceInfo balanceInfo = new PayBalanceInfo();
                    // SYSTIME serves as the reference date for expiry checks; when it is absent,
                    // the current time formatted by TimeUtils is used instead.
                    String systime = rsp.extendInfo.get("SYSTIME");
                    for (Map<Uint32, String> map : rsp.infoList) {
                        int type = StringUtils.safeParseInt(map.get(new Uint32(1)));
                        List<PayMoneyInfo> moneyInfolist = new ArrayList<>();
                        // Each entry replaces the list stored for its type, so with duplicate
                        // types only the last entry stays in moneyInfos, while the balance below
                        // still adds all of them.
                        balanceInfo.moneyInfos.put(type, moneyInfolist);
                        PayMoneyInfo moneyInfo = new PayMoneyInfo();
                        moneyInfo.moneyType = type;
                        moneyInfo.amount = StringUtils.safeParseLong(map.get(new Uint32(2)));
                        moneyInfo.startTime = map.get(new Uint32(3));
                        moneyInfo.endTime = map.get(new Uint32(4));
                        moneyInfo.status = StringUtils.safeParseInt(map.get(new Uint32(5)));
                        moneyInfo.subMoneyType = StringUtils.safeParseInt(map.get(new Uint32(6)));
                        if (StringUtils.isEmpty(systime)) {
                            moneyInfo.extraInfo = TimeUtils.formatTime(System.currentTimeMillis(), "year-mon-day");
                        } else {
                            moneyInfo.extraInfo = systime;
                        }
                        moneyInfolist.add(moneyInfo);

                        // Types 9 and 10 always count, type 10 at ten times its amount, so amounts
                        // 9:50 and 10:3 give 80; types 8 and 7 count only when the date check
                        // passes, and type 29 sets redDiamond without adding to the balance.
                        if (type == 9) {
                            balanceInfo.balance += moneyInfo.amount;
                        }

                        // An unparsable endTime gives 0 on the left, which never exceeds a
                        // non-negative reference, so that entry is left out.
                        if (type == 8 && parseDateToMillis(moneyInfo.endTime) * 1000 > parseDateToMillis(moneyInfo.extraInfo)) {
                            balanceInfo.balance += moneyInfo.amount;
                        }
                        if (type == 7 && parseDateToMillis(moneyInfo.endTime) * 1000 > parseDateToMillis(moneyInfo.extraInfo)) {
                            balanceInfo.balance += moneyInfo.amount;
                        }

                        if (type == 10) {
                            balanceInfo.balance += moneyInfo.amount * 10;
                        }

                        if (type == 29) {
                            balanceInfo.redDiamond = StringUtils.safeParseLong(map.get(new Uint32(2)));
                        }
                    }
                    // Code 0 carries the built balance; a failed reply reports code 1 with null.
                    notifyClients(IPayClient.class, "onQueryMoneyBalance", 0, balanceInfo);
                } else {
                    notifyClients(IPayClient.class, "onQueryMoneyBalance", 1, null);
                }
            }
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        redDiamondAmount = 0;
    }

    @Override
    public void setAutoRefresh(boolean refresh) {
        needQueryActivityRedDiamond = refresh;
    }

    @Override
    public void refreshBalance() {
        if (payActivity != null) {
            MLogger.info(this, "jdx mAct支付宝context 被置空!");
            payActivity = null;
        }
    }

    @Override
    public void queryProducts(Activity context) {
        if (payActivity == null) {
            MLogger.info(this, "jdx mAct支付宝context 通过registerAliPayContext接口赋值");
            payActivity = context;
        }
    }

}
