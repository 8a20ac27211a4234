package downloader.client;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

/**
 * <p> 下载监听
 */
public interface DownloadClientListener {
    /**
     * 有新任务添加进来了
     */
    public void onTaskAdded(DownloadTaskInfo task);
    
    /**
     * 任务下载完成
     */
    public void onTaskCompleted(DownloadTaskInfo task);

    /**
     * 被取消的任务
     */
    public void onTaskPaused(DownloadTaskInfo task);

    /**
     * 任务出错,/任务被丢弃
     */
    public void onTaskError(DownloadTaskInfo task, int errType, String errStr);

    /**
     * 任务进度改变
     */
    public void onProgress(DownloadTaskInfo task, long total, long progress);
    
    /**
     * 获取配置项
     */
    public DownloadConfig getConfig();
}
