package com.yy.mobile.http;

/**
 * 用于接收上传或下载进度的监听器
 */
public interface ProgressListener {
    /**
     * 当进度变化时调用此回调
     *
     * @param progressInfo 进度信息
     */
    void onProgress(ProgressInfo progressInfo);
}
