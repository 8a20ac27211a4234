package com.duowan.plugin.download;

/**
 * Progress and outcome of a PluginDownThread.
 */
public interface PluginDownloadListener {

    /** total is the expected size, current the bytes written so far, read the bytes of this chunk. */
    void onUpdate(long total, long current, int read);

    /** url and path are null when the thread has nothing more to say about them. */
    void onError(Exception e, String url, String path);

    void onComplete(String url);
}
