package com.garvato.core.logupload;

/**
 * Decides whether a failed upload step is tried again, and hands on the final result.
 */
public interface UploadRetryPolicy {

    void retryUpload(int requestCode, int errorCode, String message, boolean isFeedBack, String retryKey, Runnable retryRunnable);

    void notifyResult(UploadResponseResult result);
}
