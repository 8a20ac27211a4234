/*
 * Resolves a host through SmartDns and stores the chosen address into the shared UploadBS2Info
 * fields for one of four upload operations, then posts event 5 to the YYHandler. run picks the
 * address by index from a retry count looked up under the operation's name, so successive retries
 * can move through the returned address list. setRetryCounts and setTaskParams (or setHostInfo)
 * must be called before run, because run reads both the map and uploadInfo without null checks.
 */
package com.garvato.core.logupload;

import android.os.Message;

import com.privonix.smartdns.SmartDns;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;

import java.util.Map;

public class DnsResolveTask  implements Runnable {

    public static final String TAG = DnsResolveTask.class.getSimpleName();
    /**
     * Passed to SmartDns.lookupHost as its timeout: 10 * 1000 = 10000 ms.
     */
    public static final int DNS_TIMEOUT_MS = 10 * 1000;
    /**
     * These four codes choose both the retry-count key and which pair of uploadInfo fields run
     * fills in.
     */
    public static final int TYPE_BS_FILE_STATE = 0;
    public static final int TYPE_UPLOAD_ID = 1;
    public static final int TYPE_UPLOAD_PART_NUMBER = 2;
    public static final int TYPE_START_CHUNK_UPLOAD = 3;
    private YYHandler yyHandler;
    private Map<String, Integer> retryCounts;

    private long startTimeMs;
    private long endTimeMs;
    private String host;
    private int type;
    private UploadBS2Info uploadInfo;
    public DnsResolveTask(YYHandler yyHandler) {
        this.yyHandler = yyHandler;
    }

    public void setRetryCounts(Map<String, Integer> retryCounts) {
        this.retryCounts = retryCounts;
    }

    public void setTaskParams(String host, int type, long startTimeMs, UploadBS2Info uploadInfo, long endTimeMs) {
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        setHostInfo(host, type, uploadInfo);
    }

    public void setHostInfo(String host, int type, UploadBS2Info uploadInfo) {
        this.host = host;
        this.type = type;
        this.uploadInfo = uploadInfo;
        // Copies host into uploadInfo.host only when uploadInfo is non-null and host is not blank;
        // otherwise the previous uploadInfo.host is kept.
        if (!ValidUtils.isNull(uploadInfo) && !ValidUtils.isBlank(host)) {
            this.uploadInfo.host = host;
        }
    }

    @Override
    public void run() {
        // Starts as the hostname, so a failed lookup, an exception or an out-of-range index stores
        // the hostname itself as the "ip".
        String ip = host;
        String param = "";
        // An unknown type leaves param empty, and the retry lookup then uses the empty-string key.
        switch (type) {
            case TYPE_BS_FILE_STATE:
                param = "getBSFileState";
                break;
            case TYPE_UPLOAD_ID:
                param = "getUploadid";
                break;
            case TYPE_UPLOAD_PART_NUMBER:
                param = "getBS2UploadPartNumber";
                break;
            case TYPE_START_CHUNK_UPLOAD:
                param = "startChunkUpload";
                break;
        }
        int count;
        // The index is the stored count minus one: no entry gives 0, a stored 1 gives 0, a stored
        // 3 gives 2, and a stored 0 gives -1, which fails the range check below and keeps the
        // hostname.
        if (retryCounts.get(param) == null) {
            count = 0;
        } else {
            count = retryCounts.get(param) - 1;
        }
        try {
            SmartDns.DnsResult result = SmartDns.lookupHost(host, DNS_TIMEOUT_MS, LogUploadCoreImpl.networkRecovered);
            if (result.success) {
                MLogger.debug(TAG, "anwei-SmartDNSTask successful IPList=" + result.ips);
                // Bounds check against the list: with 2 addresses and count 2, ip stays as the
                // hostname.
                if (result.ips != null && count >= 0 && count < result.ips.size()) {
                    ip = result.ips.get(count);
                }
                MLogger.debug(TAG, "anwei-SmartDNSTask successful host=" + host + ",ip=" + ip + ",type=" + type);
            } else {
                MLogger.error(TAG, "anwei-SmartDNSTask error=" + result.errMsg);
            }
        } catch (Exception e) {
            MLogger.error(TAG, "anwei-SmartDNSTask GetDNSTask error=" + e);
        }
        switch (type) {
            case TYPE_BS_FILE_STATE:
                uploadInfo.getStateHost = host;
                uploadInfo.getStateIp = ip;
                break;
            case TYPE_UPLOAD_PART_NUMBER:
                uploadInfo.uploadChunkHost = host;
                // A non-blank zone overrides the resolved address for chunk uploads, here and in
                // the next case.
                uploadInfo.uploadChunkIp = !ValidUtils.isBlank(uploadInfo.zone)?uploadInfo.zone:ip;
                break;
            case TYPE_START_CHUNK_UPLOAD:
                uploadInfo.uploadChunkHost = host;
                if(!ValidUtils.isBlank(uploadInfo.zone)){
                    uploadInfo.uploadChunkIp = uploadInfo.zone;
                }else {
                    uploadInfo.uploadChunkIp = ip;
                }
                break;
            case TYPE_UPLOAD_ID:
                uploadInfo.getUploadidHost = host;
                uploadInfo.getUploadidIp = ip;
                break;
        }
        // The varargs become an Object[] of {uploadInfo, type, startTimeMs, endTimeMs}; the
        // boolean result is ignored, so nothing is posted if the handler refuses event 5.
        sendMessage(5, uploadInfo, type, startTimeMs, endTimeMs);
    }

    /**
     * Wraps the varargs array as msg.obj and returns false without sending when the handler
     * reports it cannot take this event.
     */
    public boolean sendMessage(int event, Object...obj) {
        if (yyHandler.canHandleMessage(event)) {
            Message msg = yyHandler.obtainMessage();
            msg.what = event;
            msg.obj = obj;
            yyHandler.sendMessage(msg);
            return true;
        }
        return false;
    }
}
