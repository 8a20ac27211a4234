/*
 * Builds signed request URLs for a payment service and parses its responses into small result
 * holders. Every URL builder follows one pattern: a JSON body is signed as the plain text
 * 'data=<json>' through signData. The signature and the body are then each URL-encoded and
 * appended after the endpoint path and appId as 'sign=...&data=...'. Responses go the other way:
 * the text is URL-decoded and cut after the first 'data=' marker, the rest is read as JSON, and
 * its statusCode is mapped by toResultCode to 1, -2 or -1. channelOf and methodOf turn a pay type
 * into the channel and method strings carried by both the order body and the Alipay result JSON.
 */
package com.garvato.core.pay;

import android.os.Build;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.YYApp;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.SignUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayUtils {
    /**
     * Sent as notifyUrl, the last placeholder of payContentTemplate, by getDataContent.
     */
    private static final String callbackUrl = "https://pay.example/deposit/mobilePayCallBack.action";

    /**
     * Filled by getDataContent in argument order, so its 18 placeholders must stay aligned with
     * that call; %d needs the long user id and %.2f the double amount, and a type mismatch makes
     * String.format throw. prodId and yyOper are fixed text in the template, not placeholders.
     */
    private static final String payContentTemplate = "{\"userContact\":\"%s\",\"chId\":\"%s\",\"payMethod\":\"%s\",\"prodId\":\"ANDYB\",\"prodName\":\"%s\",\"amount\":\"%.2f\",\"yyOper\":\"a\",\"source\":\"%s\",\"payUnit\":\"%s\",\"returnUrl\":\"%s\",\"userId\":\"%d\","
            + "\"category\":{\"source\":\"%s\",\"userAgent\":\"%s\",\"desc\":\"\",\"mac\":\"%s\",\"imei\":\"%s\",\"channelSource\":\"%s\",\"yyversion\":\"%s\"},"
            + "\"orderAddiInfo\":{\"appId\":\"%s\",\"hdid\":\"%s\"},\"notifyUrl\":\"%s\"}";

    /**
     * Channel ids returned by channelOf; both Alipay types share Zfb, and Vpay is the fallback for
     * any other type.
     */
    private static final String alipayChannel = "Zfb";
    private static final String unionPayChannel = "Unionpay";
    private static final String vpayChannel = "Vpay";
    private static final String weixinChannel = "Weixin";

    /**
     * Method names returned by methodOf; the three WapApp constants hold the same text, and Sms is
     * the fallback.
     */
    private static final String aliPayWapMethod = "WapApp";
    private static final String aliAppPayMethod = "WapApp";
    private static final String wapAdvanceMethod = "WapAdvance";
    private static final String smsMethod = "Sms";
    private static final String weixinWapMethod = "WapApp";

    /**
     * Every parse method searches for this marker and reads everything after its first occurrence
     * as the JSON payload.
     */
    private static final String dataPrefix = "data=";

    /**
     * Response field names read by all the parse methods with optString, so a missing field
     * becomes an empty string.
     */
    private static final String payUrlKey = "payUrl";
    private static final String statusCodeKey = "statusCode";
    private static final String statusMsgKey = "statusMsg";

    /**
     * Keys read by parseProductList into the ProductInfo fields of the same meaning.
     */
    private static final String productIdKey = "product_id";
    private static final String name = "name";
    private static final String date = "date";
    private static final String storeKey = "store";
    private static final String priceKey = "price";
    private static final String currencyCodeKey = "currency_code";

    /**
     * Filled by buildAliPayResultJson. The userId value is a string that itself holds the JSON
     * object {"yyuid":"<id>"}, which is why its quotes are escaped twice in the Java literal.
     */
    private static final String aliPayResultTemplate = "{\"chId\":\"%s\",\"payMethod\":\"%s\",\"resultStatus\":\"%s\",\"memo\":\"%s\",\"result\":\"%s\", \"userId\":\"{\\\"yyuid\\\":\\\"%s\\\"}\"}";

    /**
     * Check-sign endpoint: the base url, then the app id, then the 'sign=...&data=...' tail built
     * by buildCheckSignUrl.
     */
    private static final String checkSignUrlFormat = "%s/ut/ch/util/checkSign.do?appId=%s&%s";

    private static final String orderIdKey = "orderId";
    private static final String appOrderIdKey = "appOrderId";
    private static final String balanceKey = "balance";
    private static final String yyuidKey = "yyuid";

    /**
     * Balance endpoint and body used by buildBalanceQueryUrl; the body carries the user id through
     * %d.
     */
    private static final String balanceQueryUrlFormat = "%s/ut/yb/balance/query.do?appId=%s&%s";
    private static final String balanceQueryBodyTemplate = "{\"yyuid\":\"%d\"}";

    public PayUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Parsed balance response. code stays -1 unless parseBalance maps a statusCode, and uid and
     * balance come from the yyuid and balance fields.
     */
    public static class BalanceResult {
        int uid;
        double balance;
        int code = -1;
        String statusCode;
        String statusMsg;

        public BalanceResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Compares all five fields; a string field matches when both sides are null or equal by
         * String.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof BalanceResult))
                return false;
            BalanceResult other = (BalanceResult) o;
            if (uid != other.uid)
                return false;
            if (balance != other.balance)
                return false;
            if (code != other.code)
                return false;
            if (statusCode == null ? other.statusCode != null : !statusCode.equals(other.statusCode))
                return false;
            if (statusMsg == null ? other.statusMsg != null : !statusMsg.equals(other.statusMsg))
                return false;
            return true;
        }
        @Override
        public int hashCode() {
            final int prime = 31;
            // Starts from 372 plus uid and folds each later field in with multiplier 31. The
            // double is folded as the XOR of the high and low 32 bits of its bit pattern, the same
            // mix Double.hashCode uses.
            int result = 372 + uid;
            result = prime * result + code;
            long temp = Double.doubleToLongBits(balance);
            result = prime * result + (int) (temp ^ (temp >>> 32));
            result = prime * result + ((statusCode == null) ? 0 : statusCode.hashCode());
            result = prime * result + ((statusMsg == null) ? 0 : statusMsg.hashCode());
            return result;
        }
        @Override
        public String toString() {
            return "BalanceResult [uid=" + uid + ", balance=" + balance + ", code=" + code
                    + ", codeString=" + statusCode + ", statusMsg=" + statusMsg + "]";
        }
    }
    /**
     * Parsed recharge response; parseRecharge fills orderId from orderId, or from appOrderId when
     * orderId is empty.
     */
    public static class RechargeResult {
        String orderId;
        String payUrl;
        int code = -1;
        String statusCode;
        String statusMsg;

        public RechargeResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof RechargeResult))
                return false;
            RechargeResult other = (RechargeResult) o;
            if (code != other.code)
                return false;
            if (orderId == null ? other.orderId != null : !orderId.equals(other.orderId))
                return false;
            if (statusCode == null ? other.statusCode != null : !statusCode.equals(other.statusCode))
                return false;
            if (statusMsg == null ? other.statusMsg != null : !statusMsg.equals(other.statusMsg))
                return false;
            if (payUrl == null ? other.payUrl != null : !payUrl.equals(other.payUrl))
                return false;
            return true;
        }
        @Override
        public int hashCode() {
            final int prime = 31;
            // Seeds with 17 * 31 plus code, then folds orderId, statusCode, statusMsg and payUrl
            // in the order equals checks them; a null field adds 0.
            int result = 17 * prime + code;
            result = prime * result + ((orderId == null) ? 0 : orderId.hashCode());
            result = prime * result + ((statusCode == null) ? 0 : statusCode.hashCode());
            result = prime * result + ((statusMsg == null) ? 0 : statusMsg.hashCode());
            result = prime * result + ((payUrl == null) ? 0 : payUrl.hashCode());
            return result;
        }
        @Override
        public String toString() {
            return "RechargeResult [orderId=" + orderId + ", code=" + code + ", codeString="
                    + statusCode + ", statusMsg=" + statusMsg + ", payUrl=" + payUrl + "]";
        }
    }

    /**
     * Parsed order-verification response filled by parseVerifyOrder; code stays -1 until a
     * statusCode is mapped.
     */
    public static class VerifyOrderResult {
        String orderId;
        int code = -1;
        String statusCode;
        String statusMsg;

        public VerifyOrderResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof VerifyOrderResult))
                return false;
            VerifyOrderResult other = (VerifyOrderResult) o;
            if (code != other.code)
                return false;
            if (orderId == null ? other.orderId != null : !orderId.equals(other.orderId))
                return false;
            if (statusCode == null ? other.statusCode != null : !statusCode.equals(other.statusCode))
                return false;
            if (statusMsg == null ? other.statusMsg != null : !statusMsg.equals(other.statusMsg))
                return false;
            return true;
        }
        @Override
        public int hashCode() {
            final int prime = 31;
            // Same scheme as RechargeResult.hashCode, without a payUrl term.
            int result = 17 * prime + code;
            result = prime * result + ((orderId == null) ? 0 : orderId.hashCode());
            result = prime * result + ((statusCode == null) ? 0 : statusCode.hashCode());
            result = prime * result + ((statusMsg == null) ? 0 : statusMsg.hashCode());
            return result;
        }
        @Override
        public String toString() {
            return "VerifyOrderResult [orderId=" + orderId + ", code=" + code + ", codeString="
                    + statusCode + ", statusMsg=" + statusMsg + "]";
        }
    }

    /**
     * Three fields cut from an Alipay result string by parseAliPayResult; buildCheckSignUrl turns
     * them into JSON through buildAliPayResultJson.
     */
    public static class AliPayResult {
        String resultStatus;
        String memo;
        String result;

        public AliPayResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof AliPayResult))
                return false;
            AliPayResult other = (AliPayResult) o;
            if (resultStatus == null ? other.resultStatus != null : !resultStatus.equals(other.resultStatus))
                return false;
            if (memo == null ? other.memo != null : !memo.equals(other.memo))
                return false;
            if (result == null ? other.result != null : !result.equals(other.result))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 17 * prime + (resultStatus == null ? 0 : resultStatus.hashCode());
            result = prime * result + ((memo == null) ? 0 : memo.hashCode());
            // this.result is needed because the local int named result shadows the field.
            result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "AliPayResult [resultStatus=" + resultStatus + ", memo=" + memo + ", result=" + result + "]";
        }
    }

    /**
     * Parsed response of parseAliAppPayRechargeGetUrl; unlike RechargeResult it carries no order
     * id.
     */
    public static class AliAppPayRechargeResult {
        int code = -1;
        String statusCode;
        String payUrl;
        String statusMsg;

        public AliAppPayRechargeResult() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof AliAppPayRechargeResult))
                return false;
            AliAppPayRechargeResult other = (AliAppPayRechargeResult) o;
            if (code != other.code)
                return false;
            if (statusCode == null ? other.statusCode != null : !statusCode.equals(other.statusCode))
                return false;
            if (statusMsg == null ? other.statusMsg != null : !statusMsg.equals(other.statusMsg))
                return false;
            if (payUrl == null ? other.payUrl != null : !payUrl.equals(other.payUrl))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 17 * prime + code;
            result = prime * result + ((statusCode == null) ? 0 : statusCode.hashCode());
            result = prime * result + ((statusMsg == null) ? 0 : statusMsg.hashCode());
            result = prime * result + ((payUrl == null) ? 0 : payUrl.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "AliAppPayRechargeResult [code=" + code + ", codeString=" + statusCode + ", payUrl=" + payUrl + ", statusMsg=" + statusMsg
                    + "]";
        }
    }

    /**
     * Order query endpoint and body used by buildOrderQueryUrl; the order id is inserted into the
     * JSON as given.
     */
    private static final String queryUrlFormat = "%s/ut/query.do?appId=%s&%s";
    private static final String orderQueryBodyTemplate = "{\"orderId\":\"%s\"}";

    /**
     * URL-encodes with UTF-8, so {"a":1} becomes %7B%22a%22%3A1%7D. Empty input, as EmptyUtils
     * judges it, is logged and returned as an empty string. If encoding throws, the input comes
     * back unencoded.
     */
    static String encode(String data) {
        if (EmptyUtils.empty(data)) {
            MLogger.error("YYPayUtils", "YYPay YYPayUtils encode text is null");
            data = "";
        } else {
            try {
                return URLEncoder.encode(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                MLogger.error("YYPayUtils", "YYPay YYPayUtils encode exception: " + e);
            }
        }
        return data;
    }

    /**
     * Inverse of encode, with the same fallbacks. '+' decodes to a space, and %7B%22a%22%3A1%7D
     * becomes {"a":1}.
     */
    static String decode(String data) {
        if (EmptyUtils.empty(data)) {
            MLogger.error("YYPayUtils", "YYPay YYPayUtils decode text is null");
            data = "";
        } else {
            try {
                return URLDecoder.decode(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                MLogger.error("YYPayUtils", "YYPay YYPayUtils decode exception: " + e);
            }
        }
        return data;
    }

    /**
     * Compares pay types by identity. A null or unlisted type falls through to Vpay, and AliAppPay
     * gives Zfb just like AliaPay.
     */
    final static String channelOf(IPayCore.PayType type) {
        return type == IPayCore.PayType.AliaPay ? alipayChannel :
                type == IPayCore.PayType.UnionPay ? unionPayChannel :
                    type == IPayCore.PayType.AliAppPay ? alipayChannel :
                        type == IPayCore.PayType.WeiXin ? weixinChannel :
                            vpayChannel;
    }

    /**
     * AliaPay, AliAppPay and WeiXin all give WapApp, and UnionPay gives WapAdvance. Any other
     * type, null included, gives Sms.
     */
    final static String methodOf(IPayCore.PayType type) {
        return type == IPayCore.PayType.AliaPay ? aliPayWapMethod :
                type == IPayCore.PayType.UnionPay ? wapAdvanceMethod :
                    type == IPayCore.PayType.AliAppPay ? aliAppPayMethod :
                        type == IPayCore.PayType.WeiXin ? weixinWapMethod :
                            smsMethod;
    }

    // 1 = success, -2 = pending, -1 = failure
    final static int toResultCode(String statusCode) {
        // The match ignores case, so code_pending yields -2. Any other text, including the empty
        // string optString gives for a missing field, yields -1. A null argument throws
        // NullPointerException.
        return statusCode.equalsIgnoreCase("CODE_SUCCESS") ? 1 :
                statusCode.equalsIgnoreCase("CODE_PENDING") ? -2 :
                    -1;
    }

    /**
     * Returns null for null input. Otherwise each array element becomes one ProductInfo in array
     * order, and absent keys read as empty strings. On a JSON error the error is logged and the
     * products read so far are returned. Example: [{"name":"A","price":"6"}] gives one product
     * named A with price 6.
     */
    @SuppressWarnings("deprecation")
    public static List<ProductInfo> parseProductList(String products) {
        if (products == null)
            return null;
        List<ProductInfo> list = new ArrayList<ProductInfo>();
        try {
            JSONArray array = new JSONArray(products);
            final int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = array.getJSONObject(i);
                if (json == null)
                    continue;
                ProductInfo product = new ProductInfo();
                product.productId = json.optString(productIdKey);
                product.name = json.optString(name);
                product.date = json.optString(date);
                product.store = json.optString(storeKey);
                product.price = json.optString(priceKey);
                product.currencyCode = json.optString(currencyCodeKey);
                list.add(product);
            }
        } catch (JSONException e) {
            MLogger.errorWithFormat("YYPayUtils", "YYPay parseProductList JSONException error: %s", e);
        }
        return list;
    }

    /**
     * Returns the text after the first startString, up to the next endString after it, or up to
     * the end when endString is null. Example: 'memo=x;result=y' with 'memo=' and ';' gives 'x'.
     * If endString does not occur after the start, substring throws, the trace is printed and the
     * whole context comes back unchanged.
     */
    private static String extractBetween(String context, String startString, String endString) {
        if (context == null || startString == null)
            return "";
        final int startPos = context.indexOf(startString) + startString.length();
        try {
            if (endString != null) {
                final int endPos = context.indexOf(endString, startPos);
                context = context.substring(startPos, endPos);
            } else {
                context = context.substring(startPos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context;
    }

    static String userAgent() {
        // Android release 9 gives 'Android 9'; sent in the category.userAgent field.
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Returns null for empty input, an empty payload or invalid JSON. Otherwise it fills payUrl,
     * statusCode and statusMsg, and sets code through toResultCode.
     */
    public static AliAppPayRechargeResult parseAliAppPayRechargeGetUrl(String content) {
        AliAppPayRechargeResult result = null;
        if (!EmptyUtils.empty(content)) {
            content = PayUtils.decode(content);
            // The offset points just past the marker; in 'data={...}' the JSON starts at index 5.
            final int dataIndex = content.indexOf(dataPrefix) + dataPrefix.length();
            content = content.substring(dataIndex);
            if (!EmptyUtils.empty(content)) {
                try {
                    result = new AliAppPayRechargeResult();
                    JSONObject json = new JSONObject(content);
                    result.payUrl = json.optString(payUrlKey);
                    result.statusCode = json.optString(statusCodeKey);
                    result.code = PayUtils.toResultCode(result.statusCode);
                    result.statusMsg = json.optString(statusMsgKey);
                    MLogger.debug("YYPayUtils", "YYPay parseAliAppPayRechargeGetUrl code: %s, statusMsg: %s",
                                  result.statusCode, result.statusMsg);
                } catch (JSONException e) {
                    MLogger.errorWithFormat("YYPayUtils", "YYPay parseAliAppPayRechargeGetUrl JSONException error: %s", e);
                    // A half-filled result is dropped, so callers get null on any parse failure.
                    result = null;
                }
            }
        }
        return result;
    }

    public static AliPayResult parseAliPayResult(String content) {
        // Input has the form {resultStatus={...};memo={...};result={...}}; braces are stripped
        // and each field is read up to the next ';' (result runs to the end).
        final String key_resultStatus = "resultStatus=";
        final String key_memo = "memo=";
        final String key_result = "result=";
        final String key_end = ";";

        AliPayResult result = null;
        if (!EmptyUtils.empty(content)) {
            result = new AliPayResult();
            // Every brace is removed, including any inside the values themselves.
            content = content.replace("{", "").replace("}", "");

            // Example: 'resultStatus={A};memo={B};result={C}' is stripped to
            // 'resultStatus=A;memo=B;result=C', giving A, B and C.
            result.resultStatus = extractBetween(content, key_resultStatus, key_end);
            result.memo = extractBetween(content, key_memo, key_end);
            result.result = extractBetween(content, key_result, null);
            // Quotes in result are backslash-escaped so the value can sit inside the quoted result
            // field of aliPayResultTemplate.
            result.result = result.result.replace("\"", "\\\"");
        }
        return result;
    }

    /**
     * Always writes the AliAppPay channel and method (Zfb, WapApp) and the user id into the
     * template.
     */
    private static String buildAliPayResultJson(AliPayResult result, long currentUserId) {
        return String.format(aliPayResultTemplate, PayUtils.channelOf(IPayCore.PayType.AliAppPay), PayUtils.methodOf(IPayCore.PayType.AliAppPay), result.resultStatus,
                             result.memo, result.result, PayUtils.identityLong(currentUserId));
    }

    /**
     * Returns its argument unchanged.
     */
    static String passThrough(String data) {
        return data;
    }

    /**
     * Returns the id unchanged.
     */
    static long identityLong(long uid) {
        return uid;
    }

    /**
     * Process-wide debug switch, false until enableDebug is called; the atomic makes a write
     * visible to other threads.
     */
    private final static AtomicBoolean debugEnabled = new AtomicBoolean();

    public static void enableDebug(boolean isDebug) {
        debugEnabled.set(isDebug);
    }

    static boolean isDebugEnabled() {
        return debugEnabled.get();
    }

    /**
     * Key that signData passes to AuthSDK.cf. SIGN and DATA build the 'sign=<s>&data=<d>' query
     * tail that every URL builder appends.
     */
    private static final String signAppKey = "payplf";
    private static final String SIGN = "sign=%s&%s";
    private static final String DATA = "data=%s";

    /**
     * Signs the plain 'data=<json>' text, then URL-encodes the signature and the JSON separately,
     * so the signature covers the unencoded body. The URL ends in
     * '/ut/ch/util/checkSign.do?appId=<appId>&sign=<encoded sign>&data=<encoded json>'.
     */
    public static String buildCheckSignUrl(AliPayResult result, long currentUserId, String url, String appId) {
        final String jsonStr = PayUtils.buildAliPayResultJson(result, currentUserId);
        final String encodeJsonStr = PayUtils.encode(jsonStr);
        final String sign = signData(String.format(DATA, jsonStr));
        final String encodeSign = PayUtils.encode(sign);
        return String.format(checkSignUrlFormat, url, appId, String.format(SIGN, PayUtils.passThrough(encodeSign), String.format(DATA, encodeJsonStr)));
    }

    /**
     * Runs the text through SignUtils.prepareSignData and passes it with the 'payplf' key to
     * AuthSDK.cf, returning that call's result. Every URL builder here signs through this method.
     */
    public static String signData(String data) {
        return AuthSDK.cf(signAppKey, SignUtils.prepareSignData(data));
    }

    /**
     * Same decode, cut and null rules as parseAliAppPayRechargeGetUrl; reads orderId, statusCode
     * and statusMsg.
     */
    public static VerifyOrderResult parseVerifyOrder(String content) {
        VerifyOrderResult result = null;
        if (!EmptyUtils.empty(content)) {
            content = PayUtils.decode(content);
            final int dataIndex = content.indexOf(dataPrefix) + dataPrefix.length();
            content = content.substring(dataIndex);
            if (!EmptyUtils.empty(content)) {
                try {
                    result = new VerifyOrderResult();
                    JSONObject json = new JSONObject(content);
                    result.orderId = json.optString(orderIdKey);
                    result.statusCode = json.optString(statusCodeKey);
                    result.code = PayUtils.toResultCode(result.statusCode);
                    result.statusMsg = json.optString(statusMsgKey);
                } catch (JSONException e) {
                    MLogger.errorWithFormat("YYPayUtils", "YYPay parseVerifyOrder JSONException error: %s", e);
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Same decode, cut and null rules as the other parse methods; reads payUrl, order id,
     * statusCode and statusMsg.
     */
    public static RechargeResult parseRecharge(String content) {
        RechargeResult result = null;
        if (!EmptyUtils.empty(content)) {
            content = PayUtils.decode(content);
            final int dataIndex = content.indexOf(dataPrefix) + dataPrefix.length();
            content = content.substring(dataIndex);
            if (!EmptyUtils.empty(content)) {
                try {
                    result = new RechargeResult();
                    JSONObject json = new JSONObject(content);
                    result.payUrl = json.optString(payUrlKey);
                    result.statusCode = json.optString(statusCodeKey);
                    result.code = PayUtils.toResultCode(result.statusCode);
                    result.orderId = json.optString(orderIdKey);
                    // Some responses carry the id only as appOrderId, so an empty orderId falls
                    // back to it.
                    if (EmptyUtils.empty(result.orderId))
                        result.orderId = json.optString(appOrderIdKey);
                    result.statusMsg = json.optString(statusMsgKey);
                } catch (JSONException e) {
                    MLogger.errorWithFormat("YYPayUtils", "YYPay parseRecharge JSONException error: %s", e);
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Same decode, cut and null rules as the other parse methods; reads balance, yyuid, statusCode
     * and statusMsg.
     */
    public static BalanceResult parseBalance(String content) {
        BalanceResult result = null;
        if (!EmptyUtils.empty(content)) {
            content = PayUtils.decode(content);
            final int dataIndex = content.indexOf(dataPrefix) + dataPrefix.length();
            content = content.substring(dataIndex);
            if (!EmptyUtils.empty(content)) {
                try {
                    result = new BalanceResult();
                    JSONObject json = new JSONObject(content);
                    // optDouble yields NaN when balance is absent, and optInt yields 0 when yyuid
                    // is absent.
                    result.balance = json.optDouble(balanceKey);
                    result.uid = json.optInt(yyuidKey);
                    result.statusCode = json.optString(statusCodeKey);
                    result.code = PayUtils.toResultCode(result.statusCode);
                    result.statusMsg = json.optString(statusMsgKey);
                } catch (JSONException e) {
                    MLogger.errorWithFormat("YYPayUtils", "YYPay parseBalance JSONException error: %s", e);
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * For user 42 the body is {"yyuid":"42"}, the signed text is data={"yyuid":"42"}, and the URL
     * ends in '&sign=<encoded sign>&data=%7B%22yyuid%22%3A%2242%22%7D'.
     */
    public static String buildBalanceQueryUrl(long currentUserId, String url, String appId) {
        final String jsonStr = String.format(balanceQueryBodyTemplate, PayUtils.identityLong(currentUserId));
        final String encodeJsonStr = PayUtils.encode(jsonStr);
        final String sign = signData(String.format(DATA, jsonStr));
        final String encodeSign = PayUtils.encode(sign);
        return String.format(balanceQueryUrlFormat, url, appId, String.format(SIGN, encodeSign, String.format(DATA, encodeJsonStr)));
    }

    /**
     * Fills payContentTemplate with the order values and device details. unit must be non-null
     * because unit.name() is called. yyOper fills both source placeholders, and userId is written
     * through %d.
     */
    public static String getDataContent(String productName, double amount, IPayCore.PayUnit unit, String returnUrl,
            long currentUserId, String yyOper, IPayCore.PayType type, String userContact) {
        currentUserId = identityLong(currentUserId);
        // mac, imei and channel source are read through YYApp.context, while the version name and
        // the device id used as hdid go through AppConfig's app context.
        String mac = PhoneInfoUtil.getMac(YYApp.context);
        String imei = PhoneInfoUtil.getImei(YYApp.context);
        String channelSource = AppUtils.getChannelSource(YYApp.context);
        String yyVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        // Only WeiXin orders carry an app id; the others send an empty appId.
        String appId_WX = type == IPayCore.PayType.WeiXin ? "your_wechat_app_id" : "";
        // Locale.US keeps '.' as the decimal mark, so an amount of 12.5 is written as 12.50 on any
        // device locale.
        String content = String.format(Locale.US,
                             payContentTemplate,
                             userContact,
                             PayUtils.channelOf(type),
                             PayUtils.methodOf(type),
                             productName,
                             amount,
                             yyOper,
                             unit.name(),
                             returnUrl,
                             currentUserId,
                             yyOper,
                             PayUtils.userAgent(),
                             mac, imei, channelSource, yyVersion,
                             appId_WX, HiidoSDK.BL().getDeviceId(AppConfig.getInstance().getAppContext()),
                             PayUtils.callbackUrl);
        MLogger.debug("YYPayUtils", "YYPay getDataContent ret: %s", content);
        return content;
    }

    /**
     * Pay endpoint used by buildPayUrl.
     */
    private static final String payUrlFormat = "%s/ut/pay.do?appId=%s&%s";
    private static final String payBodyTemplate = "{\"userContact\":\"%s\",\"chId\":\"%s\",\"payMethod\":\"%s\",\"prodId\":\"ANDYB\",\"prodName\":\"%s\",\"amount\":\"%.2f\",\"yyOper\":\"a\",\"source\":\"%s\",\"payUnit\":\"%s\",\"returnUrl\":\"%s\",\"userId\":\"%d\","
            + "\"category\":{\"source\":\"%s\",\"userAgent\":\"%s\",\"desc\":\"\",\"mac\":\"%s\",\"imei\":\"%s\",\"channelSource\":\"%s\",\"yyversion\":\"%s\"}}";

    /**
     * Takes a ready JSON body, signs it as 'data=<data>' before encoding, and appends the encoded
     * signature and body after '/ut/pay.do?appId=<appId>&'.
     */
    public static String buildPayUrl(String data, String url, String appId) {
        final String encodeData = PayUtils.encode(data);
        final String sign = signData(String.format(DATA, data));
        final String encodeSign = PayUtils.encode(sign);
        return String.format(payUrlFormat, url, appId, String.format(SIGN, PayUtils.passThrough(encodeSign), String.format(DATA, encodeData)));
    }

    /**
     * Wraps the order id in orderQueryBodyTemplate, then signs and encodes it like the other
     * builders, targeting '/ut/query.do'.
     */
    public static String buildOrderQueryUrl(String orderId, String url, String appId) {
        final String jsonStr = String.format(orderQueryBodyTemplate, orderId);
        final String encodeJsonStr = PayUtils.encode(jsonStr);
        final String sign = signData(String.format(DATA, jsonStr));
        final String encodeSign = PayUtils.encode(sign);
        return String.format(queryUrlFormat, url, appId, String.format(SIGN, encodeSign, String.format(DATA, encodeJsonStr)));
    }
}
