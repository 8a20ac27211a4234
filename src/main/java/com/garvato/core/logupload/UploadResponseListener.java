package com.garvato.core.logupload;

/**
 * Told when a log upload request has ended, well or not.
 */
public interface UploadResponseListener {

    void onUploadResponse(UploadResponseResult result);

    default void onResponse(UploadResponseResult result) {
        onUploadResponse(result);
    }
}
