/*
 * Runs one log upload: an already existing file at the request path is uploaded at once, otherwise
 * LogCompressManager is asked to pack logs for the time range (or feedback logs) while a 120 s
 * countdown runs. The compress callbacks and the timer each clear the compress listener and then
 * either call uploadPackedLog or report failure to responseListener. Upload outcomes arrive
 * through the listener built in createUploadStateListener, which reports statistics, notifies
 * clients and forwards the result. setRequestInfo must run before start, since every later step
 * reads requestInfo and uploadTask.uploadInfo.
 */
package com.garvato.core.logupload;

import android.os.Handler;
import android.os.SystemClock;

import com.privonix.smartdns.SmartDns;
import com.yy.mobile.util.CountDownTimerCompat;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogCompressManager;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.shenqu.MusicFileUtil;
import com.garvato.core.utils.UploadStatisticUtil;

import java.io.File;

/**
 * 日志上传每个用户的request
 */
public class LogUploadRequest extends LogUploadBase implements LogCompressListener {

    /**
     * 120000 ms = 120 s allowed for compression before the timer's onFinish gives up.
     */
    public static final int COMPRESS_TIMEOUT_MS = 120000;
    private static final String TAG = LogUploadRequest.class.getSimpleName();
    public UploadRequestInfo requestInfo;
    private UploadResponseListener responseListener;
    /**
     * elapsedRealtime taken when compression starts; compressTime is measured from it.
     */
    private long compressStartTime = 0;
    /**
     * Set by stop; the compress callbacks then skip any upload or failure notice.
     */
    private boolean quit = false;
    /**
     * Copied from requestInfo in setRequestInfo and used by equals.
     */
    private boolean mIsFeedBack = false;
    /**
     * 上传起始时间戳
     */
    public String uploadStartTime = "";
    /**
     * 上传结束时间S
     */
    public String uploadEndTime = "";
    /**
     * 上传文件路径
     */
    public String uploadPath = "";
    /**
     * These five fields keep their initial empty values in the code here and are read only by
     * toString.
     */
    public String uploadSessionid = "";
    public String uploadId = "";
    public String uploadChunkIp = "";
    public String uploadZone = "";
    public String uploadHost = "";

    /**
     * Counts down the 120000 ms (120 s) compression limit and logs once per 1000 ms tick.
     * cancelTimer nulls this field, so a later startUpload skips the timer.
     */
    CountDownTimerCompat compressTimer = new CountDownTimerCompat(COMPRESS_TIMEOUT_MS, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            MLogger.info(TAG, "anwei-CountDownTimer CompressLogCost time second = " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Clears the compress listener first so a late compress result is no longer delivered
            // to this request.
            MLogger.info(TAG, "anwei-startUpload Collect log more than 90 seconds");
            LogCompressManager.getInstance().setCompressListener(null);
            CoreManager.getCore(LogUploadCore.class).doPMobLogCollectUploadReq(requestInfo.mUpload_Sessionid, "", String.valueOf(-14));
            // Compression time here is roughly the full 120000 ms, since the timer ran out.
            uploadTask.uploadInfo.compressTime = SystemClock.elapsedRealtime() - compressStartTime;
            // Feedback requests still go on to upload; other requests report -14, set uploadState
            // to -6 and notify failure.
            if (requestInfo.mIsFeedBack) {
                uploadPackedLog();
            } else {
                UploadStatisticUtil.reportUploadResult(0, uploadTask.uploadInfo.compressTime, 0, 0, -14, requestInfo.mUpload_Sessionid);
                uploadTask.uploadInfo.uploadState = -6;
                notifyFailure();
            }
        }
    };

    public LogUploadRequest(Handler handler) {
        super(handler);
        // Every new request enables SmartDns and calls evictCache with 300000.
        SmartDns.setEnabled(true);
        SmartDns.evictCache(300000L);
    }

