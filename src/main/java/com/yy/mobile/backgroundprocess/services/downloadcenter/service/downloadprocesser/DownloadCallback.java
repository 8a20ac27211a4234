/*
 * Callbacks that report a download task's success, idle state, error, progress and an int result.
 * Every method returns a boolean handled flag, as documented for onSuccess.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

public interface DownloadCallback {
    /**
     * return true when handled
     */
    boolean onSuccess(DownloadTaskInfo taskInfo);

    boolean onIdle(DownloadTaskInfo taskInfo);

    boolean onError(DownloadTaskInfo taskInfo);

    boolean onProgress(DownloadTaskInfo taskInfo, long totalSize);

    boolean onResult(DownloadTaskInfo taskInfo, int result);
}
