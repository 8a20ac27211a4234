/*
 * Parses two JSON messages from the transcode service with static methods. parseIsAllowMic turns a
 * result flag into a boolean and notifies ILianMaiClient. parseTranscodeMessage builds a
 * MobileLiveTranscodingInfo from the mic, code, playcode and encode sections and optionally
 * notifies IMobileLiveClient. Errors in either parser are logged and never thrown to the caller.
 * getUri returns the fixed transcode-result path.
 */
package com.garvato.core.mobilelive;

import android.text.TextUtils;

import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.jsonp.JsonpProtocol;
import com.garvato.core.lianmai.ILianMaiClient;
import com.garvato.core.media.MobileLiveTranscodeInfo;
import com.garvato.core.media.MobileLiveTranscodingInfo;
import com.garvato.core.utils.ClientNotifier;

import java.util.Iterator;

import org.json.JSONObject;

public class MobileLiveTranscodingRsp implements JsonpProtocol {
    private static final String TAG = "MobileLiveTranscodingRsp";

    public MobileLiveTranscodingRsp() {
    }

    @Override
    public String getUri() {
        return "/mobtranscode/getTranscodeResultMob";
    }

    /**
     * 是否允许上麦
     * @param msg JSON字符串
     */
    public static void parseIsAllowMic(String msg) {
        MLogger.debug(TAG, "parseIsAllowMic");
        // Only a message whose "uri" equals the isAllowMicMob path is handled, and any other
        // message is ignored without a notification. If the "data" object is missing, the read
        // below fails into the catch and no notification is sent.
        boolean empty = TextUtils.isEmpty(msg);
        boolean result = false;
        try {
            if (!empty) {
                JSONObject rootJson = new JSONObject(msg);
                String uriString = rootJson.optString("uri");
                String uri = "/mobtranscode/isAllowMicMob";
                if (uri.equals(uriString)) {
                    JSONObject dataJson = rootJson.optJSONObject("data");

                    //是否允许上麦
                    int isAllowMic = dataJson.optInt("result", 0);
                    // Only a result of exactly 1 allows the mic. A missing result reads as 0,
                    // which gives false.
                    result = (isAllowMic == 1);
                    CoreManager.getCore(ClientNotifier.class).notifyClients(ILianMaiClient.class, "isAllowMic", result);
                    MLogger.info(TAG, "isAllowMic " + result);
                }
            }
        } catch (Throwable m) {
            MLogger.error(TAG, "parse error! " + m);
        }
    }

    public static MobileLiveTranscodingInfo parseTranscodeMessage(String msg, boolean isAllowIPhoneMic) {
        MLogger.debug(TAG, "parseMsg msg = " + msg);
        // Returns null for a blank message or any failure. The "uri" field is stored but not
        // checked here.
        MobileLiveTranscodingInfo info = null;
        try {
            if (!ValidUtils.isBlank(msg)) {
                JSONObject rootJson = new JSONObject(msg);
                int code = rootJson.optInt("code");
                String uri = rootJson.optString("uri");
                JSONObject dataJson = rootJson.optJSONObject("data");
                // A missing "data" object makes dataJson null, so this line fails into the catch
                // path. The "meiyan" value ends up as beautyParam.
                String meiyan = dataJson.optString("meiyan");
                info = new MobileLiveTranscodingInfo();

                JSONObject micJson = dataJson.optJSONObject("mic");
                JSONObject encodeJson = dataJson.optJSONObject("encode");
                JSONObject codeJson = dataJson.optJSONObject("code");
                JSONObject playCodeJson = dataJson.optJSONObject("playcode");
                // Each key of "mic" becomes the index of one parsed entry, and values that are not
                // objects are skipped. For example, {"1":{...},"2":{...}} adds two entries indexed
                // "1" and "2".
                if(!ValidUtils.isEmpty(micJson)) { //mic json
                    Iterator<String> keys = micJson.keys();
                    String key = null;
                    while (keys.hasNext()) {
                        key = keys.next();
                        JSONObject item = micJson.optJSONObject(key);
                        if (!ValidUtils.isEmpty(item)) {
                            MobileLiveTranscodeInfo mic = JsonParser.parseJsonObject(item.toString(), MobileLiveTranscodeInfo.class);
                            mic.index = key;
                            info.transMicInfos.add(mic);
                        }
                    }
                }

                // The "code" section follows the same key-to-index rule into transCodeInfos.
                if (!ValidUtils.isEmpty(codeJson)) {//code json
                    Iterator<String> keys = codeJson.keys();
                    String key = null;
                    while (keys.hasNext()) {
                        key = keys.next();
                        JSONObject item = codeJson.optJSONObject(key);
                        if (!ValidUtils.isEmpty(item)) {
                            MobileLiveTranscodeInfo codeInfo = JsonParser.parseJsonObject(item.toString(), MobileLiveTranscodeInfo.class);
                            codeInfo.index = key;
                            info.transCodeInfos.add(codeInfo);
                        }
                    }
                }
                if (!ValidUtils.isEmpty(playCodeJson)) {
                    // A missing key in "playcode" yields an empty string from optString.
                    info.hcode = playCodeJson.optString("hcode");
                    info.vcode = playCodeJson.optString("vcode");
                }

                // Encode values are copied only when the new info already holds an encodeInfo and
                // the message has an "encode" object. Otherwise encodeInfo stays as constructed.
                if (info.encodeInfo != null && encodeJson != null) {
                    info.encodeInfo.encodeId = encodeJson.optInt("encode_id");
                    info.encodeInfo.param = encodeJson.optString("param");
                }
                // A missing "code" reads as 0.
                info.code = code;
                info.uri = uri;
                info.beautyParam = meiyan;
                // isAllowIPhoneMic only gates the notification, and the parsed info is returned
                // either way.
                if (isAllowIPhoneMic) {
                    CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveClient.class, "onReceiveJSONP", info);
                }
            } else {
                MLogger.error(TAG, "parseMsg error msg = " + msg);
                if (isAllowIPhoneMic) {
                    // The failure notification carries no info argument.
                    CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveClient.class, "onReceiveJSONP");
                }
            }
        } catch (Exception e) {
            MLogger.error(TAG, e);
            if (isAllowIPhoneMic) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveClient.class, "onReceiveJSONP");
            }
            // A partly filled info is discarded, so the caller sees null.
            info = null;
        }

        return info;
    }

}
