/*
 * Declares the log collection component: the three log collection requests, alert reporting, the
 * log switch request, and starting, cancelling and resuming an upload.
 */
package com.garvato.core.logupload;

import com.garvato.core.CoreMarker;
import com.garvato.core.alertmonitor.AlertEvent;

import org.json.JSONObject;

/**
 * Collects the app's log files on request, packs them and uploads the pack.
 */
public interface LogUploadCore extends CoreMarker {

    void doPMobLogCollectStatusReq();

    void doPMobLogCollectUploadReq(String sessionid, String url, String status);

    void doPMobLogCollectNotifyAckReq(String sessionid);

    void addFuncAlertEvent(AlertEvent.AlertEventErrorType eventErrorType, int code, String desc);

    void requestLogSwitchFlag();

    JSONObject getRequestOtherInfo();

    /**
     * Takes either a server-asked time range with its session, a feedback message, or a saved
     * interrupted upload.
     */
    void startUpload(UploadRequestInfo requestInfo);

    void cancelUpload();

    void resumeUpload();
}
