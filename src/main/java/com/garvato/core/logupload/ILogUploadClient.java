/*
 * Callback contract for log collection and upload, where implementers receive upload and ack
 * results as int codes with string maps, a status result with log URL, entries and user info, and
 * notify and start hooks by sid and uid.
 */
package com.garvato.core.logupload;

import com.garvato.core.ICoreClient;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface ILogUploadClient extends ICoreClient {

    void onLogCollectUploadResult(int result, Map<String, String> data);

    void onLogCollectNotifyAckResult(int ret, Map<String, String> data);

    void onRequestOtherInfoNotify(JSONObject data);

    void onReceiveUpLoadUrl(String logUrl);

    void onLogCollectNotify(Map<String, String> data);

    void onLogCollectStatusResult(int result, String status, final String logUrl,
                                  final List<Map<String, String>> logList,
                                  final Map<String, String> userInfoList);

    void startLogCollectNotify(long sid, long uid);
}
