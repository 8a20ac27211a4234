/*
 * Runs the client side of a server-driven log collection flow, in which the service asks for logs
 * over a time range and the app uploads them. Protocol messages from the connection layer arrive
 * in onReceive and onError, are turned into alerts when they time out or carry a non-zero result,
 * and are re-broadcast to ILogUploadClient listeners, including the handlers in this class. Each
 * requested range becomes a LogUploadRequest in a priority queue, and only one request is started
 * at a time. When a request finishes, the listener advances the queue. Pending uploads are kept in
 * persistedUploadInfos, written to local storage by cancelUpload and read back, then restarted,
 * after a new login or on resumeUpload.
 */
package com.garvato.core.logupload;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yy.mobile.file.Callback;
import com.yy.mobile.file.FileManagerImpl;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.data.BytePutRequest;
import com.yy.mobile.file.data.DataSpec;
import com.yy.mobile.file.data.DataSpecImpl;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.FuncAlertEvent;
import com.garvato.core.alertmonitor.ProtocolAlertEvent;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.shenqu.alertmonitor.AlertEventManager;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered both as a core and as a connectivity client, so it receives the annotated protocol,
 * auth and log-upload events below as well as network state changes.
 */
public class LogUploadCoreImpl extends AbstractBaseCore implements LogUploadCore, IConnectivityClient {

    public static final boolean LOG_UPLOAD_ENABLED = true;
    private static final String TAG = LogUploadCoreImpl.class.getSimpleName();
    private static final String SWITCH_ON = "1";
    public static final int MAX_UPLOAD_RETRIES = 3;
    /**
     * Static, so every instance shares it; it is set to 1 on network recovery and is never reset
     * anywhere in this class.
     */
    public static int networkRecovered = 0;
    /**
     * Stays null until requestLogSwitchFlag gets its first response that parses as JSON; after
     * that it holds the last such response.
     */
    protected JSONObject requestOtherInfo;
    /**
     * Gives each new upload request a rising sequence number; the first call to getSequenceNumber
     * returns 1.
     */
    protected AtomicInteger sequenceNumber = new AtomicInteger();
    /**
     * 持久化保存的上传对象的信息列表
     */
    protected List<UploadBS2Info> persistedUploadInfos = new ArrayList<UploadBS2Info>();
    /**
     * Holds every upload request that has been offered but not dropped. The order comes from the
     * requests' own comparison, and feedback uploads are given HIGH priority. The queue grows past
     * its initial capacity of 32 when needed, and its head is the next candidate for
     * processUploadQueue.
     */
    protected final PriorityBlockingQueue<IUploadBS2Request> uploadRequestQueue =
            new PriorityBlockingQueue<IUploadBS2Request>(32);
    /**
     * Storage location that saveCurrentLogUploadInfo writes to and getUploadRequestListInfo reads
     * from, holding persistedUploadInfos as a JSON list.
     */
    protected DataSpec localUploadInfoStore = new DataSpecImpl("yyassist4game" + File.separator + "fd",
            "LocalLogUploadInfo");

    private static final String LOG_TYPE_NEW = "newlog";
    /**
     * Last user id seen by onLoginSucceed; it starts at 0, so the first login with a non-zero uid
     * always triggers a reload.
     */
    private long userId;

    /**
     * Bound to the main looper so that toasts and request callbacks created from worker threads
     * run on the UI thread.
     */
    protected Handler mHandler;

    protected AlertEventManager alertMonitor;

    public LogUploadCoreImpl() {

        // Registers for events before the protocol and handler are set up, so they must be ready
        // before any event can be delivered.
        CoreManager.addClient(this);

        LogUploadProtocol.initProtocol();

        // LogUploadRequest receives this handler in startUpload, so it must exist before the first
        // upload starts.
        mHandler = new SafeHandler(Looper.getMainLooper());

        alertMonitor = new AlertEventManager();
    }

