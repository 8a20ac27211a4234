/*
 * Main-thread singleton that turns task operations into android Messages and queues them on a
 * DownloadEventDispatcher. Each operation maps to a DownloadCodes.StatusCode value in what,
 * carries the task bundle as data, and uses arg1 as a flag. getInstance lazily creates the
 * instance together with its dispatcher. release unregisters that dispatcher and drops the
 * instance, so callers must fetch a new one through getInstance.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import android.os.Bundle;
import android.os.Message;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.Util.Assertions;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.config.AppConfig;

public class DownloadCenterManager implements DownloadCenterControl {
    private DownloadEventDispatcher dispatcher;
    /**
     * Both getInstance and release assert the main thread before touching this field.
     */
    private static volatile DownloadCenterManager instance;

    private DownloadCenterManager() {
        if (dispatcher == null) {
            // Built from the application context held by AppConfig.
            dispatcher = new DownloadEventDispatcher(AppConfig.getInstance().getAppContext());
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setBatchListener(DownloadEventDispatcher.BatchListener batchListener) {
        dispatcher.setBatchListener(batchListener);
    }

    public static void release() {
        Assertions.assertMainThread();
        if (instance != null) {
            // onExit unregisters and clears the dispatcher, so the old instance must not be used
            // after release.
            instance.onExit();
        }
        instance = null;
    }

    private void onExit() {
        dispatcher.unregister();
        dispatcher = null;
    }

    public static DownloadCenterManager getInstance() {
        Assertions.assertMainThread();

        if (instance == null) {
            instance = new DownloadCenterManager();
        }
        return instance;
    }

    @Override
    public void createTask(DownloadTaskInfo trackObj) {
        if (trackObj != null) {
            Message msg = newMessage();
            // Creating a task maps to STATE_INIT; a null task is ignored without queuing anything.
            msg.what = DownloadCodes.StatusCode.STATE_INIT;
            msg.setData(trackObj.getBundle());
            dispatcher.enqueue(msg);
        }
    }

    @Override
    public void resumeTask(DownloadTaskInfo trackObj) {
        if (trackObj != null) {
            Message msg = newMessage();
            // Resuming maps to STATE_RUNNING; a null task is ignored.
            msg.what = DownloadCodes.StatusCode.STATE_RUNNING;
            msg.setData(trackObj.getBundle());
            dispatcher.enqueue(msg);
        }
    }

    @Override
    public void cancelTask(DownloadTaskInfo trackObj, boolean deleteFile) {
        Message msg = newMessage();
        msg.what = DownloadCodes.StatusCode.STATE_PAUSE;
        // Cancelling maps to STATE_PAUSE and encodes deleteFile as 1 or 0 in arg1, replacing the
        // default of 1. There is no null check here, so trackObj must be non-null.
        msg.arg1 = deleteFile ? 1 : 0;
        msg.setData(trackObj.getBundle());
        dispatcher.enqueue(msg);
    }

    @Override
    public void pauseTask(DownloadTaskInfo trackObj) {
        Message msg = newMessage();
        // Pausing maps to STATE_PREPARE and also requires a non-null task.
        msg.what = DownloadCodes.StatusCode.STATE_PREPARE;
        msg.setData(trackObj.getBundle());
        dispatcher.enqueue(msg);
    }

    @Override
    public void addTaskListener(TaskEventListener listener) {
        dispatcher.addTaskListener(listener);
    }

    @Override
    public void addProgressListener(ProgressListener listener) {
        dispatcher.addProgressListener(listener);
    }

    /**
     * Raw variant for callers that pick their own what code; arg1 keeps the default of 1.
     */
    public void sendWhat(int what, Bundle obj) {
        Message msg = newMessage();
        msg.what = what;
        msg.setData(obj);
        dispatcher.enqueue(msg);
    }

    public void sendMessage(int arg1, int what, Bundle data) {
        // Obtains the Message directly, so arg1 is exactly the caller's value rather than the
        // default of 1.
        Message msg = Message.obtain();
        msg.arg1 = arg1;
        msg.what = what;
        msg.setData(data);
        dispatcher.enqueue(msg);
    }

    /**
     * Every message from the task methods and from sendWhat starts with arg1 set to 1; only
     * cancelTask overwrites it.
     */
    private Message newMessage() {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        return msg;
    }
}
