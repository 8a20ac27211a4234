/*
 * Singleton that tracks DownloadTask objects by URL and drives two download clients. addTask
 * creates the save directory on scheduler queue 0, then on queue 2 records the task and starts it
 * on the RemoteDownloadClient. Every client event arrives at one shared DownloadClientListener,
 * which finds the task by URL and forwards the event to that task's DownloadListener; completion
 * and error also drop the task from the list. When the remote client reports a task as added, the
 * matching task is started on the LocalDownloadClient. getConfig hands clients whatever
 * DownloadConfig was last set, which is null before setListener is called.
 */
package downloader;

import com.yy.mobile.backgroundprocess.Util.TaskScheduler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import downloader.client.DownloadConfig;
import downloader.client.LocalDownloadClient;
import downloader.client.RemoteDownloadClient;

import java.io.File;
import java.util.ArrayList;

/**
 * 这个类的使用应该是这样：在某个入口调用setListener设置，后面调用addTask添加task来下载。
 *
 */
public class DownloadManager {

    /**
     * Volatile so that double-checked locking in getInstance never exposes a partly constructed
     * manager to another thread.
     */
    private static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void setListener(DownloadConfig listener) {
        this.listener = listener;
    }

    private DownloadManager() {
        initCallback();
    }

    /**
     * Both clients are created lazily. Only addTask and removeTaskByUrl create downloadClient, so
     * sendUid and setCdSwitch do nothing before one of those has run. taskClient is first created
     * from the onTaskAdded callback.
     */
    private RemoteDownloadClient downloadClient;
    private LocalDownloadClient taskClient;

    /**
     * Tasks in the order they were added. URL lookups return the first match, so when two tasks
     * share a URL but have different file paths, callbacks and URL-based removal reach the earlier
     * one.
     */
    private ArrayList<DownloadTask> tasks = new ArrayList<>();

    /**
     * Volatile because clients read it through getConfig, possibly from other threads; a later
     * setListener changes what the next query returns.
     */
    private volatile DownloadConfig listener;

    private RemoteDownloadClient getDownloadClient() {
        if (downloadClient == null) {
            downloadClient = new RemoteDownloadClient(taskCallback);
        }
        return downloadClient;
    }

    private LocalDownloadClient getTaskClient() {
        if (taskClient == null) {
            taskClient = new LocalDownloadClient();
            taskClient.setListener(taskCallback);
        }
        return taskClient;
    }

    private downloader.client.DownloadClientListener taskCallback;

    /**
     * Runs from the constructor before either client can exist, since both clients receive
     * taskCallback when they are created.
     */
    private void initCallback() {
        taskCallback = new downloader.client.DownloadClientListener() {
            @Override
            public void onTaskAdded(DownloadTaskInfo task) {
                if (task != null) {
                    DownloadTask existTask = findTaskByUrl(task.getString("url"));
                    if (existTask != null) {
                        getTaskClient().start(existTask.getBundle());
                    }
                }
            }

            @Override
            public void onTaskCompleted(DownloadTaskInfo task) {
                if (task != null) {
                    DownloadTask existTask = findTaskByUrl(task.getString("url"));
                    if (existTask != null) {
                        notifyComplete(existTask);
                    }
                }
            }

            @Override
            public void onTaskError(DownloadTaskInfo task, int errCode, String msg) {
                if (task != null) {
                    DownloadTask existTask = findTaskByUrl(task.getString("url"));
                    if (existTask != null) {
                        notifyError(existTask, errCode, msg);
                    }
                }
            }

            @Override
            public void onProgress(DownloadTaskInfo task, long total, long current) {
                if (task != null) {
                    DownloadTask existTask = findTaskByUrl(task.getString("url"));
                    if (existTask != null) {
                        notifyProgress(existTask, current, total);
                    }
                }
            }

            @Override
            public void onTaskPaused(DownloadTaskInfo task) {
                if (task != null) {
                    DownloadTask existTask = findTaskByUrl(task.getString("url"));
                    if (existTask != null) {
                        notifyPaused(existTask);
                    }
                }
            }

            @Override
            public DownloadConfig getConfig() {
                return listener;
            }
        };

    }

    /**
     * The save path is read immediately, but the list check runs later on queue 2. Example: a task
     * already in the list is ignored; a new task for a URL already held at /a/x.apk is added and
     * started if it targets /b/x.apk; the same URL with the same file path is dropped without any
     * callback. A null task does nothing.
     */
    public void addTask(final DownloadTask task) {
        if (task != null) {
            final String savePath = task.getSavePath();
            // 先确保保存目录存在，再到下载线程添加任务
            TaskScheduler.postTask(0, new Runnable() {
                @Override
                public void run() {
                    // The inner post happens whatever this returns, so the task is queued even if
                    // the directory could not be created.
                    ensureDownloadPath(savePath);

                    TaskScheduler.postTask(2, new Runnable() {
                        @Override
                        public void run() {
                            if (!tasks.contains(task)) {
                                DownloadTask existTask = findTaskByUrl(task.getUrl());
                                if (existTask != null) {
                                    // 路径不同才继续添加
                                    if (!StringUtils.equal(existTask.getFilePath(), task.getFilePath())) {
                                        tasks.add(task);
                                        getDownloadClient().start(task.getBundle());
                                    }
                                } else {
                                    tasks.add(task);
                                    getDownloadClient().start(task.getBundle());
                                }
                            }
                        }
                    });
                }
            });

        }
    }

