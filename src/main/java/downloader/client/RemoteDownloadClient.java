/*
 * Runs downloads through the shared DownloadCenterManager and relays its events to a
 * DownloadClientListener. The constructor registers this object for batch, task and progress
 * events, then pushes the listener's config to the manager. Batches report newly added tasks,
 * onStateChanged reports completion, error or pause from the task's "state", onResult reports
 * failed results, and onProgress forwards byte counts. Config values travel as Bundles sent with
 * first argument 0 and code STATE_DONE: sendUid and setCdSwitch each send a single value, and
 * syncConfig sends all three.
 */
package downloader.client;

import android.os.Bundle;
import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.DownloadCenterManager;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.DownloadEventDispatcher;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.ProgressListener;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.TaskEventListener;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;

/**
 * <p> 远程下载客户端
 */
public class RemoteDownloadClient
        implements ProgressListener, TaskEventListener, DownloadEventDispatcher.BatchListener {
    private static final String TAG = "RemoteDownloadClient";
    private static final boolean DEBUG = false;

    /**
     * May be null; every callback checks it before use.
     */
    private DownloadClientListener listener;

    public RemoteDownloadClient(DownloadClientListener listener2) {
        this.listener = listener2;
        // Registration and the config push happen only here, so a listener set later through
        // setListener does not have its config sent.
        DownloadCenterManager.getInstance().setBatchListener(this);
        DownloadCenterManager.getInstance().addTaskListener(this);
        DownloadCenterManager.getInstance().addProgressListener(this);

        syncConfig();
    }

    @Override
    public void onBatch(ArrayList<Message> messages) {
        // Only messages with what equal to STATE_INIT and a data bundle count as added tasks; each
        // bundle is wrapped in a new DownloadTaskInfo and other messages are skipped.
        if (messages != null && messages.size() > 0) {
            for (Message msg : messages) {
                // 新增任务
                if (msg.what == DownloadCodes.StatusCode.STATE_INIT && listener != null
                        && msg.getData() != null) {
                    listener.onTaskAdded(DownloadTaskInfo.wrap(msg.getData()));
                }
            }
        }
    }

    public void setListener(DownloadClientListener listener2) {
        this.listener = listener2;
    }

    /**
     * 取消下载
     */
    public void cancel(DownloadTaskInfo task) {
        if (null != task) {
            // Passing false keeps the downloaded file.
            DownloadCenterManager.getInstance().cancelTask(task, false);
        }
    }

    /**
     * Cancels the task of this url.
     * @param url 下载地址
     * @param deleteFile whether its downloaded file is deleted too
     */
    public void cancelTask(String url, boolean deleteFile) {
        if (!StringUtils.isNullOrEmpty(url)) {
            // The task is named by its url only; a null or empty url cancels nothing.
            DownloadTaskInfo task = DownloadTaskInfo.wrap(new Bundle());
            task.putString("url", url);
            DownloadCenterManager.getInstance().cancelTask(task, deleteFile);
        }
    }

    /**
     * Hands the task to the download service, which creates and starts it.
     */
    public void start(DownloadTaskInfo task) {
        if (null != task) {
            DownloadCenterManager.getInstance().createTask(task);
        }
    }

    @Override
    public void onStateChanged(int msgType, DownloadTaskInfo taskInfo, Object rspInfo) {
        if (taskInfo == null || listener == null)
            return;

        // The task's own "state" field picks the report: 5 completes, 4 is error type 2 with text
        // from "errorinfo", and 3 pauses; any other state reports nothing.
        int state = taskInfo.getInt("state");
        switch (state) {
        case 5:
            listener.onTaskCompleted(taskInfo);
            break;
        case 4:
            listener.onTaskError(taskInfo, 2, taskInfo.getString("errorinfo"));
            break;
        case 3:
            listener.onTaskPaused(taskInfo);
            break;
        }
    }

    @Override
    public void onResult(int msgType, DownloadTaskInfo taskInfo, Object rspInfo) {
        if (taskInfo == null || listener == null)
            return;
        // Result codes 0 and -2 are not reported; any other code becomes error type 1.
        if (msgType != 0
                && msgType != -2) {
            if (rspInfo != null) {
                // rspInfo 不为空时使用它的 toString()
                listener.onTaskError(taskInfo, 1, rspInfo.toString());
            } else {
                // Without rspInfo the text carries the code, so code 3 gives "create task
                // error,error type:3 , define in class MessageDef.CreateTaskResult".
                listener.onTaskError(taskInfo, 1, new String("create task error,error type:"
                        + msgType + " , define in class MessageDef.CreateTaskResult"));
            }
        }
    }
    @Override
    public void onProgress(int state, DownloadTaskInfo taskInfo) {
        if (taskInfo == null)
            return;
        // Sizes come from the task fields the manager filled in; the state argument is not used.
        long cur = taskInfo.getLong("cursize");
        long total = taskInfo.getLong("size");
        if (listener != null) {
            listener.onProgress(taskInfo, total, cur);
        }
    }

    /**
     * Sends only the uid, so the cd switch and developer flag are not part of this message.
     */
    public void sendUid(long uid) {
        Bundle b = new Bundle();
        b.putLong("uid", uid);
        DownloadCenterManager.getInstance().sendMessage(0, DownloadCodes.StatusCode.STATE_DONE, b);
    }
    
    public void setCdSwitch(boolean on) {
        Bundle b = new Bundle();
        b.putBoolean("cdswitch", on);
        DownloadCenterManager.getInstance().sendMessage(0, DownloadCodes.StatusCode.STATE_DONE, b);
    }

    /**
     * 同步自己的配置信息到服务端
     */
    private void syncConfig() {
        if (listener != null) {
            DownloadConfig holder = listener.getConfig();
            if (null != holder) {
                sendConfig(holder.getUid(), holder.isCdSwitchOn(), holder.isDevVer());
            }
        }
    }
    /**
     * Sends uid, cd switch and developer flag together in one bundle.
     */
    private void sendConfig(long uid, boolean cdSwitchOn, boolean isDevVer) {
        Bundle b = new Bundle();
        b.putLong("uid", uid);
        b.putBoolean("cdswitch", cdSwitchOn);
        b.putBoolean("devver", isDevVer);
        DownloadCenterManager.getInstance().sendMessage(0, DownloadCodes.StatusCode.STATE_DONE, b);
    }

}
