/*
 * Sends user reports to the server as a binary protocol request, turns matching server replies
 * into onReport callbacks, and uploads screenshot files over HTTP. The upload's URL or failure is
 * reported through IReportUploadClient. The constructor registers the instance for events and
 * registers the report request and result classes, so incoming ReportResult packets reach
 * onReceive. The two screenshot-request methods only forward their arguments to IReportClient
 * listeners, and each upload outcome passes the caller's uploadTag back so replies can be matched
 * to requests.
 */
package com.garvato.core.report;

import android.text.TextUtils;

import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class ReportCore extends AbstractBaseCore implements ReportApi {

    public static final String KEY_BUCKET_NAME = "bucketName";
    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PHOTO_URL = "photoUrl";
    public static final String UPLOAD_FILE_NAME = "upload.jpg";

    /**
     * Registering as a client lets onReceive get entertainment protocol packets. registerProtocols
     * pairs ReportRequest with ReportResult in ProtoRegistry.
     */
    public ReportCore() {
        CoreManager.addClient(this);
        ReportProtocol.registerProtocols();
    }


    @Override
    public void sendReport(int type, long targetId, int subType, long extraId, String content, String reason, String description, Map<String, String> extendInfo) {
        // Null text arguments are skipped, so the request keeps its empty-string and empty-map
        // defaults and marshall never pushes a null.
        ReportProtocol.ReportRequest request = new ReportProtocol.ReportRequest();
        request.type = Uint32.toUInt(type);
        request.targetId = Uint32.toUInt(targetId);
        request.subType = Uint32.toUInt(subType);
        request.extraId = Uint32.toUInt(extraId);

        if (content != null)
            request.content = content;
        if (reason != null)
            request.reason = reason;
        if (description != null)
            request.description = description;
        if (extendInfo != null)
            request.extendInfo = extendInfo;

        sendEntRequest(request);
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase data) {
        // Only packets with service id 3300 and command id 2 are report results, and those ids
        // belong to ReportResult, which is what makes the cast below valid.
        if (ReportProtocol.ReportService.SERVICE_ID.equals(data.getAppId())
                && ReportProtocol.ReportResult.COMMAND_ID.equals(data.getSubAppId())) {
            handleReportResult((ReportProtocol.ReportResult) data);
        }
    }


    /**
     * Passes the server's code and extendInfo to IReportClient listeners. The decoded msg is not
     * forwarded.
     */
    private void handleReportResult(ReportProtocol.ReportResult result) {
        notifyClients(IReportClient.class, "onReport", result.code, result.extendInfo);
    }


    @Override
    public void uploadScreenShot(String file, final int extendId, final String extendInfo, final String uploadTag) {
        // An empty path or a missing file fails at once with onUploadFail and makes no network
        // call.
        if (TextUtils.isEmpty(file)) {
            MLogger.debug(this, "[wwd TextUtils.isEmpty(filepath)]");
            notifyClients(IReportUploadClient.class, "onUploadFail", uploadTag);
            return;
        }
        final File mScreenShot = new File(file);
        if (!mScreenShot.exists()) {
            MLogger.debug(this, "[wwd !mScreenShot.exists()]");
            notifyClients(IReportUploadClient.class, "onUploadFail", uploadTag);
            return;
        }

        final String url = UriConfig.UPLOAD_PHOTO_URL;
        String token = AuthSDK.getToken();
        // String concatenation turns the numeric user id into the text form field.
        String uid = "" + CoreManager.getAuthCore().getUserId();

        ResponseListener<String> listener = new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLogger.debug(ReportCore.class, "upload pic success:" + response);
                try {
                    JSONObject obj;
                    obj = new JSONObject(response);

                    // A reply counts as success only when result is 0 and data.url is a non-empty
                    // string. For example, {"result":0,"data":{"url":"u"}} yields
                    // onUploadSuccess("u", extendId, extendInfo, uploadTag), while result 1 or an
                    // empty url falls through to onUploadFail. A missing data object makes
                    // getJSONObject throw, and the catch also reports failure.
                    int result = obj.optInt("result");
                    if (result == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        if (data.has("url")) {
                            String mUrl = data.getString("url");
                            if (!TextUtils.isEmpty(mUrl)) {
                                //成功
                                ReportCore.this.notifyClients(IReportUploadClient.class, "onUploadSuccess", mUrl, extendId, extendInfo, uploadTag);
                                return;
                            }
                        }
                    }
                    //失败
                    ReportCore.this.notifyClients(IReportUploadClient.class, "onUploadFail", uploadTag);
                } catch (Exception e) {
                    ReportCore.this.notifyClients(IReportUploadClient.class, "onUploadFail", uploadTag);
                    MLogger.error(this, e);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                // Transport errors end in the same onUploadFail callback as a bad reply body.
                MLogger.debug(ReportCore.class, "upload pic fail");
                ReportCore.this.notifyClients(IReportUploadClient.class, "onUploadFail", uploadTag);
            }
        };

        // The form sends bucket name, uid and token as text fields and the screenshot as a file
        // part named upload.jpg, whatever the local file is called.
        RequestParams params = new DefaultRequestParams();
        params.put(KEY_BUCKET_NAME, "fansorder");
        params.put(KEY_UID, uid);
        params.put(KEY_TOKEN, token);
        params.putFile(KEY_PHOTO_URL, new RequestParams.FilePart(mScreenShot, UPLOAD_FILE_NAME));
        HttpManager.getInstance().submitStringRequest(url, params, listener, errorListener);

    }

    @Override
    public void requestChatScreenShot(String extra) {
        // Does no work beyond notifying listeners, and the string is forwarded unchanged.
        notifyClients(IReportClient.class, "onChatSettingGetScreenShot", extra);
    }

    @Override
    public void requestBroadChatScreenShot(String broadChatId, String channelName) {
        notifyClients(IReportClient.class, "onBroadChatSettingGetScreenShot", broadChatId, channelName);
    }
}
