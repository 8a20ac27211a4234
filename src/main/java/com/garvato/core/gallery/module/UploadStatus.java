package com.garvato.core.gallery.module;

import java.io.Serializable;

/**
 * Where a batch of photo uploads stands: done and failed so far, the index being uploaded and
 * the batch's size.
 */
public class UploadStatus implements Serializable {
    public int successCount;
    public int failCount;
    public int currentUploadingIndex;
    public int uploadingCount;
}
