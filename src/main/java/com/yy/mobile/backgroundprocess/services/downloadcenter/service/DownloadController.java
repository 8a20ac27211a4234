package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

/**
 * Implemented by DownloadCenterManager, which finds an existing task by its url.
 */
public interface DownloadController {

    void restoreAllTasks();

    void cancelTask(DownloadTaskInfo task, boolean remove);

    // INCLUDE CHECK ADD
    int createTask(DownloadTaskInfo task);

    // INCLUDE PAUSE(RUNNING <--> ERROR) RESUME
    void startTask(DownloadTaskInfo task);

    // REQUEST REMOVE BUT MAY BE IN QUEUE NEEDTO DELETE TOO
    void pauseTask(DownloadTaskInfo task);

}