    @CoreEvent(clientClass = com.garvato.core.ent.IEntClient.class)
    public void onReceive(ProtoHeaderBase base) {
        // Only messages of the log-upload service are handled; all other services' messages are
        // ignored here.
        if (base.getAppId().equals(LogUploadProtocol.ServiceIds.SERVICE_ID)) {
            if (base.getSubAppId().equals(LogUploadProtocol.PMobLogCollectNotify.URI)) {
                LogUploadProtocol.PMobLogCollectNotify rsp = (LogUploadProtocol.PMobLogCollectNotify) base;
                MLogger.debug(TAG, "jdoe-onReceive:PMobLogCollectNotify: rsp = " + rsp.toString());
                // The collect notify carries no result code, so it is passed to clients directly
                // with no alert check; onLogCollectNotify below handles it.
                notifyClients(ILogUploadClient.class, "onLogCollectNotify", rsp.extendInfo);
            } else if (base.getSubAppId().equals(LogUploadProtocol.PMobLogCollectStatusRsp.URI)) {
                LogUploadProtocol.PMobLogCollectStatusRsp rsp = (LogUploadProtocol.PMobLogCollectStatusRsp) base;
                MLogger.debug(TAG, "jdoe-onReceive:PMobLogCollectStatusRsp: rsp = " + rsp.toString());
                // The three response types share one pattern: any non-zero result raises an
                // abnormal-protocol alert, and then the result goes to listeners either way.
                addProtocolAbnormalAlertEventIfAbnormal(rsp.getAppId().intValue(), rsp.getSubAppId().intValue(),
                        rsp.result.intValue(), null);
                notifyClients(ILogUploadClient.class, "onLogCollectStatusResult", rsp.result.intValue(), rsp.content,
                        rsp.extendInfo);
            } else if (base.getSubAppId().equals(LogUploadProtocol.PMobLogCollectUploadRsp.URI)) {
                LogUploadProtocol.PMobLogCollectUploadRsp rsp = (LogUploadProtocol.PMobLogCollectUploadRsp) base;
                MLogger.debug(TAG, "jdoe-onReceive:PMobLogCollectUploadRsp: rsp = " + rsp.toString());
                addProtocolAbnormalAlertEventIfAbnormal(rsp.getAppId().intValue(), rsp.getSubAppId().intValue(),
                        rsp.result.intValue(), null);
                notifyClients(ILogUploadClient.class, "onLogCollectUploadResult", rsp.result.intValue(),
                        rsp.extendInfo);
            } else if (base.getSubAppId().equals(LogUploadProtocol.PMobLogCollectNotifyAckRsp.URI)) {
                LogUploadProtocol.PMobLogCollectNotifyAckRsp rsp = (LogUploadProtocol.PMobLogCollectNotifyAckRsp) base;
                MLogger.debug(TAG, "jdoe-onReceive:PMobLogCollectNotifyAckRsp: rsp = " + rsp.toString());
                addProtocolAbnormalAlertEventIfAbnormal(rsp.getAppId().intValue(), rsp.getSubAppId().intValue(),
                        rsp.result.intValue(), null);
                notifyClients(ILogUploadClient.class, "onLogCollectNotifyAckResult", rsp.result.intValue(),
                        rsp.extendInfo);
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onError(ProtoHeaderBase base, EntError e) {
        // Alerts are raised only for the three request types this class sends, and
        // addProtocolEntTimeoutAlertEvent drops every error that is not a timeout.
        if (base.getAppId().equals(LogUploadProtocol.ServiceIds.SERVICE_ID)) {
            if (base.getSubAppId().equals(LogUploadProtocol.PMobLogCollectStatusReq.URI)) {
                addProtocolEntTimeoutAlertEvent(base.getAppId().intValue(), base.getSubAppId().intValue(), e, null);
            } else if (base.getSubAppId().equals(LogUploadProtocol.PMobLogCollectUploadReq.URI)) {
                addProtocolEntTimeoutAlertEvent(base.getAppId().intValue(), base.getSubAppId().intValue(), e, null);
            } else if (base.getSubAppId().equals(LogUploadProtocol.PMobLogCollectNotifyAckReq.URI)) {
                addProtocolEntTimeoutAlertEvent(base.getAppId().intValue(), base.getSubAppId().intValue(), e, null);
            }
        }
    }

    @Override
    public void doPMobLogCollectStatusReq() {
        LogUploadProtocol.PMobLogCollectStatusReq req = new LogUploadProtocol.PMobLogCollectStatusReq();

        // Asks the server which log ranges are still wanted; the answer arrives as
        // PMobLogCollectStatusRsp and goes to onLogCollectStatusResult.
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 2, 0.5f));
    }

    @Override
    public void doPMobLogCollectUploadReq(String sessionid, String url, String status) {
        MLogger.debug(TAG, "jdoe-doPMobLogCollectUploadReq sessionid = " + sessionid + " url = " + url + " status = " + status);
        LogUploadProtocol.PMobLogCollectUploadReq req = new LogUploadProtocol.PMobLogCollectUploadReq();
        if (!ValidUtils.isBlank(url)) {
            req.url = url;
        }
        if (!ValidUtils.isBlank(sessionid)) {
            req.extendInfo.put("sessionid", sessionid);
        }
        if (!ValidUtils.isBlank(status)) {
            req.extendInfo.put("status", status);
        }

        MLogger.debug(TAG, "jdoe-doPMobLogCollectUploadReq req = " + req);
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 2, 0.5f));
    }

    @Override
    public void doPMobLogCollectNotifyAckReq(String sessionid) {
        LogUploadProtocol.PMobLogCollectNotifyAckReq req = new LogUploadProtocol.PMobLogCollectNotifyAckReq();
        // Acknowledges a collect notify by its session id; the reply goes to
        // onLogCollectNotifyAckResult, which only logs it.
        req.sessionId = sessionid;
        CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 2, 0.5f));
    }

    @Override
    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType eventErrorType,
                                  int code,
                                  String desc) {
        // Every function alert is tagged as an upload-log failure. For example, code 5 with desc
        // "x" gives an extra of code "5" and a description of the fixed prefix followed by "x".
        MLogger.info(TAG, "jdoe-addFuncAlertEvent code="+code+", desc="+desc);

        FuncAlertEvent event = new FuncAlertEvent(FuncAlertEvent.UgcFunction.UPLOAD_LOG, eventErrorType);
        String descPrefix = "Upload video error message:";
        String strDesc = descPrefix + desc;
        event.addExtra("code", String.valueOf(code));
        event.setDescription(strDesc);

        alertMonitor.addAlertEvent(event);
    }

    @Override
    public void requestLogSwitchFlag() {
        // Fetches the switch information with the default request parameters and keeps the whole
        // response object.
        HttpManager.getInstance().submitStringRequest(
                UrlConfig.SwitchOtherInfoUrl,
                RequestParamsFactory.getDefaultRequestParams(),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String s) {
                        MLogger.info(TAG, "jdoe-requestLogSwitchFlag get response=" + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // Stored before listeners are told, so a listener that calls
                            // getRequestOtherInfo sees the new value. A response that fails to
                            // parse leaves the previous value in place.
                            requestOtherInfo = json;
                            notifyClients(ILogUploadClient.class, "onRequestOtherInfoNotify", requestOtherInfo);
                        } catch (JSONException ejson) {
                            String logStr = "jdoe-requestLogSwitchFlag parse json error:" + ejson;
                            MLogger.info(TAG, logStr);
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        String errorStr = "jdoe-requestLogSwitchFlag error:" + error + ",responseData=" + error.responseData;
                        MLogger.info(TAG, errorStr);
                    }
                }
        );
    }

    @Override
    public JSONObject getRequestOtherInfo(){
        return requestOtherInfo;
    }

    @Override
    public void startUpload(UploadRequestInfo requestInfo) {
        if (ValidUtils.isNull(requestInfo)) {
            MLogger.info(TAG, "jdoe-startUpload requestInfo is null");
            return;
        }
        MLogger.info(TAG, "jdoe-startUpload requestInfo = " + requestInfo + " mCurrentUploadRequestQueue.size()= " + uploadRequestQueue.size());
        final LogUploadRequest request = new LogUploadRequest(mHandler);
        if (requestInfo.mIsFeedBack) {
            request.setPriority(IUploadBS2Request.Priority.HIGH);
        }

        request.setSequence(getSequenceNumber());
        request.setRequestInfo(requestInfo);

        request.setResponseListener(uploadResultListener);
        // Starts at once only when nothing is queued. Otherwise the new request waits until
        // processUploadQueue reaches it after earlier uploads respond.
        if (uploadRequestQueue.isEmpty()) {
            request.start();
        }
        // Whether two requests count as duplicates depends on LogUploadRequest's equality; a
        // duplicate is never queued a second time.
        if (!uploadRequestQueue.contains(request)) {
            uploadRequestQueue.offer(request);
        }
        MLogger.info(TAG, "jdoe-startUpload mCurrentUploadRequestQueue.size()= " + uploadRequestQueue.size());
    }

    public int getSequenceNumber() {
        return sequenceNumber.incrementAndGet();
    }

    @Override
    public void cancelUpload() {

        MLogger.info(TAG, "jdoe-cancelUpload mCurrentUploadRequestQueue size = " + uploadRequestQueue.size());
        if (!uploadRequestQueue.isEmpty()) {
            for (IUploadBS2Request request : uploadRequestQueue) {
                if (request != null) {
                    request.complete();
                    // Casts each entry to LogUploadRequest, which is the only request type
                    // startUpload creates.
                    UploadBS2Info requestInfo = ((LogUploadRequest)request).uploadTask.uploadInfo;
                    MLogger.debug(TAG, "jdoe-cancelUpload() requestInfo = " + requestInfo);
                    // 若上传对象不是反馈对象 且是第一次持久化的则将其添加到持久化列表中
                    if (requestInfo != null
                            && ((LogUploadRequest)request).requestInfo != null
                            && (((LogUploadRequest)request).requestInfo.mIsPersisted && !requestInfo.isFeedBack)
                            && !persistedUploadInfos.contains(requestInfo)) {
                        persistedUploadInfos.add(requestInfo);
                    }
                }

            }

        }
        // Runs even when the queue is empty, so the stored file always reflects
        // persistedUploadInfos afterwards.
        saveCurrentLogUploadInfo();
    }

    @Override
    public void resumeUpload() {
        // Reads the stored list, merges it into memory and restarts every pending upload.
        getUploadRequestListInfo();
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        MLogger.debug(TAG, "jdoe-LogUploadCoreImpl onConnectivityChange previousState="+previousState+",currentState="+currentState);
        // Reacts only to real changes: a move to any state other than NetworkUnavailable marks the
        // network as recovered, and a move to NetworkUnavailable does nothing.
        if(previousState != currentState){
            if(IConnectivityCore.ConnectivityState.NetworkUnavailable == currentState){

            } else {
                networkRecovered = 1;
            }
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onSvcConnectChange(final IEntClient.SvcConnectState state) {
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // A repeated login by the same user is ignored, which avoids restarting stored uploads and
        // asking for status twice.
        if (uid != userId) {
            userId = uid;
            MLogger.info(TAG, "jdoe-onLoginSucceed, LogUploadCoreImpl userId = " + userId);
            // Restores stored uploads before asking the server for outstanding ranges, so a range
            // that is already persisted is skipped by the contains checks in the status handler.
            getUploadRequestListInfo();
            doPMobLogCollectStatusReq();
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
    }

    public void addProtocolEntTimeoutAlertEvent(int maxType, int minType, EntError e, String desc){
        // Only EntTimeoutError produces an alert, of type PROTOCOL_NOT_ACK; every other error is
        // dropped without logging.
        if(e instanceof EntTimeoutError){
            MLogger.info(TAG, "jdoe-LogUploadCoreImpl addProtocolEntTimeoutAlertEvent maxType="+maxType+", minType="+minType+",error="+e+",desc="+desc);
            ProtocolAlertEvent event = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
            event.setDescription(desc);
            alertMonitor.addAlertEvent(event);
        }
    }

    public void addProtocolAbnormalAlertEventIfAbnormal(int maxType, int minType, int result, String desc){
        // A result of 0 means success and raises nothing. For example, result 3 with a null desc
        // gives the description "result:3,null", because string concatenation writes null as
        // "null".
        if(result != 0){
            MLogger.info(TAG, "jdoe-LogUploadCoreImpl addProtocolAbnormalAlertEventIfAbnormal maxType="+maxType+", minType="+minType+",result="+result+",desc="+desc);
            ProtocolAlertEvent alertEvent = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
            alertEvent.setDescription("result:"+String.valueOf(result)+","+desc);
            alertMonitor.addAlertEvent(alertEvent);
        }
    }

    @CoreEvent(clientClass = ILogUploadClient.class)
    public void onLogCollectNotify(Map<String, String> extendInfo) {

        MLogger.debug(TAG, "jdoe-onLogCollectNotify extendInfo = " + extendInfo);
        String sessionid = "";
        if (extendInfo.containsKey("sessionid") && !ValidUtils.isBlank(extendInfo.get("sessionid"))) {
            //扩展信息必须包含“sessionid”
            sessionid = extendInfo.get("sessionid");
            doPMobLogCollectNotifyAckReq(sessionid);
        }
        if (!extendInfo.isEmpty()) {
            if (extendInfo.containsKey("start") && extendInfo.containsKey("end")) {
                String start = extendInfo.get("start");
                String end = extendInfo.get("end");
                if (!ValidUtils.isBlank(sessionid)) {
                    Map<String, String> content = new HashMap<String, String>();
                    content.put("start", start);
                    content.put("end", end);
                    content.put("sessionid", sessionid);

                    // Built only for the contains check: an upload for this range already in
                    // persistedUploadInfos is not started again, because the stored copy is
                    // resumed instead.
                    UploadBS2Info uploadBS2Info = new UploadBS2Info(start, end);
                    if (!persistedUploadInfos.contains(uploadBS2Info)) {
                        UploadRequestInfo uploadRequestInfo = new UploadRequestInfo(start, end, sessionid);
                        startUpload(uploadRequestInfo);
                    }
                } else {
                    // Reached when start and end are present but the sessionid is missing or
                    // blank, so no upload is started.
                    MLogger.error(TAG, "jdoe-onLogCollectNotify formatTimeOutPut wrong");
                }
            } else {
                MLogger.error(TAG, "jdoe-onLogCollectNotify extendInfo format wrong");
            }
        } else {
            MLogger.error(TAG, "jdoe-onLogCollectNotify extendInfo format wrong");
        }
    }

    @CoreEvent(clientClass = ILogUploadClient.class)
    void onLogCollectNotifyAckResult(int result, Map<String, String> extendInfo) {
        MLogger.debug(TAG, "jdoe-onLogCollectNotifyAckResult result = " + result + " extendInfo = " + extendInfo);
    }

    @CoreEvent(clientClass = ILogUploadClient.class)
    public void onLogCollectUploadResult(int result, Map<String, String> extendInfo) {
        MLogger.debug(TAG, "jdoe-onLogCollectUploadResult result = " + result);
    }

    @CoreEvent(clientClass = ILogUploadClient.class)
    public void onLogCollectStatusResult(int result, List<Map<String, String>> content, Map<String, String> extendInfo) {

        MLogger.debug(TAG, "jdoe-onLogCollectStatusResult result = " + result + " content = " + content + " extendInfo = " + extendInfo);
        // Acts only on a successful status reply with a non-empty list; each non-empty item
        // becomes a new upload unless its range is already persisted.
        if (result == 0 && !ValidUtils.isEmpty(content)) {
            for (Map<String, String> item : content) {
                if (!item.isEmpty()) {
                    String start = item.get("start");
                    String end = item.get("end");
                    // A missing key gives null here, and that null is passed into UploadBS2Info
                    // and UploadRequestInfo unchanged.
                    String sessionid = item.get("sessionid");
                    UploadBS2Info uploadBS2Info = new UploadBS2Info(start, end);
                    if (!persistedUploadInfos.contains(uploadBS2Info)) {
                        UploadRequestInfo uploadRequestInfo = new UploadRequestInfo(start, end, sessionid);
                        startUpload(uploadRequestInfo);
                    }
                } else {

                }
            }
        }
    }

    /**
     * 保存本地未上传成功的请求
     * 1.需要保存上传路径，zone，id，chunkip,sessionid及上传文件
     */
    public void saveCurrentLogUploadInfo() {
        // Serializes the entire in-memory list and hands the write to the file manager, which runs
        // it asynchronously. Its outcome is only logged, and any error thrown while the request is
        // being built is caught and logged as well.
        try {
            FileRequest<FilePutResult> putRequest =
                    new BytePutRequest(getContext(), localUploadInfoStore, JsonParser.toJson(persistedUploadInfos)
                            .getBytes());
            putRequest.setResponseListener(new Callback() {

                @Override
                public void onResponse(Object object) {
                    FilePutResult result = (FilePutResult) object;
                    onFilePut(result);
                }

                public void onFilePut(FilePutResult result) {
                    MLogger.info(TAG, "jdoe-saveCurrentLogUploadInfo File data put %s", result);
                }
            });
            putRequest.setErrorListener(new com.yy.mobile.file.ErrorListener() {
                @Override
                public void onError(FileRequestException event) {
                    MLogger.error(TAG, "jdoe-saveCurrentLogUploadInfo File data put error." + event);
                }
            });
            FileManagerImpl.getInstance().dispatch(putRequest);
        } catch (Throwable e) {
            MLogger.error(TAG, "jdoe-saveCurrentLogUploadInfo File not found exception occurs, e = " + e);
        }
    }

    /**
     * 读取本地未上传成功的请求
     */
    public void getUploadRequestListInfo() {
        try {
            FileRequest<byte[]> request = new FileGetRequest(getContext(), localUploadInfoStore);
            request.setResponseListener(new Callback<byte[]>() {

                @Override
                public void onResponse(byte[] data) {
                    handleBytes(data);
                }

                public void handleBytes(byte[] bytes) {
                    // Decodes the bytes with the platform default charset, which must match the
                    // encoding that getBytes used when the list was saved.
                    String jsonStr = new String(bytes);
                    MLogger.verbose(TAG, "jdoe-getUploadRequestListInfo File data get %s", jsonStr);
                    try {
                        List<UploadBS2Info> requestInfos = JsonParser.parseList(jsonStr, UploadBS2Info.class);
                        if (!ValidUtils.isEmpty(requestInfos)) {
                            for (Iterator<UploadBS2Info> iterator = requestInfos.iterator(); iterator.hasNext(); ) {
                                UploadBS2Info requestInfo = iterator.next();
                                if (!persistedUploadInfos.contains(requestInfo)) {
                                    MLogger.debug(TAG, "jdoe-getUploadRequestListInfo requestInfo = " + requestInfo);
                                    persistedUploadInfos.add(requestInfo);
                                } else {
                                    iterator.remove();
                                }
                            }
                        }

                    } catch (Throwable e) {
                        MLogger.error(TAG, "jdoe-getUploadLogPathInfo FileGetRequest JsonParser.parseJsonList Exception ");
                    }
                    if (!ValidUtils.isEmpty(persistedUploadInfos)) {
                        for (UploadBS2Info requestInfo : persistedUploadInfos) {
                            if (requestInfo != null) {
                                // Rebuilds the full request from the stored fields, including the
                                // upload id, host, zone, chunk IP, session, time range and
                                // progress counters, so a restarted upload carries its earlier
                                // state and timings.
                                UploadRequestInfo uploadRequestInfo = new UploadRequestInfo(
                                        requestInfo.uploadFilePath, requestInfo.uploadid,
                                        requestInfo.host, requestInfo.zone,
                                        requestInfo.uploadChunkIp,
                                        requestInfo.uploadSessionid,
                                        requestInfo.uploadStartTime,
                                        requestInfo.uploadEndTime,
                                        requestInfo.isFeedBack,
                                        requestInfo.feedbackMsg,
                                        requestInfo.contactInfo,
                                        requestInfo.appId,
                                        requestInfo.uploadCost,
                                        requestInfo.uploadTimes,
                                        requestInfo.compressTime,
                                        requestInfo.uploadSumSize,
                                        requestInfo.uploadCurrentTime
                                );
                                startUpload(uploadRequestInfo);
                            }
                        }
                    }
                }
            });
            request.setErrorListener(new com.yy.mobile.file.ErrorListener() {
                @Override
                public void onError(FileRequestException event) {
                    MLogger.info(TAG, "jdoe-getUploadLogPathInfo File data get error." + event);
                }
            });
            FileManagerImpl.getInstance().dispatch(request);
        } catch (Throwable e) {
            MLogger.debug(TAG, "jdoe-getUploadLogPathInfo FileGetRequest-Exception");
        }
    }

    /**
     * Shared by every request created in startUpload. It drops the finished upload's info from the
     * in-memory pending list and then advances the queue.
     */
    UploadResponseListener uploadResultListener = new UploadResponseListener() {
        @Override
        public void onUploadResponse(UploadResponseResult result) {
            if (!ValidUtils.isEmpty(persistedUploadInfos)) {
                // Only memory changes here; the stored file keeps this entry until
                // saveCurrentLogUploadInfo next runs, and in this class that happens only from
                // cancelUpload.
                persistedUploadInfos.remove(result.uploadBS2Info);
            }
            LogUploadCoreImpl.this.onUploadResponse(result);
        }
    };

    private void onUploadResponse(final UploadResponseResult result) {
        MLogger.info(TAG, "jdoe-uploadResponseHandle mCurrentUploadRequestQueue.size() = " + uploadRequestQueue.size());
        processUploadQueue();
    }

    /**
     * Looks at the head of the queue. A head in state 9 or -6 is removed and the method calls
     * itself on the new head; any other head is started.
     */
    private void processUploadQueue() {
        MLogger.info(TAG, "jdoe-uploadResponseQueue mCurrentUploadRequestQueue.size() = " + uploadRequestQueue.size());
        boolean isEmpty = uploadRequestQueue.isEmpty();
        try {
            if (!isEmpty) {
                IUploadBS2Request mRequest = uploadRequestQueue.peek();
                if (mRequest != null) {
                    UploadBS2Info requestInfo = ((LogUploadRequest)mRequest).uploadTask.uploadInfo;
                    // a head request in upload state 9 or -6 is dropped and the next one is looked at
                    if (!ValidUtils.isNull(requestInfo)
                            && (9 == requestInfo.uploadState ||
                            -6 == requestInfo.uploadState)) {
                        // The queue was non-empty at the peek above, so take returns without
                        // waiting unless another thread has emptied it in the meantime.
                        uploadRequestQueue.take();
                        processUploadQueue();
                    } else {
                        mRequest.start();
                    }
                }
                MLogger.info(TAG, "jdoe-uploadResponseHandle mCurrentUploadRequestQueue.size() = " + uploadRequestQueue.size());
            }
        } catch (InterruptedException e) {
            MLogger.error(TAG, "jdoe-uploadResponseResult InterruptedException e = " + e);

        }
    }

    @CoreEvent(clientClass = ILogUploadClient.class)
    public void onReceiveUpLoadUrl(final String url) {
        // An empty URL or "-1" shows a failure toast at once and sends nothing to the server.
        if (EmptyUtils.empty(url) || url.equals("-1")) {
            Toast.makeText(getContext(), "上传文件失败", Toast.LENGTH_LONG).show();
            return;
        }
        ResponseListener<String> responseListener =
                new ResponseListener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        // Posts the parsing of the response as a task with zero delay instead of
                        // running it inside the HTTP callback; the success toast is then sent back
                        // to the main thread through mHandler.
                        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    com.google.gson.JsonParser json = new com.google.gson.JsonParser();
                                    com.google.gson.JsonObject jsonobj = json.parse(response).getAsJsonObject();
                                    // A response that is not a JSON object or has no integer
                                    // "result" throws, and the catch below reports it the same way
                                    // as a non-zero code.
                                    int code = jsonobj.get("result").getAsInt();
                                    if (code == 0) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getContext(), "上传文件成功", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } else {
                                        reportUrlError("onReceiveUpLoadUrl onResponse failed");
                                    }
                                } catch (Throwable e) {
                                    reportUrlError(e.toString());
                                }
                            }
                        }, 0L);
                    }
                };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                reportUrlError(error.toString());
            }
        };

        String uploadUrl = UrlConfig.RecordUploadUrl;
        RequestParams params = new DefaultRequestParams();
        // Sends the uploaded file's URL as the "url" form parameter to the record-upload endpoint.
        params.put("url", url);
        MLogger.info(this, url);
        HttpManager.getInstance().submitStringRequest(uploadUrl, params, responseListener, errorListener);
    }

    private void reportUrlError(String error) {
        // Every failure path uses the same toast, posted to the main looper because the callers
        // may run on worker threads; the specific error text goes only to the log.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), "上传返回URL失败", Toast.LENGTH_LONG).show();
            }
        });
        MLogger.error(this, "onReceiveUpLoadUrl Error = " + error);
    }
}
