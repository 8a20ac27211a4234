package com.garvato.core.logupload;

/**
 * Marks a listener that UploadRetryManager hands an upload's result to.
 */
public interface UploadCallback {
}
