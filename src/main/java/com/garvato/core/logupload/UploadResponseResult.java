/*
 * Holds the outcome of one upload request for the listeners in this package. Each of the four
 * constructors sets only some fields and the rest keep Java defaults (0, false, null), so callers
 * fill uploadBS2Info, requestInfo and statusCode by direct assignment. LogUploadRequest's finish
 * listener dereferences requestInfo and uploadBS2Info, so results sent to it need both set.
 */
package com.garvato.core.logupload;

/**
 * 日志上送响应结果
 */
public class UploadResponseResult {
    public int requestCode;
    public int statusCode;
    public int errorCode;
    public String message;
    public String token;
    public String sessionid;
    public boolean success;
    public String uploadUrl;
    public UploadBS2Info uploadBS2Info;
    public UploadRequestInfo requestInfo;

    /**
     * Sets only success; LogUploadRequest uses this form for a bare failure notice.
     */
    public UploadResponseResult(boolean successOrNot) {
        this.success = successOrNot;
    }

    /**
     * Leaves token, sessionid, uploadUrl and the nested objects null.
     */
    public UploadResponseResult(int requestCode, int errorCode, String message, boolean success) {
        this.requestCode = requestCode;
        this.errorCode = errorCode;
        this.message = message;
        this.success = success;
    }

    /**
     * @param success     true:表示相应请求成功，false:表示相应请求失败
     * @param requestCode 请求类型
     * @param token       token
     */
    public UploadResponseResult(boolean success, int requestCode, String token) {
        this.success = success;
        this.requestCode = requestCode;
        this.token = token;
    }

    /**
     * @param requestCode 请求类型
     * @param success     true:表示相应请求成功，false:表示相应请求失败
     * @param uploadUrl   上传后的地址
     * @param message     返回消息
     * @param sessionId   会话id
     */
    public UploadResponseResult(int requestCode, boolean success, String uploadUrl, String message, String sessionId) {
        this.success = success;
        this.requestCode = requestCode;
        this.message = message;
        this.sessionid = sessionId;
        this.uploadUrl = uploadUrl;
    }

    /**
     * Nested uploadBS2Info and requestInfo are printed through their own toString, or as "null".
     */
    @Override
    public String toString() {
        return "UploadResponseResult{" +
                "requestCode=" + requestCode +
                ", statusCode=" + statusCode +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                ", token='" + token + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", success=" + success +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", uploadBS2Info=" + uploadBS2Info +
                ", requestInfo=" + requestInfo +
                '}';
    }
}
