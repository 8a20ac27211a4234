/*
 * Receives task events from DownloadCenterManager after the store is updated; originalState
 * carries the task's state before the change.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

public interface DownloadEventListener {
    void onTaskStateChanged(DownloadTaskInfo task, int originalState);
    void onTaskProgress(DownloadTaskInfo task, long originSize);
    void onTaskError(DownloadTaskInfo task);
    void onTaskRetry(DownloadTaskInfo task);
    void onTaskStarted(DownloadTaskInfo task);
}
