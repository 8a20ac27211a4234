/*
 * Single-method callback that is handed a LogUploadRequest through onRequest.
 */
package com.garvato.core.logupload;

public interface LogUploadListener {

    void onRequest(LogUploadRequest logUploadRequest);
}
