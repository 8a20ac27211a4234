/*
 * Runs download tasks inside the current process through a RequestScheduler and turns its
 * callbacks into DownloadClientListener calls. Before each call it writes the task's "state",
 * "size", "cursize" or "crtimes" fields. start and cancel both reach the scheduler through
 * getRequest, so the scheduler and its callback are built on first use and reused after that. The
 * listener is read at each callback, so it can be set before or after downloads begin. Without a
 * listener the task fields are still updated, but nothing is reported and no stats are recorded.
 */
package downloader.client;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadStatsHelper;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.RequestScheduler;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.util.StringUtils;

import java.io.File;

/**
 * <p> 本地执行下载任务，不需进程间管理
 */
public class LocalDownloadClient {
    private static final String TAG = "LocalDownloadClient";
    private static final boolean DEBUG = false;

    /**
     * Read fresh on every callback rather than captured, so a later setListener changes who
     * receives events; null only silences the reports.
     */
    private DownloadClientListener listener;

    /**
     * Built lazily by getRequest and then kept for the life of this client, together with its one
     * callback.
     */
    private RequestScheduler request;
    /**
     * Returns the cached scheduler, or builds one whose callback maps scheduler events to listener
     * calls and task field updates.
     */
    private RequestScheduler getRequest() {
        if (null != request) {
            return request;
        }

        RequestScheduler.DownloadListener callback = new RequestScheduler.DownloadListener() {

            @Override
            public void onTaskChanged(DownloadTaskInfo taskInfo) {
            }

            @Override
            public void onStateChanged(DownloadTaskInfo taskInfo) {
                // If the task is already in state 3 the callback returns early, so repeated state
                // changes report a pause only once.
                if (taskInfo == null) return;
                int state = taskInfo.getInt("state");
                if (state == 3) {
                    return;
                }
                // Any other state change is stored as state 3 and reported as a pause, whatever
                // state the scheduler moved to.
                taskInfo.putInt("state", 3);
                if (listener != null) {
                    listener.onTaskPaused(taskInfo);
                }
            }

            @Override
            public void onSuccess(DownloadTaskInfo taskInfo) {
                if (taskInfo == null) return;
                taskInfo.putInt("state", 5);
                if (listener != null) {
                    listener.onTaskCompleted(taskInfo);
                    
                    // Success stats are recorded after the listener has been told, and only when
                    // its config is non-null with the cd switch on.
                    DownloadConfig config = listener.getConfig();
                    if (null != config && config.isCdSwitchOn()) {
                        DownloadStatsHelper.recordDownloadSuccess(AppConfig.getInstance()
                                .getAppContext(),
                                taskInfo, config.getUid(), "1");
                    }
                }
            }

            @Override
            public void onRetry(DownloadTaskInfo taskInfo, boolean waiting) {
                if (taskInfo == null) return;

                // The retry count starts from 0 when "crtimes" is absent, so the first retry
                // stores 1 and the third stores 3.
                int times = taskInfo.getInt("crtimes", 0);
                taskInfo.putInt("crtimes", ++times);
                // A waiting retry resets progress to 0 of the known "size" through this callback's
                // own onProgress, which also writes "cursize" 0 and notifies the listener.
                if (waiting) {
                    onProgress(taskInfo, new ProgressInfo(0L, taskInfo.getLong("size")));
                }
            }

            @Override
            public void onError(DownloadTaskInfo taskInfo, Exception error) {
                if (taskInfo == null) return;
                taskInfo.putInt("state", 4);
                // The partial file at path/filename is removed before the error is reported; the
                // delete result is ignored.
                deleteFile(taskInfo.getString("path"), taskInfo.getString("filename"));

                if (listener != null) {
                    // Error type 2 is used here, with the exception's toString, or an empty string
                    // when there is no exception.
                    listener.onTaskError(taskInfo, 2, error != null ? error.toString() : "");
                    DownloadConfig config = listener.getConfig();
                    if (null != config && config.isCdSwitchOn()) {
                        DownloadStatsHelper.recordDownloadError(AppConfig.getInstance()
                                .getAppContext(),
                                taskInfo, config.getUid(), "1");
                    }
                }
            }

            @Override
            public void onProgress(DownloadTaskInfo taskInfo, ProgressInfo progress) {
                if (taskInfo == null) return;
                long total = progress.getTotal();
                long cur = progress.getProgress();
                // Storing the sizes on the task keeps later reads current, such as onRetry reading
                // "size".
                taskInfo.putLong("size", total);
                taskInfo.putLong("cursize", cur);
                if (listener != null) {
                    listener.onProgress(taskInfo, total, cur);
                }
            }
        };

        request = new RequestScheduler(callback);
        return request;
    }

    public void setListener(DownloadClientListener listener2) {
        this.listener = listener2;
    }

    /**
     * 删除文件
     * @return 删除成功或文件不存在返回 true，路径或文件名为空返回 false
     */
    private boolean deleteFile(String path, String filename) {
        // Starts true, so a missing file or a directory counts as success; only a blank argument
        // or a failed File.delete returns false.
        boolean succeed = true;
        if (StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(filename)) {
            succeed = false;
        } else {
            File parent = new File(path);
            File dest = new File(parent, filename);
            if (dest.exists()) {
                if (dest.isFile()) {
                    succeed = dest.delete();
                }
            }
        }
        return succeed;
    }

    /**
     * 继续下载
     */
    public void start(DownloadTaskInfo task) {
        if (null != task) {
            getRequest().addTask(task);
        }
    }

    /**
     * 取消下载
     */
    public void cancel(DownloadTaskInfo task) {
        // Unlike start, the task goes to the scheduler as given without a null check, and a first
        // cancel also builds the scheduler.
        getRequest().cancelTask(task);
    }

}