    /**
     * Removal goes by URL, not by identity, so if another task with the same URL was added first,
     * that one is cancelled and removed.
     */
    public void removeTask(DownloadTask task) {
        if (task != null) {
            TaskScheduler.postTask(2, new Runnable() {
                @Override
                public void run() {
                    removeTaskByUrl(task.getUrl());
                }
            });
        }
    }


    /**
     *  注意：这个方法会取消该 url 对应已存在的下载任务，如果该任务有对应的listener，
     *  则不会走到Listener onError 回调
     *
     */
    public void cancelByUrl(final String url) {
        if (!StringUtils.isNullOrEmpty(url)) {
            TaskScheduler.postTask(2, new Runnable() {
                @Override
                public void run() {
                    removeTaskByUrl(url);
                }
            });
        }
    }

    /**
     * The outer check skips posting while no remote client exists; the field is checked again on
     * queue 2 because it is read anew there.
     */
    public void sendUid(final long uid) {
        if (downloadClient != null) {
            TaskScheduler.postTask(2, new Runnable() {
                @Override
                public void run() {
                    if (downloadClient != null) {
                        downloadClient.sendUid(uid);
                    }
                }
            });
        }
    }

    public void setCdSwitch(final boolean on) {
        if (downloadClient != null) {
            TaskScheduler.postTask(2, new Runnable() {
                @Override
                public void run() {
                    if (downloadClient != null) {
                        downloadClient.setCdSwitch(on);
                    }
                }
            });
        }
    }

    /*
    * input: 任务的Url
    * output: 返回tasks中对应的DownloadTask，如果没有返回null
    */
    private DownloadTask findTaskByUrl(String url) {
        // Linear scan with StringUtils.equal; the first task whose URL matches wins.
        for (DownloadTask task : tasks) {
            if (StringUtils.equal(task.getUrl(), url)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Cancels on the local client only if it already exists, and drops the task from the list
     * without notifying its listener. The remote client is always asked to cancel the URL, and is
     * created if needed, even when no task matched.
     */
    private void removeTaskByUrl(String url) {
        DownloadTask existTask = findTaskByUrl(url);
        if (existTask != null) {
            if (taskClient != null) {
                taskClient.cancel(existTask.getBundle());
            }
            removeFromList(existTask);
        }

        getDownloadClient().cancelTask(url, false);
    }

    private void removeFromList(DownloadTask task) {
        if (task != null) {
            tasks.remove(task);
        }
    }

    /**
     * The listener runs before the task leaves the list, so a URL lookup made inside onComplete
     * still finds it.
     */
    private void notifyComplete(DownloadTask task) {
        if (task != null) {
            DownloadListener lis = task.getListener();
            if (lis != null) {
                lis.onComplete(task);
            }
            removeFromList(task);
        }
    }

    private void notifyError(DownloadTask task, int errCode, String msg) {
        if (task != null) {
            DownloadListener lis = task.getListener();
            if (lis != null) {
                lis.onError(task, errCode, msg);
            }
            removeFromList(task);
        }
    }

    /**
     * Progress and pause leave the task in the list; only completion, error and removal take it
     * out.
     */
    private void notifyProgress(DownloadTask task, long current, long total) {
        if (task != null) {
            DownloadListener lis = task.getListener();
            if (lis != null) {
                lis.onProgress(task, current, total);
            }
        }
    }

    private void notifyPaused(DownloadTask task) {
        if (task != null) {
            DownloadListener lis = task.getListener();
            if (lis != null) {
                lis.onPaused(task);
            }
        }
    }

    /**
     * Returns false for a null or empty path, or when no directory exists after mkdirs, such as
     * when the path names a regular file. A failed mkdirs is logged, but the result is still true
     * if the directory exists by the recheck.
     */
    private boolean ensureDownloadPath(String path) {
        boolean res = true;
        if (StringUtils.isNullOrEmpty(path)) {
            res = false;
        } else {
            File f = new File(path);
            if (!f.exists() || !f.isDirectory()) {
                boolean ok = f.mkdirs();
                if (!ok) {
                    MLogger.error(this, "ensureDownloadPath error:" + path);
                }
                if (!f.exists() || !f.isDirectory()) {
                    res = false;
                }
            }
        }

        return res;
    }

}