    /**
     * Replaces uploadTask.uploadInfo with a fresh UploadBS2Info filled from the given request, so
     * any state from an earlier request is dropped.
     */
    public void setRequestInfo(UploadRequestInfo uploadInfo) {
        this.requestInfo = uploadInfo;
        this.uploadStartTime = this.requestInfo.mUpload_StartTime;
        this.uploadEndTime = this.requestInfo.mUpload_EndTime;
        this.mIsFeedBack = this.requestInfo.mIsFeedBack;
        uploadTask.uploadInfo = new UploadBS2Info();
        uploadTask.uploadInfo.filename = uploadInfo.mUpload_Name;
        uploadTask.uploadInfo.uploadid = uploadInfo.mUpload_Id;
        uploadTask.uploadInfo.uploadStartTime = uploadInfo.mUpload_StartTime;
        uploadTask.uploadInfo.uploadEndTime = uploadInfo.mUpload_EndTime;
        uploadTask.uploadInfo.uploadFilePath = uploadInfo.mUpload_Path;
        uploadTask.uploadInfo.uploadSessionid = uploadInfo.mUpload_Sessionid;
        uploadTask.uploadInfo.zone = uploadInfo.mUpload_Zone;
        uploadTask.uploadInfo.isFeedBack = uploadInfo.mIsFeedBack;
        uploadTask.uploadInfo.feedbackMsg = uploadInfo.mFeedbackMsg;
        uploadTask.uploadInfo.contactInfo = uploadInfo.mContactInfo;
        uploadTask.uploadInfo.imagePath = uploadInfo.mImagePath;
        uploadTask.uploadInfo.appId = uploadInfo.mAppId;
        uploadTask.uploadInfo.uploadCost = uploadInfo.uploadCost;
        uploadTask.uploadInfo.uploadSumSize = uploadInfo.filesize;
        uploadTask.uploadInfo.compressTime = uploadInfo.compressTime;
        uploadTask.uploadInfo.uploadChunkHost = uploadInfo.mUpload_Host;
        uploadTask.uploadInfo.uploadChunkIp = uploadInfo.mUpload_ChunkIp;
        uploadTask.uploadInfo.bucketname = uploadInfo.mUpload_BucketName;
        uploadTask.uploadInfo.contentType = uploadInfo.mContentType;
        uploadTask.uploadInfo.uploadCurrentTime = uploadInfo.uploadCurrentTime;
    }

    @Override
    public void start() {
        // The listener is registered before startUpload begins compression, so the finish or error
        // callback has a target.
        LogCompressManager.getInstance().setCompressListener(this);
        startUpload();
    }

    @Override
    public void stop() {
        // Order matters: unregistering and setting quit first means any compress callback that
        // still arrives does nothing further.
        LogCompressManager.getInstance().setCompressListener(null);
        quit = true;
        uploadTask.quit();
        cancelTimer();
    }

