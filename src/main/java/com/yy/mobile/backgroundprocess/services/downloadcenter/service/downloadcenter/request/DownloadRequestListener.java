package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

/**
 * <p/>
 * Listener to be notified when a DownloadRequest starts.
 *
 */
public interface DownloadRequestListener {
    /**
     * Called on every attempt, including retries, before that attempt's stats are reset.
     */
    void onRequestStart(DownloadRequest downloader);
}
