package com.garvato.core.logupload;

/**
 * What one log upload asks for: the time range of the logs, or a feedback message with its
 * attachments, and where an interrupted upload stood.
 */
public class UploadRequestInfo extends UploadRequestInfo2 {
    public String mUpload_Sessionid = "";
    public String mUpload_StartTime = "";
    public String mUpload_EndTime = "";
    public boolean mIsFeedBack;
    public String mFeedbackMsg = "";
    public String mContactInfo = "";
    public String mImagePath = "";
    public String mAppId = "";
    public long uploadCost;
    public long uploadTimes;
    public long compressTime;
    public long filesize;
    public String uploadCurrentTime = "";

    /** The logs between startTime and endTime, asked for by the server's session. */
    public UploadRequestInfo(String startTime, String endTime, String sessionid) {
        mUpload_StartTime = startTime;
        mUpload_EndTime = endTime;
        mUpload_Sessionid = sessionid;
    }

    /** A user's feedback, sent with the logs from startTime on. */
    public UploadRequestInfo(String startTime, String endTime, boolean isFeedBack, String feedbackMsg,
                             String appId, String uploadCurrentTime, String contactInfo, String imagePath) {
        mUpload_StartTime = startTime;
        mUpload_EndTime = endTime;
        mIsFeedBack = isFeedBack;
        mFeedbackMsg = feedbackMsg;
        mAppId = appId;
        this.uploadCurrentTime = uploadCurrentTime;
        mContactInfo = contactInfo;
        mImagePath = imagePath;
    }

    /** An upload saved when it was cancelled, to go on from where it stood. */
    public UploadRequestInfo(String path, String uploadId, String host, String zone, String chunkIp,
                             String sessionid, String startTime, String endTime, boolean isFeedBack,
                             String feedbackMsg, String contactInfo, String appId, long uploadCost,
                             long uploadTimes, long compressTime, long filesize, String uploadCurrentTime) {
        mUpload_Path = path;
        mUpload_Id = uploadId;
        mUpload_Host = host;
        mUpload_Zone = zone;
        mUpload_ChunkIp = chunkIp;
        mUpload_Sessionid = sessionid;
        mUpload_StartTime = startTime;
        mUpload_EndTime = endTime;
        mIsFeedBack = isFeedBack;
        mFeedbackMsg = feedbackMsg;
        mContactInfo = contactInfo;
        mAppId = appId;
        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = filesize;
        this.uploadCurrentTime = uploadCurrentTime;
    }

    @Override
    public String toString() {
        return "UploadRequestInfo{start=" + mUpload_StartTime + ", end=" + mUpload_EndTime + ", path=" + mUpload_Path
                + ", session=" + mUpload_Sessionid + ", feedback=" + mIsFeedBack + "}";
    }
}
