package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

/**
 * Commands a client sends to the download center, plus listener registration for its replies.
 */
public interface DownloadCenterControl {
    void notifyStart(DownloadTaskInfo trackObj);

    void notifyStateChanged(DownloadTaskInfo trackObj, boolean bPause);


    void addProgressListener(ProgressListener listener);

    void addTaskListener(TaskEventListener listener);

    void notifyStop(DownloadTaskInfo trackObj);

    void notifyResume(DownloadTaskInfo trackObj);
}
