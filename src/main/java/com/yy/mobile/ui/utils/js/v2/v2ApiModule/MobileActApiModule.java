/*
 * Serves the "mobileAct" JavaScript module, whose only handled method is "query". query parses arg
 * as JSON and reads moduleId and max. Only moduleId 1 with max 1 or 2 reaches a result builder,
 * and both builders return ResultData(-1) JSON. Every other combination, and any parse failure,
 * also ends in ResultData(-1). The callback receives the result wrapped in '[...]'.
 */
package com.yy.mobile.ui.utils.js.v2.v2ApiModule;

import com.yy.mobile.util.javascript.ResultData;
import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;

import org.json.JSONObject;

public class MobileActApiModule implements IApiModule {
    private static final String MODULE_ID_KEY = "moduleId";
    private static final String MAX_KEY = "max";
    private static final String MIN_KEY = "min";

    private static final int CHANNEL_MODULE_ID = 1;

    private static final int MAX_VALUE_ONE = 1;
    private static final int MAX_VALUE_TWO = 1;
    private static final int MAX_VALUE_THREE = 2;

    private static final int RESULT_ONE = 1;
    private static final int RESULT_TWO = 2;
    private static final int RESULT_THREE = 3;
    private static final int RESULT_FOUR = 4;
    private static final int RESULT_FIVE = 5;

    private static MobileActApiModule instance = null;

    public static synchronized MobileActApiModule getInstance() {
        if (instance == null) {
            instance = new MobileActApiModule();
        }
        return instance;
    }

    private IApiMethod queryMethod = new IApiMethod() {
        @Override
        public String invoke(String arg, JsCallback jsCallback) {
            try {
                // A malformed or null arg throws here and ends in the -1 fallback at the bottom.
                JSONObject obj = new JSONObject(arg);
                // Missing keys default to 0, which matches no branch, so an empty object {} gets
                // the -1 fallback.
                int moduleId = obj.optInt(MODULE_ID_KEY, 0);
                int max = obj.optInt(MAX_KEY, 0);
                if (moduleId == CHANNEL_MODULE_ID) {
                    // 频道模块
                    if (max == MAX_VALUE_ONE) {
                        if (jsCallback != null) {
                            jsCallback.invokeCallback("'[" + buildSecondResult(obj) + "]'");
                        }
                        return buildSecondResult(obj);
                    }
                    if (max == MAX_VALUE_THREE) {
                        String result = buildFirstResult(obj);
                        if (jsCallback != null) {
                            jsCallback.invokeCallback("'[" + result + "]'");
                        }
                        return result;
                    }
                    // Example: moduleId 1 with max 5 logs this warning and then takes the -1
                    // fallback.
                    MLogger.warn(this, "un handle max " + max + " in channel module, drop it.");

                } else {
                    MLogger.warn(this, "un handle module " + moduleId + ", drop it.");
                }
            } catch (Exception e) {
                MLogger.error(this, e);
            }

            // Shared failure reply, reached both after unmatched input and after an exception.
            if (jsCallback != null) {
                jsCallback.invokeCallback("'[" + JsonParser.toJson(new ResultData(-1)) + "]'");
            }
            return JsonParser.toJson(new ResultData(-1));
        }
    };

    private MobileActApiModule() {

    }

    @Override
    public String moduleName() {
        return "mobileAct";
    }

    @Override
    public void release() {

    }

    @Override
    public String invoke(String method, String arg, JsCallback jsCallback) {
        // Any method other than "query" returns an empty string without calling the callback.
        if (method.equals("query")) {
            return queryMethod.invoke(arg, jsCallback);
        }
        return "";
    }


    /**
     * The argument is not read; the result is always ResultData(-1) JSON.
     */
    private String buildFirstResult(JSONObject arg) {
        return JsonParser.toJson(new ResultData(-1));
    }

    private String buildSecondResult(JSONObject arg) {
        return JsonParser.toJson(new ResultData(-1));
    }

}
