/*
 * Builds the common query parameters attached to HTTP requests: device, app, network and user
 * identifiers. getCommonParams creates a fresh DefaultRequestParams on each call. It takes
 * unchanging device values from a lazily created static ParamsCache and recomputes the carrier,
 * network type, uid and hdid every time. The create and get aliases all return getCommonParams(),
 * and getPhoneModel returns getDeviceModel().
 */
package com.garvato.core.utils;

import android.os.Build;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

/**
 * the factory class to generate request params
 */
public class RequestParamsFactory {
    /**
     * Created on the first getCommonParams call and kept in this static field; its getters cache
     * each value once it is non-empty.
     */
    private static ParamsCache paramsCache;

    public RequestParamsFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Any throwable stops filling at that point and returns the params put so far, so later keys
     * such as uid, imei, mac or hdid can be missing.
     */
    // Other names callers use for getCommonParams.
    public static RequestParams create() { return getCommonParams(); }
    public static RequestParams createCommonParams() { return getCommonParams(); }
    public static RequestParams createDefault() { return getCommonParams(); }
    public static RequestParams createDefaultParams() { return getCommonParams(); }
    public static RequestParams createParams() { return getCommonParams(); }
    public static RequestParams createRequestParams() { return getCommonParams(); }
    public static RequestParams defaultParams() { return getCommonParams(); }
    public static RequestParams getDefaultParams() { return getCommonParams(); }
    public static RequestParams getDefaultRequestParams() { return getCommonParams(); }
    public static RequestParams newRequestParams() { return getCommonParams(); }
    public static String getPhoneModel() { return getDeviceModel(); }

    public static RequestParams getCommonParams() {
        DefaultRequestParams requestParams = new DefaultRequestParams();
        try {
            if (paramsCache == null) {
                paramsCache = new ParamsCache();
            }
            //put android.
            requestParams.put("os", paramsCache.getOs());
            //os version
            requestParams.put("osVersion", paramsCache.getOsVersion());
            //yy version
            requestParams.put("yyVersion", paramsCache.getYyVersion());
            //isp code.
            requestParams.put("ispType", String.valueOf(getIspType()));
            //net type code.
            requestParams.put("netType", String.valueOf(getNetworkType()));
            //modle .
            requestParams.put("model", paramsCache.getModel());
            requestParams.put("channel", paramsCache.getChannel());

            // The uid is read fresh on each call, so a login or logout shows up. If the auth core
            // lookup yields null, the call throws and filling ends here, which is the case the
            // catch's log message names.
            requestParams.put("uid", String.valueOf(CoreManager.getCore(IAuthCore.class).getUserId()));

            //imei.
            requestParams.put("imei", paramsCache.getImei());
            //sdkVersion
            requestParams.put("sdkVersion", paramsCache.getSdkVersion());
            //mac
            requestParams.put("mac", paramsCache.getMac());
            //hdid
            requestParams.put("hdid", (CoreManager.getCore(StatisticApi.class)).getOperatorId());

        } catch (Throwable t) {
            MLogger.error("CommonParamUtil", "[alex] getAuthCore null");
        }
        return requestParams;
    }

    public static int getNetworkType() {
        int iType = NetworkUtils.getNetworkType(AppConfig.getInstance().getAppContext());
        // Maps NetworkUtils code 1 to 2 and any other code to 1; for example, 0 and 3 both give 1.
        int netType = 1;
        if (iType == 1) {
            netType = 2;
        } else {
            netType = 1;
        }
        return netType;
    }

    public static int getIspType() {
        String ispCode = NetworkUtils.getOperator(AppConfig.getInstance().getAppContext());
        // The three operator strings map to 1, 2 and 3 in the order tested, and anything else,
        // including an empty string, gives 4. A null operator would throw on equals, which
        // getCommonParams catches.
        int ispType = 4;
        if (ispCode.equals("CMCC")) {
            ispType = 1;
        } else if (ispCode.equals("UNICOM")) {
            ispType = 2;
        } else if (ispCode.equals("CTL")) {
            ispType = 3;
        } else {
            ispType = 4;
        }
        return ispType;
    }

    /**
     * get device mode
     *
     * @return device mode
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }


    /**
     * get device mac address
     */
    public static String getMac() {
        // Unlike ParamsCache.getMac, this asks NetworkUtils again on every call.
        return NetworkUtils.getMac(AppConfig.getInstance().getAppContext());
    }

    /**
     * Holds device strings that are fetched once and reused. Each getter fetches only while its
     * field is null or empty, so a source that returns an empty string is asked again on every
     * call rather than stored.
     */
    private static class ParamsCache {
        private String os;
        private String osVersion;
        private String yyVersion;
        private String model;
        private String channel;
        private String imei;
        private String sdkVersion;
        private String mac;

        private ParamsCache() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getOs() {
            if (TextUtils.isEmpty(os)) {
                // The value is a constant, so the empty check matters only on the first call.
                os = "android";
            }
            return os;
        }

        public String getOsVersion() {
            if (TextUtils.isEmpty(osVersion)) {
                osVersion = android.os.Build.VERSION.RELEASE;
            }
            return osVersion;
        }

        public String getYyVersion() {
            if (TextUtils.isEmpty(yyVersion)) {
                yyVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            }
            return yyVersion;
        }

        public String getModel() {
            if (TextUtils.isEmpty(model)) {
                // Goes through getDeviceModel, so it gives the same value as getPhoneModel.
                model = getDeviceModel();
            }
            return model;
        }

        public String getChannel() {
            if (TextUtils.isEmpty(channel)) {
                channel = AppUtils.getChannel(AppConfig.getInstance().getAppContext());
            }
            return channel;
        }

        public String getImei() {
            if (TextUtils.isEmpty(imei)) {
                // An empty IMEI is not cached, so PhoneInfoUtil is asked again on the next
                // request.
                imei = PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext());
            }
            return imei;
        }

        public String getSdkVersion() {
            if (TextUtils.isEmpty(sdkVersion)) {
                sdkVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            }
            return sdkVersion;
        }

        public String getMac() {
            if (TextUtils.isEmpty(mac)) {
                mac = NetworkUtils.getMac(AppConfig.getInstance().getAppContext());
            }
            return mac;
        }
    }
}
