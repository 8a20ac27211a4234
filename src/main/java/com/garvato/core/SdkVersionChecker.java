/*
 * Asks the server at UriConfig.LAST_SDK_URL for the newest SDK version name and compares it with
 * the local version, and separately returns the local version as a string. checkSdkVersion only
 * builds a response callback and an error callback and hands both to HttpManager. The callbacks
 * run later, so the method returns before any reply arrives and gives its caller no result.
 */
package com.garvato.core;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.utils.RequestParamsFactory;

/**
 * 向服务器查询最新的 SDK 版本，并与当前 SDK 版本比较。
 */
public class SdkVersionChecker {

    /**
     * These keys describe the expected reply shape: an int "code" and a "data" object holding the
     * "sdkVersion" string.
     */
    private static final  String CODE_KEY = "code";
    private static final  String SDK_VERSION_KEY = "sdkVersion";
    private static final String DATA = "data";

    public static void checkSdkVersion(final Context context) {
        // Returns at once when the setting is Product and a context is given. The request is
        // therefore sent for any other setting, or when context is null.
        if(Env.getEnvInstance().getUriSetting() == EnvUriSetting.Product && context != null) {
            return;
        }

        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(String json) {
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject root = jsonParser.parse(json).getAsJsonObject();
                    // Gson's get returns null for a missing "code" key, so this call then throws;
                    // the catch below turns that into a log line.
                    int code = root.get(CODE_KEY).getAsInt();
                    // Only -1 is treated as a server error. Any other code, 0 or not, goes on to
                    // read "data".
                    if(code != -1) {
                        JsonObject data = root.getAsJsonObject(DATA);
                        if (data != null) {
                            String sdkVersionName = data.get(SDK_VERSION_KEY).getAsString();
                            // The comparison below needs both versions to parse to non-null
                            // objects; if either is null, nothing further happens.
                            AppInfo.Version lastSdkVersion = AppInfo.parseVersion(sdkVersionName);
                            AppInfo.Version currentSdkVersion = AppInfo.getLocalVersion(context);
                            if (lastSdkVersion != null && currentSdkVersion != null
                                    && lastSdkVersion.isNewerThan(currentSdkVersion)) {
                                // 有更新的 SDK 版本时不做处理
                            }
                        }
                    }else {
                        MLogger.warn("[checkSdkVersion]","[onErrorResponse].error.code=" + code);
                    }
                }catch(Throwable e) {
                    // Catching Throwable keeps malformed JSON, missing keys or wrong value types
                    // from escaping into the HTTP library's callback.
                    MLogger.warn("[checkSdkVersion]","[onResponse].error=" + e);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError requestError) {
                MLogger.warn("[checkSdkVersion]","[onErrorResponse].error=" + requestError);
                //error,do nothing
            }
        };
        RequestParams requestParams = RequestParamsFactory.createDefaultParams();
        // The reply goes to responseListener and a failed request to errorListener, which only
        // logs it.
        HttpManager.getInstance().submitStringRequest(UriConfig.LAST_SDK_URL, requestParams, responseListener, errorListener);
    }

    public static String getSdkVersionName() {
        // Uses the application context held by AppConfig instead of a caller's context, so it
        // needs no argument but relies on AppConfig already holding one.
        AppInfo.Version currentSdkVersion = AppInfo.getLocalVersion(AppConfig.getInstance().getAppContext());
        return currentSdkVersion.toVersionString();
    }
}
