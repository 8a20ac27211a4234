package com.yy.certify.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dodola.rocoo.Hack;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.yy.certify.YYCertifyCallback;
import com.yy.certify.YYCertifyConfig;
import com.yy.certify.YYCertifyType;
import com.yy.certify.YYCertifyUserInfo;
import com.yy.certify.js.GSonUtil;
import com.yy.certify.js.JavaScriptInterface;
import com.yy.certify.js.UIApiModule;
import com.yy.certify.utils.Base64Utils;
import com.yy.certify.utils.ImageUtils;
import com.yy.certify.utils.YYSDKLog;
import com.zmxy.ZMCertification;
import com.zmxy.ZMCertificationListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YYCertifyClient implements ZMCertificationListener {

    private Activity mActivity;
    private WebView mWebView;
    private CertifyWebViewClient mWebViewClient;
    private YYCertifyCallback mCallback;

    /**
     * Path of the entry page, appended to mHost by loadCertifyUrl.
     */
    private static final String URL_CERTIFY = "p/realnameMix/m/index.do";
    ////////////////////////////////////////////////
    //////////////// VARIABLES /////////////////////
    ////////////////////////////////////////////////

    //认证域名
    private String mHost = "https://aq.certify.example/";

    /**
     * Production and test hosts; setTestEnv copies one of them into mHost, which starts out equal
     * to the production host.
     */
    private static final String HOST_CERTIFY = "https://aq.certify.example/";
    private static final String HOST_CERTIFY_TEST = "https://aqtest.certify.example/";

    /**
     * Path of the result page, appended to mHost by loadResultUrl.
     */
    private static final String URL_CHECK_RESULT = "p/realnameResult/m/index.do";

    /**
     * Created on the first init call and reused on later calls, so its UIApiModule stays bound to
     * this client.
     */
    private JavaScriptInterface mJSInterface = null;

    private YYCertifyConfig mConfig = null;

    // 设备数据
    private String mDeviceData = "";

    /**
     * Copied from mConfig in init and sent unencoded as the version query parameter.
     */
    private String mVersion = "";

    private String mAppid = "";
    /**
     * Copied from mConfig in init and sent as certifyReturnUrl with Uri.encode on both the entry
     * and result pages.
     */
    private String mCertifyRetUrl = "";
    /**
     * Set from the appOrderId field in startZmCerticate, or set to "" when that field is absent,
     * and sent unencoded as the params query value of the result page.
     */
    private String mAppOrderId = "";


    //传给前端的认证类型，多个用逗号分隔
    private String mSupportedCertifyType = "";
    /**
     * Key licence from the config, passed as the last InputData argument in openTencentFace.
     */
    private String mTencentKeyLicence = "";
    /**
     * Non-empty only between a ZMCertification start, or a setZmxyAppid call, and the next
     * loadResultUrl, which sends it once as zmxyAppId and then clears it.
     */
    private String mZmxyAppid = "";

    // 回调JS的地址
    private static final String RESULT_TO_WEB_STRING = "javascript:try{window.unifiedResultToWeb('%s','{\"code\":\"%s\",\"message\":\"%s\",\"data\":[%s]}');}catch(e){if(console)console.log(e)}";

    //选择的认证类型
    private String mCertifyType = "";

    /**
     * Singleton from ZMCertification.getInstance(), kept so onFinish can detach this listener; it
     * is null until a ZMCertification flow has started.
     */
    private ZMCertification zmCertification = null;

    public YYCertifyClient() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Gson fills these fields by name from the JSON text in the certifyUrl field; a field missing
     * from that JSON keeps its "" default.
     */
    private class CreditUserInfo {
        public String zmxyAppId = "";
        public String zmxyBizNo = "";
        public String zmxyMerchantNo = "";

        private CreditUserInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Target of Gson parsing for the face-verification request; each field feeds one InputData
     * argument in openTencentFace, and clientIp is sent with an "ip=" prefix.
     */
    private class TencentUserInfo {
        public String openApiOrderNo = "";
        public String openApiAppVersion = "";
        public String openApiSign = "";
        public String openApiUserId = "";
        public String openApiNonce = "";
        public String openApiAppId = "";
        public String clientIp = "";

        private TencentUserInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    ////////////////////////////////////////////////
    ///////////////// METHODS //////////////////////
    ////////////////////////////////////////////////

    public void init(YYCertifyCallback callback, WebView webView, Activity activity) {

        //获取sdk中用于认证的WebView
        mWebView = webView;
        mActivity = activity;
        mCallback = callback;
        mWebViewClient = new CertifyWebViewClient(mWebView);
        mWebView.setWebViewClient(mWebViewClient);

        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.requestFocusFromTouch();

        // The bridge is registered under the name the interface reports, so page scripts can reach
        // it only after init has run.
        if (mJSInterface == null) {
            this.mJSInterface = new JavaScriptInterface(mWebView);
            mJSInterface.addApiModule(new UIApiModule(this));
        }
        mWebView.addJavascriptInterface(mJSInterface, mJSInterface.getName());

        // mConfig is read without a null check, so setConfig must be called before init or this
        // line throws.
        mAppid = mConfig.appid;
        mDeviceData = mConfig.deviceData;
        mVersion = mConfig.version;
        mCertifyRetUrl = mConfig.certifyRetUrl;
        mSupportedCertifyType = "";
        // A null supportedCertifyType list leaves the list empty, which loadCertifyUrl then sends
        // as faceCertAllowed=0.
        if (mConfig.supportedCertifyType != null) {
            for (YYCertifyType certifyType : mConfig.supportedCertifyType) {
                if ((certifyType == YYCertifyType.CERTIFY_TYPE_ALIPAYONE && hasAliPay()) ||
                        (certifyType != YYCertifyType.CERTIFY_TYPE_ALIPAYONE)) {
                    // Joins the type texts with commas and puts no comma before the first entry,
                    // so [A, B] gives "A,B".
                    if (mSupportedCertifyType.equals("")) {
                        mSupportedCertifyType = mSupportedCertifyType + certifyType.text;
                    } else {
                        mSupportedCertifyType = mSupportedCertifyType + "," + certifyType.text;
                    }
                }
            }
        }
        mTencentKeyLicence = mConfig.tencentKeyLicence;
    }

    /**
     * Stores the reference only; nothing is read from it until init.
     */
    public void setConfig(YYCertifyConfig config) {
        //保存配置项
        mConfig = config;
    }

    /**
     * Picks the host for the load*Url calls that follow, so it takes effect only if called before
     * they build their URLs.
     */
    public void setTestEnv(boolean env) {
        if (env) {
            mHost = HOST_CERTIFY_TEST;
        } else {
            mHost = HOST_CERTIFY;
        }
    }

    public boolean hasAliPay() {
        PackageManager packageManager = mWebView.getContext().getPackageManager();
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(it, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    public void setZmxyAppid(String id) {
        mZmxyAppid = id;
    }

    /**
     * Builds the entry-page URL from the config values copied in init and the ticket and uid
     * returned by the callback, then loads it on the UI thread.
     */
    public void loadCertifyUrl() {
        YYCertifyUserInfo userInfo = mCallback.onRequestUserInfo();

        // faceCertAllowed is 1 when at least one certification type survived the filter in init,
        // and 0 when the list is empty.
        int isSupportCertifyType = 1;

        if (mSupportedCertifyType.equals("")) {
            isSupportCertifyType = 0;
        }

        // Only ticket, deviceData and certifyReturnUrl go through Uri.encode. appid, yyuid,
        // version and the comma-joined sourceType are inserted as they are.
        String url = mHost + URL_CERTIFY + "?"
                + "appid=" + this.mAppid
                + "&ticket=" + Uri.encode(userInfo.ticket)
                + "&ticketAppid=5060"
                + "&ticketType=0"
                + "&deviceData=" + Uri.encode(this.mDeviceData)
                + "&yyuid=" + userInfo.uid
                + "&version=" + this.mVersion
                + "&faceCertAllowed=" + isSupportCertifyType
                + "&useNewZmxy=true"
                + "&sourceType=" + this.mSupportedCertifyType
                + "&certifyReturnUrl=" + Uri.encode(this.mCertifyRetUrl)
                + "&auto=true";

        YYSDKLog.info("loadCertifyUrl, url:" + url);
        loadUrl(url);
    }

    /**
     * Loads the result page after a flow ends; cancel=true adds authResult=-1, which onFinish and
     * the face-verification callbacks use for cancellation and failure alike.
     */
    public void loadResultUrl(boolean cancel) {
        YYCertifyUserInfo userInfo = mCallback.onRequestUserInfo();

        String retParams = "";

        if (cancel) {
            retParams = "&authResult=-1";
        }

        String zmxyParams = "";
        // zmxyAppId is appended only when startZmCerticate or setZmxyAppid has set a non-empty id.
        if (!mZmxyAppid.equals("")) {
            zmxyParams = "&zmxyAppId=" + mZmxyAppid;
        }

        String url = mHost + URL_CHECK_RESULT + "?"
                + "appid=" + this.mAppid
                + "&ticket=" + Uri.encode(userInfo.ticket)
                + "&ticketAppid=5060"
                + "&ticketType=0"
                + "&yyuid=" + userInfo.uid
                + "&params=" + this.mAppOrderId
                + "&useNewZmxy=true"
                + "&sourceType=" + this.mSupportedCertifyType
                + "&resultType=1"
                + retParams
                + zmxyParams
                + "&certifyReturnUrl=" + Uri.encode(this.mCertifyRetUrl)
                + "&auto=true";

        // Clears the id right after the URL is built, so a later result page for another flow does
        // not carry it.
        mZmxyAppid = "";
        YYSDKLog.info("loadResultUrl, url:" + url);
        loadUrl(url);
    }

    /**
     * WebView calls are posted to the UI thread because callers such as the worker thread in
     * loadPhoto are off it. The view's context is cast to Activity, so the WebView must have been
     * created with an Activity context.
     */
    public void loadUrl(final String url) {
        // After release sets mWebView to null, this returns without doing anything, and a null url
        // is also ignored.
        if (mWebView != null && url != null) {

            ((Activity) mWebView.getContext()).runOnUiThread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // Any exception thrown by loadUrl is swallowed, so a failed load is not
                    // reported to the caller.
                    try {
                        mWebView.loadUrl(url);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Tears down in order: the JS bridge, then the weak WebView reference in the client, then the
     * view itself, which is detached from its parent before destroy().
     */
    public void release() {
        if (mWebView != null &&
                mJSInterface != null) {
            mJSInterface.release();
        }
        if (mWebViewClient != null) {
            mWebViewClient.destory();
        }

        if (mWebView != null) {
            // The view is removed from its parent before destroy() so that no layout keeps a
            // destroyed view attached.
            final ViewGroup viewgroup = (ViewGroup) mWebView.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(mWebView);
            }
            mWebView.destroy();
            // Nulling the field turns later loadUrl calls into no-ops.
            mWebView = null;
        }
    }

    /**
     * load 图片，转base64
     */
    public void loadPhoto(final int type, final String filePath) {

        // Decoding and compressing run on a new thread so the caller's thread is not blocked;
        // loadUrl moves the final script call back to the UI thread.
        Thread t = new Thread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                StringBuilder arrStr = new StringBuilder();

                // Code "2" is sent when there is no image and "1" with the image object.
                String code = "2";
                String message = "";

                // An empty path skips decoding and sends code "2". A null filePath would throw
                // here and end the thread without any reply to the page.
                if (filePath.isEmpty()) {
                    arrStr.append("[]");
                } else {
                    // The image is downsampled using 1280x720 as the target size before encoding;
                    // a null result means it could not be read or encoded.
                    JSONObject json = handleImageToBase64(filePath, 1280, 720);
                    if (json == null) {
                        arrStr.append("[]");
                    } else {
                        // Code "1" is used only when a JSON object with the base64 thumbnail was
                        // built.
                        code = "1";
                        arrStr.append(json.toString());
                    }
                }


                // The escaped text fills the data:[%s] slot, so no image sends data [[]] and
                // a photo sends data [{...}]. Only data is escaped; code and message are fixed
                // literals here. type fills the first argument of unifiedResultToWeb and is the
                // value passed to onOpenCameraOrAlbumCommon.
                String url = String
                        .format(RESULT_TO_WEB_STRING, type, code, message,
                                escapeJsStringLiteral(arrStr.toString()));

                YYSDKLog.info("loadphoto url:" + url);
                loadUrl(url);
            }
        });
        t.start();
    }

    /**
     * 转义文本，使其可放入JS单引号字符串中
     */
    private static String escapeJsStringLiteral(String s) {
        // Escapes each character so the text can sit inside the single-quoted second argument of
        // unifiedResultToWeb, whose JSON already uses double quotes. The extra 16 characters of
        // capacity leave room for a few escapes before the buffer grows.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash is doubled in the same pass as the quote escapes, so the backslashes
            // those escapes add are not escaped again. For example, a'b becomes a\'b, and a\b
            // becomes a\\b.
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c < 0x20 || c == '%' || c == '<' || c == '>'
                    || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 把图片转成base64
     */
    private JSONObject handleImageToBase64(String imgPath, int dstWidth, int dstHeight) {
        // Returns {"thumbnail": base64 image, "localFileName": path}, or null for a null or empty
        // path or when a step fails before the object is built.
        JSONObject json = null;
        Bitmap bmp = null;
        if (imgPath != null && !imgPath.isEmpty()) {
            ByteArrayOutputStream baos = null;
            try {
                String blackBase64 = null;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode with inJustDecodeBounds only fills opts.outWidth and
                // opts.outHeight and allocates no pixels; those bounds let ImageUtils choose
                // inSampleSize for the real decode.
                opts.inJustDecodeBounds = true;
                bmp = BitmapFactory.decodeFile(imgPath, opts);
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = ImageUtils.calculateImageSize(opts, dstWidth, dstHeight);
                baos = new ByteArrayOutputStream();
                // decodeFile returns null for a file it cannot decode, and the compress call below
                // then throws into the catch block, so the method returns null.
                bmp = BitmapFactory.decodeFile(imgPath, opts);
                String extension = null;
                // Without a dot, lastIndexOf gives -1 and the whole path becomes the "extension".
                // For example, /a/b yields "/a/b", which is not jpg or jpeg, so the image is
                // written as PNG.
                int startIndex = imgPath.lastIndexOf(".");//查找路径里最后一个.的位置
                // A path ending in "." leaves the extension null, which also selects PNG.
                if (startIndex + 1 < imgPath.length()) {
                    extension = imgPath.substring(startIndex + 1, imgPath.length());
                }
                // Only a .jpg or .jpeg extension, checked case-insensitively, is re-encoded as
                // JPEG at quality 80. For example, photo.JPG gives JPEG and photo.heic gives PNG.
                // Android ignores the quality value for PNG.
                if (extension == null || extension.isEmpty()
                        || (!extension.equalsIgnoreCase("jpg") && !extension
                        .equalsIgnoreCase("jpeg"))) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);
                } else {//jpg/jpeg文件用JPEG压缩
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                }
                blackBase64 = Base64Utils.encodeToString(baos.toByteArray(), 2);
                json = new JSONObject();
                json.put("thumbnail", blackBase64);
                json.put("localFileName", imgPath);
                baos.close();
                bmp.recycle();
            } catch (Throwable e) {
                // Any Throwable, including OutOfMemoryError while decoding, is caught here. The
                // stream is closed and the bitmap recycled, and the error is not rethrown.
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e2) {
                        YYSDKLog.info(
                              "[handleImageToBase64].IOException=" + e2.getMessage());
                    }
                }
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        } else {
            YYSDKLog.info(
                  "[handleImageToBase64].imgPath is null");

        }
        return json;
    }

    public void setNavigationBar(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject conet = json.optJSONObject("title");
        } catch (JSONException e) {
            YYSDKLog.info("setPullRefreshEnable error:" + e.getMessage());
        }


    }

    /**
     * isRefresh	Bool
     * {isRefresh: true}
     */
    public void setPullRefreshEnable(String jsonStr) {

        try {
            JSONObject json = new JSONObject(jsonStr);
            boolean isRefresh = json.getBoolean("isRefresh");
        } catch (JSONException e) {
            YYSDKLog.info("setPullRefreshEnable error:" + e.getMessage());
        }
    }

    /**
     * Reads only the last known fix, with no new location request, and prefers the network
     * provider over GPS among the enabled providers. It uses mActivity and assumes location
     * permission is granted.
     */
    @SuppressLint("MissingPermission")
    private String getLocation() {
        String strLocation;
        //Get the location manager
        LocationManager locationManager = (LocationManager) mActivity
                .getSystemService(Context.LOCATION_SERVICE);
        String bestProvider = null;
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            bestProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            bestProvider = LocationManager.GPS_PROVIDER;
        }

        // With no enabled network or GPS provider, or no cached fix, the result is "", which is
        // passed on as the location argument of InputData.
        if (bestProvider != null) {
            //Get the current location from the input provider
            Location location = locationManager.getLastKnownLocation(bestProvider);
            if (location != null) {
                String sLatitude = Double.toString(location.getLatitude());
                String sLongitude = Double.toString(location.getLongitude());
                // For example, latitude 31.2 and longitude 121.5 give "lgt=121.5;lat=31.2", with
                // the longitude first.
                strLocation = "lgt=" + sLongitude + ";lat=" + sLatitude;
            } else {
                strLocation = "";
            }
        } else {
            strLocation = "";
        }
        return strLocation;
    }

    public boolean startZmCerticate(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);

            // For the two SDK types, certifyUrl holds JSON text that is parsed below rather than a
            // URL; optString yields "" for any missing field.
            String certifyUrl = json.optString("certifyUrl");
            // Kept for the result page, which sends it as params after the flow ends.
            mAppOrderId = json.optString("appOrderId");
            String idName = json.optString("idname");
            String idNum = json.optString("idnum");

            mCertifyType = json.optString("sdkType");

            YYSDKLog.info("zmCerticate appOrderId:" + mAppOrderId + ", certifyType:" + mCertifyType);

            if (mCertifyType.equals(YYCertifyType.CERTIFY_TYPE_ALIPAYONE.text)) {
                if (!hasAliPay()) {
                    YYSDKLog.info("zmCerticate failed, no alipay");
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                StringBuilder builder = new StringBuilder();
                builder.append("alipays://platformapi/startapp?");
                builder.append("appId=20000067&url=");
                builder.append(URLEncoder.encode(certifyUrl));
                Uri data = Uri.parse(builder.toString());
                intent.setData(data);
                mWebView.getContext().startActivity(intent);
                YYSDKLog.info("zmCerticate uri:" + builder.toString());
            } else if (mCertifyType.equals(YYCertifyType.CERTIFY_TYPE_ZHIMA_SDK.text)) {
                // The JSON in certifyUrl supplies the app id, biz number and merchant number. The
                // app id is stored so the next result page sends it as zmxyAppId.
                CreditUserInfo userInfo = GSonUtil.getGSon().fromJson(certifyUrl, CreditUserInfo.class);
                mZmxyAppid = userInfo.zmxyAppId;
                zmCertification = ZMCertification.getInstance();
                // The listener is set before starting so that onFinish reaches this client;
                // onFinish removes it again.
                zmCertification.setZMCertificationListener(this);
                zmCertification.startCertification(mActivity, userInfo.zmxyBizNo, userInfo.zmxyMerchantNo, null);
                YYSDKLog.info("zmCerticate bizNo:" + userInfo.zmxyBizNo + ", merchantNo:" + userInfo.zmxyMerchantNo + ", zmxyAppid:" + userInfo.zmxyAppId);
            } else if (mCertifyType.equals(YYCertifyType.CERTIFY_TYPE_TENCENT_SDK.text)) {
                // Builds InputData from the parsed JSON and the idname and idnum fields, then
                // starts the login and verification steps of the face SDK.
                TencentUserInfo userInfo = GSonUtil.getGSon().fromJson(certifyUrl, TencentUserInfo.class);
                openTencentFace(userInfo, idName, idNum);
                YYSDKLog.info("zmCerticate openApiOrderNo:" + userInfo.openApiOrderNo + ", openApiUserId:" + userInfo.openApiUserId);
            } else {
                // Any sdkType other than the three known texts starts nothing.
                return false;
            }
        } catch (Exception e) {
            // Covers JSON parse errors, Gson errors and a failed startActivity, so none of them
            // reach the caller.
            YYSDKLog.info("zmCerticate error:" + e.getMessage());
            return false;
        }

        return true;
    }

    public void popViewController(String jsonStr) {
    }

    public void share(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            String title = json.optString("title");
            String content = json.optString("content");
            String url = json.optString("shareUrl");
        } catch (JSONException e) {
            YYSDKLog.info("setPullRefreshEnable error:" + e.getMessage());
        }
    }

    public void openCameraOrAlbumCommon(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // optInt returns 0 when type is missing or not numeric, and that value is forwarded as
            // is; the same value later fills the first argument of unifiedResultToWeb in
            // loadPhoto.
            int type = json.optInt("type");

            mCallback.onOpenCameraOrAlbumCommon(type);
        } catch (JSONException e) {
            YYSDKLog.info("openCameraOrAlbumCommon error:" + e.getMessage());
        }
    }

    private class CertifyWebViewClient extends WebViewClient {

        //使用WeakReference保存webview的引用
        private WeakReference<WebView> mWebViewHolder;

        /**
         * A null view leaves mWebViewHolder null and only logs a message.
         */
        CertifyWebViewClient(WebView webView) {
            if (webView != null) {
                mWebViewHolder = new WeakReference<>(webView);
            } else {
                YYSDKLog.info("YYSecWebViewClient must create with a webview not nullable.");
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Clears the weak reference only if the view is still reachable; the view itself is
         * destroyed in release.
         */
        public void destory() {
            WebView webView = mWebViewHolder.get();
            if (webView != null) {
                mWebViewHolder.clear();
            }
        }

        private void safetyLoadUrl(final WebView webView, final String url) {
            if (webView != null && url != null) {
                ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        try {
                            webView.loadUrl(url);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && !url.startsWith("http")) {
                if (url.startsWith("alipays://")) {
                    YYSDKLog.info("shouldOverrideUrlLoading, url:" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri data = Uri.parse(url);
                    intent.setData(data);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        YYSDKLog.info("start alipays error " + e.toString());
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * ZMCertification callback. A cancelled run and a run that did not pass are treated the same
     * way: the result page gets authResult=-1 and the callback receives false. Only isPassed
     * without cancel reports true. errorCode is only logged.
     */
    @Override
    public void onFinish(boolean isCancel, boolean isPassed, int errorCode) {
        // Detaches this listener from the shared ZMCertification instance first, so a later flow
        // does not deliver events to a stale listener.
        zmCertification.setZMCertificationListener(null);

        YYSDKLog.info("zmcert sdk callback, isCancel=" + isCancel + ", isPassed=" + isPassed + ", errcode=" + errorCode);
        // The result page starts loading before the host callback runs, so the WebView is already
        // moving to the result when onCertifyResult is called.
        if (isCancel) {
            loadResultUrl(true);
            mCallback.onCertifyResult(false);
        } else {
            if (isPassed) {
                loadResultUrl(false);
                mCallback.onCertifyResult(true);
            } else {
                loadResultUrl(true);
                mCallback.onCertifyResult(false);
            }
        }
    }

    /**
     * Verification runs in two asynchronous steps: init logs in with the request data, and only
     * onLoginSuccess starts the face check. Each outcome ends in exactly one loadResultUrl call
     * and one onCertifyResult call.
     */
    public void openTencentFace(TencentUserInfo userInfo, String idName, String idNum) {
        //初始化操作
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
              idName,
              "01",
              idNum,
              userInfo.openApiOrderNo,
              "ip=" + userInfo.clientIp,
              getLocation(),
              userInfo.openApiAppId,
              userInfo.openApiAppVersion,
              userInfo.openApiNonce,
              userInfo.openApiUserId,
              userInfo.openApiSign,
              FaceVerifyStatus.Mode.REFLECTION,
              mTencentKeyLicence
        );

        // The Bundle carries the serialized InputData under "inputData", together with the two
        // video flags read by the SDK.
        Bundle equestData = new Bundle();
        equestData.putSerializable("inputData", inputData);
        equestData.putBoolean("videoUpload", true);
        equestData.putBoolean("videoCheck", false);

        WbCloudFaceVerifySdk.getInstance().init(mActivity, equestData, new WbCloudFaceVeirfyLoginListner() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLoginSuccess() {
                YYSDKLog.info("onLoginSuccess");
                // Started only after a successful login, with mActivity as the host activity.
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(mActivity,
                      new WbCloudFaceVeirfyResultListener() {
                          {
                              if (Boolean.FALSE) {
                                  System.out.println(Hack.class);
                              }
                          }

                          @Override
                          public void onFinish(WbFaceVerifyResult result) {
                              // A null result, a failed result with an error, and a failed result
                              // without one all fall through to the shared failure handling at the
                              // end.
                              if (result != null) {
                                  if (result.isSuccess()) {
                                      YYSDKLog.info("刷脸成功! "
                                            + "Sign=" + result.getSign()
                                            + "; liveRate=" + result.getLiveRate()
                                            + "; similarity=" + result.getSimilarity()
                                      );

                                      // Success reports true and returns early, so the failure
                                      // lines below are skipped.
                                      loadResultUrl(false);
                                      mCallback.onCertifyResult(true);
                                      return;
                                  } else {
                                      WbFaceError error = result.getError();
                                      if (error != null) {
                                          YYSDKLog.info("刷脸失败！domain=" + error.getDomain()
                                                + " ;code= " + error.getCode()
                                                + " ;desc=" + error.getDesc()
                                                + ";reason=" + error.getReason());
                                          if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                              YYSDKLog.info("对比失败，liveRate=" + result.getLiveRate()
                                                    + "; similarity=" + result.getSimilarity());
                                          }
                                      } else {
                                          YYSDKLog.info("sdk返回error为空！");
                                      }
                                  }
                              } else {
                                  YYSDKLog.info("sdk返回结果为空！");
                              }

                              // Shared failure path: the result page gets authResult=-1 and the
                              // callback receives false.
                              loadResultUrl(true);
                              mCallback.onCertifyResult(false);
                          }

                      }
                );
            }

            @Override
            public void onLoginFailed(WbFaceError wbFaceError) {
                YYSDKLog.info("onLoginFailed!");
                if (wbFaceError != null) {
                    YYSDKLog.info("登录失败！domain=" + wbFaceError.getDomain()
                          + " ;code= " + wbFaceError.getCode()
                          + " ;desc=" + wbFaceError.getDesc()
                          + ";reason=" + wbFaceError.getReason());
                } else {
                    YYSDKLog.info("sdk返回error为空！");
                }

                // A failed login never starts the face check and is reported the same way as a
                // failed verification.
                loadResultUrl(true);
                mCallback.onCertifyResult(false);
            }
        });

    }

}
