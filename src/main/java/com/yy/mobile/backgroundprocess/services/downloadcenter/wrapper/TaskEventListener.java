/*
 * Receives task state changes and results: key carries the code from the message and outObject its
 * attached object, passed through unchanged.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

public interface TaskEventListener {
    void onStateChanged(int key, DownloadTaskInfo downloadTaskInfo, Object outObject);
    void onResult(int key, DownloadTaskInfo downloadTaskInfo, Object outObject);
}
