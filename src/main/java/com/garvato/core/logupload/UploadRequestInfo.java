package com.garvato.core.logupload;

/**
 * 日志上传请求信息
 * What one log upload asks for: the time range of the logs, or a feedback message with its
 * attachments, and where an interrupted upload stood.
 */
public class UploadRequestInfo implements IUploadInfo {
    /**
     * Defaults target the "logupload" bucket with type LOG and content type "audio/mp3".
     */
    public boolean mIsPersisted = true;
    public String mUpload_BucketName = "logupload";
    public UploadType mUploadType = UploadType.LOG;
    public String mUpload_Name = "";
    public String mUpload_Path = "";
    public String mSha1 = "";
    public String mContentType = "audio/mp3";
    public String mUpload_Id = "";
    public String mUpload_ChunkIp = "";
    public String mUpload_Zone = "";
    public String mUpload_Host = "";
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
