package com.garvato.core.logupload;

/**
 * 日志上传请求信息
 */
public class UploadRequestInfo2 implements IUploadInfo {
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
}
