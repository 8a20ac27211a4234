/*
 * Receives a task's progress as a whole percentage, or -1 when either size is unknown, together
 * with the task.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

public interface ProgressListener {
    void onProgress(int progress, DownloadTaskInfo downloadTaskInfo);
}
