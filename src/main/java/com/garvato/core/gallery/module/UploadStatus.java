package com.garvato.core.gallery.module;

/**
 * Progress of the photo upload queue.
 */
public class UploadStatus {
    public int successCount;
    public int failCount;
    public int currentUploadingIndex;
    public int uploadingCount;
}
