/*
 * Client-facing operations on download tasks: create, pause, resume and cancel a task, and
 * register listeners for progress and task events.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

public interface DownloadCenterControl {
    void createTask(DownloadTaskInfo trackObj);

    void cancelTask(DownloadTaskInfo trackObj, boolean deleteFile);


    void addProgressListener(ProgressListener listener);

    void addTaskListener(TaskEventListener listener);

    void pauseTask(DownloadTaskInfo trackObj);

    void resumeTask(DownloadTaskInfo trackObj);
}
