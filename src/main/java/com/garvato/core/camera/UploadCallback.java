/*
 * Single-method callback passed to uploadVideo; onFinish carries no result, so the outcome must be
 * read elsewhere.
 */
package com.garvato.core.camera;

public interface UploadCallback {
    public void onFinish();
}
