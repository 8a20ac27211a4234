/*
 * Answers JavaScript queries for device, app and network facts under the module name "device".
 * invoke matches the method name against thirteen IApiMethod fields. Each of those fields reads
 * one value, JSON-encodes it, passes the text wrapped in single quotes to the callback when one is
 * given, and returns the same JSON unquoted. deviceInfo gathers most of these values into one
 * JSONObject and falls back to an empty JSON object if anything throws. Network and carrier values
 * go through private mappers that turn NetworkUtils results into small integer codes or Chinese
 * names.
 */
package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.user.UserInfo;

import org.json.JSONObject;

public class DeviceApiModule implements IApiModule {
    public static final String MODULE_NAME = "device";
    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls still
     * share one object.
     */
    private static DeviceApiModule instance = null;

    public static synchronized DeviceApiModule getInstance() {
        if (instance == null) {
            instance = new DeviceApiModule();
        }
        return instance;
    }

    /**
     * Shared pattern for every single-value method: the callback gets the JSON text inside single
     * quotes, while the direct return value carries no quotes.
     */
    private IApiMethod deviceMacMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            String returnValue = NetworkUtils.getDeviceMac(AppConfig.getInstance().getAppContext());
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod appVersionMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            String returnValue = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod appBuildMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            // The build number is turned into a String first, so it is encoded as a JSON string
            // rather than a number, matching the other single-value methods.
            String returnValue = String.valueOf(AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getBuildNumber());
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod systemNameMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            // Constant answer; it does not depend on the device.
            String returnValue = "Android";
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod systemVersionMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            String returnValue = Build.VERSION.RELEASE;
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod deviceNameMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            String returnValue = Build.DEVICE;
            MLogger.verbose(this, "shobal name=" + returnValue);
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod isMobileYYMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            // A string "true", not a boolean, so JavaScript receives quoted text just like the
            // other values.
            String returnValue = "true";
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod networkStatusMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            // getNetState yields 0, 1 or 2, sent as text; e.g. NetworkUtils type 3 maps to 1 and
            // is sent as "1".
            String returnValue = getNetState() + "";
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod carrierMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            // The carrier code is sent in decimal text, e.g. the unmatched default 0xFFFF becomes
            // "65535".
            String returnValue = getCarrierCode() + "";
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod carrierNameMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            // Either one of three Chinese carrier names or the default "未知".
            String returnValue = getCarrierName();
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod imeiMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            String returnValue = PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext());
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod imsiMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            String returnValue = PhoneInfoUtil.getImsi(AppConfig.getInstance().getAppContext());
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(returnValue) + "'");
            }
            return JsonParser.toJson(returnValue);
        }
    };

    private IApiMethod deviceInfoMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            try {
                JSONObject deviceInfo = new JSONObject();
                long uid = CoreManager.getAuthCore().getUserId();
                UserInfo userInfo = CoreManager.getUserCore().getUserInfo(uid);
                // imid stays 0 when the user core has no UserInfo for the current uid.
                long imid = 0;
                if(userInfo != null ){
                   imid = userInfo.yyId;
                }
                deviceInfo.put("uid", uid);
                deviceInfo.put("imid", imid);
                deviceInfo.put("system", "Android");
                deviceInfo.put("systemVersion", Build.VERSION.RELEASE);
                deviceInfo.put("appVersion", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
                // Unlike the single-value methods, these codes are stored as JSON numbers inside
                // the object, not as strings.
                deviceInfo.put("networkStatus", getNetState());
                deviceInfo.put("carrier", getCarrierCode());
                deviceInfo.put("carrierName", getCarrierName());
                deviceInfo.put("appBuild", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getBuildNumber());
                deviceInfo.put("imei", PhoneInfoUtil.getImei(AppConfig.getInstance().getAppContext()));
                deviceInfo.put("imsi", PhoneInfoUtil.getImsi(AppConfig.getInstance().getAppContext()));
                MLogger.info(this, "web get app info:" + deviceInfo);
                if (jsCallback != null) {
                    // The whole object text is wrapped in single quotes for the callback, the same
                    // way the single values are.
                    jsCallback.invokeCallback("'" + deviceInfo.toString() + "'");
                }
                return deviceInfo.toString();
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            // Fallback reply: a serialized empty Gson JsonObject, delivered quoted to the callback
            // and returned bare.
            if (jsCallback != null) {
                jsCallback.invokeCallback("'" + JsonParser.toJson(new JsonObject()) + "'");
            }
            return JsonParser.toJson(new JsonObject());
        }
    };

    /**
     * Private so that instances come only from getInstance.
     */
    private DeviceApiModule() {

    }

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    @Override
    public String invoke(String method, String arg, JsCallback jsCallback) {
        if ("deviceInfo".equals(method)) {
            return deviceInfoMethod.invoke(arg, jsCallback);
        } else if ("appVersion".equals(method)) {
            return appVersionMethod.invoke(arg, jsCallback);
        } else if ("appBuild".equals(method)) {
            return appBuildMethod.invoke(arg, jsCallback);
        } else if ("systemName".equals(method)) {
            return systemNameMethod.invoke(arg, jsCallback);
        } else if ("systemVersion".equals(method)) {
            return systemVersionMethod.invoke(arg, jsCallback);
        } else if ("deviceName".equals(method)) {
            return deviceNameMethod.invoke(arg, jsCallback);
        } else if ("isMobileYY".equals(method)) {
            return isMobileYYMethod.invoke(arg, jsCallback);
        } else if ("networkStatus".equals(method)) {
            return networkStatusMethod.invoke(arg, jsCallback);
        } else if ("carrier".equals(method)) {
            return carrierMethod.invoke(arg, jsCallback);
        } else if ("carrierName".equals(method)) {
            return carrierNameMethod.invoke(arg, jsCallback);
        } else if ("imei".equals(method)) {
            return imeiMethod.invoke(arg, jsCallback);
        } else if ("imsi".equals(method)) {
            return imsiMethod.invoke(arg, jsCallback);
        } else if ("deviceMac".equals(method)) {
            return deviceMacMethod.invoke(arg, jsCallback);
        }

        // For an unknown name the callback is never invoked; only the return value carries
        // ResultData(-1).
        MLogger.warn(this, "un-handle method " + method);
        return JsonParser.toJson(new ResultData(-1));
    }

    @Override
    public void release() {

    }


    /**
     * 获取当前连接的网络类型
     */
    private int getNetState() {
        int netstate = 0;
        Context context = AppConfig.getInstance().getAppContext();
        int type = NetworkUtils.getNetworkType(context);
        // Mapping traced: NetworkUtils type 1 gives 2; types 2, 3 and 4 give 1; any other type,
        // e.g. 0 or 5, gives 0.
        switch (type) {
            case 1:
                netstate = 2;
                break;
            case 2:
            case 3:
            case 4:
                netstate = 1;
                break;
            default:
                netstate = 0;
                break;
        }
        return netstate;
    }

    /**
     * 获取当前网络所属运营商代码
     *
     * @return 0x0001 = 中国移动; 0x0002 = 中国联通; 0x0003 = 中国电信; 0xFFFF = 其他
     */
    private int getCarrierCode() {
        // 0xFFFF is the result whenever the operator string matches none of the three names.
        int carrier = 0xFFFF;

        Context context = AppConfig.getInstance().getAppContext();
        String operators = NetworkUtils.getOperator(context);

        // The matches are exact and case-sensitive; "cmcc" would fall through to 0xFFFF.
        if (operators.equals("CMCC"))
            carrier = 0x0001;
        else if (operators.equals("UNICOM"))
            carrier = 0x0002;
        else if (operators.equals("CTL"))
            carrier = 0x0003;
        else
            carrier = 0xFFFF;

        return carrier;
    }

    /**
     * 获取当前网络所属运营商名称
     */
    private String getCarrierName() {
        // The default stays when no branch matches, so no else branch is needed.
        String carrierName = "未知";
        Context context = AppConfig.getInstance().getAppContext();
        String operators = NetworkUtils.getOperator(context);

        if (operators.equals("CMCC"))
            carrierName = "中国移动";
        else if (operators.equals("UNICOM"))
            carrierName = "中国联通";
        else if (operators.equals("CTL"))
            carrierName = "中国电信";

        return carrierName;
    }

}
