/*
 * Queues upload requests and receives each finished upload's id, status, result flag, URL and a
 * follow-on Runnable.
 */
package com.garvato.core.logupload;

public abstract interface LogUploadController {
    public abstract void addRequest(LogUploadRequest logUploadRequest);

    public abstract void onUploadFinished(int id, int statusCode, String userInfo, boolean requestResult, String logUrl, Runnable nextRunner);
}