    public void setResponseListener(UploadResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Nulling after cancel makes the timer single-use: a later startUpload finds it null and
     * compresses without a timeout.
     */
    private void cancelTimer() {
        if (compressTimer != null) {
            compressTimer.cancel();
            compressTimer = null;
        }
    }

    /**
     * 开始上传
     */
    public void startUpload() {
        MLogger.info(TAG, "anwei-uploadBS2() mCurrentUploadInfo = " + requestInfo);
        // An existing file at the request path skips compression and the timer entirely.
        if (FileUtils.isFileExisted(requestInfo.mUpload_Path)) {
            uploadPackedLog();
        } else {
            // Both bounds are parsed, but the feedback branch uses only the start time.
            long uStartTime = MusicFileUtil.toTimeMillis(requestInfo.mUpload_StartTime);
            long uEndTime = MusicFileUtil.toTimeMillis(requestInfo.mUpload_EndTime);
            MLogger.info(TAG, "anwei-startUpload() mUpload_StartTime = " + requestInfo.mUpload_StartTime
                    + " mUpload_EndTime = " + requestInfo.mUpload_EndTime + " mCurrentUploadInfo.mIsFeedBack = "
                    + requestInfo.mIsFeedBack);
            //异步打包日志
            compressStartTime = SystemClock.elapsedRealtime();
            // Null after cancelTimer or stop, in which case no timeout is armed for this
            // compression.
            if (compressTimer != null) {
                compressTimer.start();
            }
            if (requestInfo.mIsFeedBack) {
                LogCompressManager.getInstance().compressFeedbackLogs(uStartTime, 3,
                        CoreManager.getAuthCore().getUserId());
            } else {
                LogCompressManager.getInstance().compressLogs(uStartTime, uEndTime,
                        CoreManager.getAuthCore().getUserId());
            }
        }
    }

    @Override
    public UploadTask.UploadFinishListener createUploadStateListener() {
        // A null result is ignored entirely, and responseListener is not called for it.
        return new UploadTask.UploadFinishListener() {
            @Override
            public void onUploadFinished(UploadResponseResult result) {
                MLogger.info(TAG, "anwei-onUploadStateResult result = " + result + "mResponseResultListener = " + responseListener);
                if (result != null) {
                    if (result.success) {
                        String token = result.uploadUrl;
                        // FIFE uploads only pass the URL (or "-1" on failure) to ILogUploadClient
                        // and skip statistics and core reports.
                        if (result.requestInfo.mUploadType == IUploadInfo.UploadType.FIFE) {
                            CoreManager.notifyClients(ILogUploadClient.class, "onReceiveUpLoadUrl", token);
                        } else {
                            // A blank upload URL skips the core report but statistics are still
                            // sent.
                            if (!ValidUtils.isBlank(token)) {
                                CoreManager.getCore(LogUploadCore.class).doPMobLogCollectUploadReq(result.sessionid, token, "0");
                            }
                            int errorCode = 0;
                            // 10485760 bytes = 10 MiB; a successful feedback upload of that size
                            // or more is reported with code -15.
                            if (result.uploadBS2Info.isFeedBack && result.uploadBS2Info.uploadSumSize >= 10485760L) {
                                errorCode = -15;
                            }
                            UploadStatisticUtil.reportUploadResult(result.uploadBS2Info.uploadSumSize, result.uploadBS2Info.compressTime, result.uploadBS2Info.uploadCost, result.uploadBS2Info.uploadTimes,
                                    errorCode, result.sessionid);
                            if (result.uploadBS2Info.isFeedBack){
                                CoreManager.notifyClients(ICameraClient.class, "alertCameraUploadMsg", result.message);
                            }
                        }
                    } else {
                        if (result.requestInfo.mUploadType == IUploadInfo.UploadType.FIFE) {
                            CoreManager.notifyClients(ILogUploadClient.class, "onReceiveUpLoadUrl", "-1");
                        } else {
                            UploadStatisticUtil.reportUploadResult(result.uploadBS2Info.uploadSumSize, result.uploadBS2Info.compressTime, result.uploadBS2Info.uploadCost, result.uploadBS2Info.uploadTimes,
                                    result.errorCode, result.sessionid);
                            // Failures raise an alert event and, for feedback, a camera message,
                            // before the failure code is reported to the core.
                            handleUploadError(result.requestCode, result.errorCode, result.message, result.uploadBS2Info);
                            CoreManager.getCore(LogUploadCore.class).doPMobLogCollectUploadReq(result.uploadBS2Info.uploadSessionid, "",
                                    String.valueOf(result.errorCode));
                        }
                    }
                    // Called for success and failure alike, after the reporting above.
                    if (responseListener != null) {
                        responseListener.onResponse(result);
                    }
                }
            }
        };
    }

    /**
     * The result carries only success=false; every other field, including uploadBS2Info and
     * requestInfo, stays null or 0.
     */
    private void notifyFailure() {
        UploadResponseResult result = new UploadResponseResult(false);
        if (responseListener != null) {
            responseListener.onResponse(result);
        }
    }

    /**
     * 处理上传失败
     *
     * @param errorCode   错误码
     */
    private void handleUploadError(int requestCode, int errorCode, String message, UploadBS2Info uploadBS2Info) {
        // For the alert text the message is appended to uploadBS2Info's string form when one is
        // available.
        String errMessage;
        if (uploadBS2Info != null) {
            errMessage = uploadBS2Info.toString() + ",message=" + message;
        } else {
            errMessage = message;
        }
        CoreManager.getCore(LogUploadCore.class).addFuncAlertEvent(AlertEvent.AlertEventErrorType.UPLOAD_LOG_FAIL, errorCode, errMessage);
        MLogger.info(TAG, "anwei-handlerUploadError cerrorCode = " + errorCode +
                " requestCode = " + requestCode + " message = " + message);
        if (uploadBS2Info != null && uploadBS2Info.isFeedBack) {
            CoreManager.notifyClients(ICameraClient.class, "alertCameraUploadMsg", message);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LogUploadRequest request = (LogUploadRequest) o;
        // Two distinct requests are equal only when neither is a feedback request and both time
        // strings match, so a feedback request equals only itself.
        if (!mIsFeedBack && !request.mIsFeedBack && uploadStartTime.equals(request.uploadStartTime) && uploadEndTime.equals(request.uploadEndTime)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same two time strings as equals, so equal requests share a hash code.
        int result = uploadStartTime.hashCode();
        result = 31 * result + uploadEndTime.hashCode();
        return result;
    }

    @Override
    public void onCompressError(final int errNo) {
        // Statistics and the core report are sent even after stop; only the follow-up below
        // depends on quit.
        LogCompressManager.getInstance().setCompressListener(null);
        MLogger.info(TAG, "anwei-onCompressError errNo = " + errNo + " mQuit = " + quit);
        cancelTimer();
        UploadStatisticUtil.reportUploadResult(0, 0, 0, 0, errNo, requestInfo.mUpload_Sessionid);
        CoreManager.getCore(LogUploadCore.class).doPMobLogCollectUploadReq(requestInfo.mUpload_Sessionid, "", String.valueOf(errNo));
        if (!quit) {
            // Feedback requests upload anyway after a compress error; others are told of the
            // failure.
            if (requestInfo.mIsFeedBack) {
                uploadPackedLog();
            } else {
                notifyFailure();
            }
        }
    }

    @Override
    public void onCompressFinished(final String packPath) {
        LogCompressManager.getInstance().setCompressListener(null);
        MLogger.info(TAG, "anwei-onCompressFinished packPath = " + packPath + " mQuit = " + quit);
        cancelTimer();
        // After stop, a finished pack is dropped without upload or notification.
        if (!quit) {
            if (FileUtils.isFileExisted(packPath)) {
                // compressTime is measured from compressStartTime set in startUpload, using the
                // elapsed-time clock.
                uploadTask.uploadInfo.compressTime = SystemClock.elapsedRealtime() - compressStartTime;
                // Packed size in bytes; the success path compares it with the 10 MiB feedback
                // limit.
                uploadTask.uploadInfo.uploadSumSize = new File(packPath).length();
                MLogger.info(TAG, "anwei-onCompressFinished uploadFileSize = " + uploadTask.uploadInfo.uploadSumSize);
                uploadTask.uploadInfo.uploadFilePath = packPath;
                uploadTask.uploadInfo.filename = FileUtils.getFileName(packPath);
                uploadPackedLog();
            } else {//打包文件不存在，通知上传结果
                MLogger.error(TAG, "anwei-startUpload() packPath non-existent");
                notifyFailure();
            }
        }
    }

    public void uploadPackedLog() {
        // Arguments come from requestInfo, not from the pack path stored in uploadTask.uploadInfo.
        uploadTask.upload(requestInfo.mUpload_Path, requestInfo.mUpload_Sessionid, requestInfo.mUpload_BucketName,
                requestInfo.mUpload_Name, requestInfo.mContentType, requestInfo.mSha1, requestInfo);
    }

    @Override
    public String toString() {
        return "LogUploadRequest{" +
                "mUploadInfo=" + uploadTask.uploadInfo +
                ", mQuit=" + quit +
                ", mUploadStartTime='" + uploadStartTime + '\'' +
                ", mUploadEndTime='" + uploadEndTime + '\'' +
                ", mUploadPath='" + uploadPath + '\'' +
                ", mUploadSessionid='" + uploadSessionid + '\'' +
                ", mUploadId='" + uploadId + '\'' +
                ", mUploadChunkIp='" + uploadChunkIp + '\'' +
                ", mUploadZone='" + uploadZone + '\'' +
                ", mUploadHost='" + uploadHost + '\'' +
                "} ";
    }
}
