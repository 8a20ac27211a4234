package com.garvato.core.gallery.module;

import java.io.Serializable;

/**
 * The answer to deleting several photos: how many and which were deleted, and which were not.
 */
public class BatchDeletePhotoInfo implements Serializable {
    public int succCount;
    public int[] succPhotoIds;
    public int failCount;
    public int[] failPhotoIds;
}
