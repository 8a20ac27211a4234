/*
 * Provides a JavaScript API module named "channel" that handles one method, switchVoice, which
 * turns voice on or off through MediaCore. Each constructor registers the instance as a
 * CoreManager client, and release unregisters it.
 */
package com.yy.live.module.js;

import android.text.TextUtils;

import com.yy.mobile.util.javascript.apiModule.IApiModule;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.media.MediaCore;

import org.json.JSONObject;

public class JsChannelModule implements IApiModule {
    private final String TAG = "EntLiveJsModule";

    /**
     * 模块名称
     */
    public static final String MODULE_NAME = "channel";

    /**
     * 切换语音
     */
    private IApiMethod apiMethod = new IApiMethod() {
        @Override
        public String invoke(String param, JsCallback call) {
            MLogger.debug(TAG, "switchVoice param = " + param);
            String result;
            // The param must be JSON with an "enable" field: "0" disables voice and any other
            // non-empty value enables it, so {"enable":"1"} returns "ok". A missing or empty field
            // gives "param error", and malformed JSON is caught and gives "error".
            if (param != null) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    String enableStr = jsonObject.optString("enable");
                    if (!TextUtils.isEmpty(enableStr)) {
                        CoreManager.getCore(MediaCore.class).setVoiceEnabled(!enableStr.equals("0"));
                        result = JsonParser.toJson("ok");
                    } else {
                        result = JsonParser.toJson("param error");
                    }
                } catch (Exception e) {
                    MLogger.error(this, "switchVoice error=" + e);
                    result = JsonParser.toJson("error");
                }
            } else {
                // Only the null-param path calls the JS callback, passing the JSON error string
                // wrapped in single quotes; the other paths just return their result.
                if (call != null) {
                    call.invokeCallback("'" + JsonParser.toJson("error") + "'");
                }
                result = JsonParser.toJson("error");
            }
            return result;
        }
    };
    private ChannelCallback callback;

    public JsChannelModule() {
        CoreManager.addClient(this);
    }

    public JsChannelModule(ChannelCallback callback) {
        this.callback = callback;
        CoreManager.addClient(this);
    }

    public interface ChannelCallback {
        void onApiCall(String method, JsCallback call);

        void notifyEvent(String eventType, String data);

        String getWebData(String callbackName);

        void onActWebData(String data);
    }


    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    @Override
    public String invoke(String method, String param, JsCallback call) {
        // Method names are matched exactly, and any other name returns an empty string.
        if ("switchVoice".equals(method)) {
            return apiMethod.invoke(param, call);
        } else {
            return "";
        }
    }

    @Override
    public void release() {
        // Pairs with the addClient call in each constructor, so every instance needs release to
        // stop being a registered client.
        CoreManager.removeClient(this);
    }


}
