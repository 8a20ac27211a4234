/*
 * Defines the hooks that DownloadService offers to each of its handlers in turn. A true return
 * means the handler consumed the event, and no later handler is asked.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.DownloadCallback;

public interface DownloadProcessHandler extends DownloadCallback{

	public boolean handleOtherMessage(Message message);

    public boolean onTaskCreate(DownloadTaskInfo task);

    public boolean onTaskPause(DownloadTaskInfo task);

    public boolean onTaskCancel(DownloadTaskInfo task, boolean canceled);

    public boolean onTaskResume(DownloadTaskInfo task);

    public boolean canHandleStartup();
}
