/*
 * Fetches share info whenever a timestamp update arrives and hands the parsed result to listening
 * clients. onTimestampUpdate posts sid, ssid and aid to SHARE_INFO_URL. The success listener
 * parses the JSON body, and only when its code field is 0 does it convert the data field to a
 * ShareTarget and notify IShareTextClient through onResponeShareInfo. Request failures, non-zero
 * codes and parse errors are only logged or dropped, so no client is told about them.
 */
package com.garvato.core.share;

import com.google.gson.JsonObject;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.UriConfig;
import com.garvato.core.utils.RequestParamsFactory;

public class ShareTargetCore extends AbstractBaseCore implements ShareTimestampListener {
    
    public ShareTargetCore() {
    }
    
    /**
     * Field names read from the response body, where a code of 0 marks success.
     */
    public static String codeKey = "code";
    public static String dataKey = "data";
    
    ResponseListener<String> shareInfoSuccessListener = new ResponseListener<String>() {
        @Override
        public void onResponse(String result) {
            // An empty body is logged and dropped without notifying anyone.
            if (EmptyUtils.empty(result)) {
                MLogger.error(this, "successListener result.content is empty or result.mResult is not Success!");
                return;
            }
            // A body that is not a JSON object, or one that lacks a code field, throws inside this
            // try. It is therefore logged here instead of escaping the listener.
            try {
                JsonObject jsonObject = new com.google.gson.JsonParser().parse(result).getAsJsonObject();
                if (jsonObject.get(codeKey).getAsInt() == 0) {
                    ShareTarget shareTarget = JsonParser.fromJson(jsonObject.get(dataKey), ShareTarget.class);
                    notifyClients(IShareTextClient.class, "onResponeShareInfo", shareTarget);
                }
            } catch (Exception e) {
                MLogger.errorWithStack(this, "successListener error, e = ", e);
            }
        }
    };

    /**
     * Only logs, so clients get no callback when the request fails.
     */
    ErrorListener shareInfoErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(RequestError e) {
            MLogger.errorWithStack(this, "mRspShareInfoErrorListener error, e = ", e);
        }
    };
    
    @Override
    public void onTimestampUpdate(long sid, long ssid, long aid) {
        RequestParams params = RequestParamsFactory.createRequestParams();
        // Ids are sent as decimal strings, so a sid of 123 is sent as "123".
        params.put("sid", String.valueOf(sid));
        params.put("ssid", String.valueOf(ssid));
        params.put("aid", String.valueOf(aid));
        HttpManager.getInstance().submitStringRequest(UriConfig.SHARE_INFO_URL,
                params, shareInfoSuccessListener, shareInfoErrorListener);
    }


}
