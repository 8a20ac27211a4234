/*
 * Per-task callbacks made by DownloadManager: error, progress as current and total size,
 * completion and pause.
 */
package downloader;

public interface DownloadListener {

    void onError(DownloadTask task, int errorCode, String desc);

    /*
     * current为当前下载的大小
     * total为总大小
     */
    void onProgress(DownloadTask task, long current, long total);

    void onComplete(DownloadTask task);

    void onPaused(DownloadTask task);
}
