/*
 * Listener callbacks from DownLoadCore: each file's start with its waiting count, byte progress,
 * and queue completion.
 */
package com.garvato.core.download;

import com.garvato.core.ICoreClient;

public interface IDownLoadClient extends ICoreClient {
    public void setNotificationInfo(DownloadFileInfo fileInfo, int count);

    public void onDownLoadProgress(long progress, long total);

    public void onDownLoadResult(DownLoadResult result);
}
