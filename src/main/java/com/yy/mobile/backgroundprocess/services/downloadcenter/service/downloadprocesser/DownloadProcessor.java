/*
 * Bridges task commands to a DownloadController and turns task outcomes into android Messages
 * broadcast through a MessageHandler. The create, pause, cancel, resume and startup methods return
 * false only when no controller was supplied, and true otherwise. Outcome callbacks build a
 * Message whose what is a DownloadCodes.ResultCode value and whose data is the task's bundle, then
 * broadcast it if a handler exists. notifyState joins the two paths: a task's stored state can
 * trigger a cancel on the controller before a state-change message goes out.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadController;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadProcessHandler;

public class DownloadProcessor implements DownloadProcessHandler {
    private DownloadController downloadService;
    /**
     * May be null; every broadcast checks it first, so with a null handler outcome messages are
     * silently dropped.
     */
    private MessageHandler messageHandler;

    public DownloadProcessor(DownloadController downloadService,
        MessageHandler messageHandler){
        this.downloadService = downloadService;
        this.messageHandler = messageHandler;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public boolean onTaskCreate(DownloadTaskInfo task) {
        if(downloadService == null){
            return false;
        }


        int result = downloadService.createTask(task);
        // A nonzero code from createTask is reported as a RESULT_FIRST message with the code in
        // arg1; zero sends nothing. The method returns true in both cases.
        if (result != 0) {
            Message msg = Message.obtain();
            msg.what = DownloadCodes.ResultCode.RESULT_FIRST;
            msg.arg1 = result;
            msg.setData(task.getBundle());
            sendMessage(msg);
        }

        return true;
    }


    @Override public boolean onTaskPause(DownloadTaskInfo task) {
        if(downloadService == null)
            return false;
        downloadService.pauseTask(task);
        return true;
    }

    @Override public boolean onTaskCancel(DownloadTaskInfo task, boolean deleteFile) {
        if(downloadService == null)
            return false;
        downloadService.cancelTask(task, deleteFile);
        return true;
    }

    @Override public boolean onTaskResume(DownloadTaskInfo task) {
        if(downloadService == null)
            return false;
        downloadService.startTask(task);
        return true;
    }

    /**
     * Accepts every message routed here by returning true without acting on it.
     */
    @Override public boolean handleOtherMessage(Message msg) {

        //unhandle message
        return true;
    }

    @Override
    public boolean canHandleStartup(){
        if(downloadService == null)
            return false;
        // Startup is handled by asking the controller to restore all its tasks.
        downloadService.restoreAllTasks();
        return true;
    }

    @Override public boolean onResult(DownloadTaskInfo task, int result) {
        // All result handling is done by notifyState; this method always reports the event as
        // handled.
        notifyState(result, task);
        return true;
    }

    @Override public boolean onSuccess(DownloadTaskInfo task) {
        Message msg = Message.obtain();
        msg.what = DownloadCodes.ResultCode.RESULT_FOURTH;
        msg.setData(task.getBundle());
        sendMessage(msg);
        return true;
    }

    @Override
    public boolean onIdle(DownloadTaskInfo task) {
        // Idle events send no message but still count as handled.
        return true;
    }

    @Override public boolean onError(DownloadTaskInfo task) {
        Message msg = Message.obtain();
        msg.what = DownloadCodes.ResultCode.RESULT_FIRST;
        // Errors reuse RESULT_FIRST with arg1 set to 0, so listeners can tell them apart from
        // createTask failures, which always carry a nonzero arg1.
        msg.arg1 = 0;
        msg.setData(task.getBundle());
        sendMessage(msg);
        return true;
    }

    @Override public boolean onProgress(DownloadTaskInfo task, long totalSize) {
        if(messageHandler!=null) {
            Message msg = Message.obtain();
            // totalSize is not put into the message; receivers read the sizes from the task bundle
            // instead.
            msg.what = DownloadCodes.ResultCode.RESULT_THIRD;
            msg.setData(task.getBundle());
            messageHandler.broadcastMessage(msg);
        }

        return true;
    }


    private void notifyState(int state, DownloadTaskInfo task){
        if(task == null)
            return;
        // Reads the task's stored "state", defaulting to 1. A stored 5 cancels the task keeping
        // its file and a stored 4 cancels it deleting the file; onTaskCancel does nothing when no
        // controller exists.
        int oldState = task.getInt("state", 1);
        if(oldState == 5){
            onTaskCancel(task, false);
        }else if(oldState == 4){
            onTaskCancel(task, true);
        }
        // The change is broadcast only when the new state differs from the stored one. For
        // example, stored 2 with result 3 sends RESULT_SECOND with arg1 3, while stored 3 with
        // result 3 sends nothing.
        if(oldState!=state && messageHandler!=null) {
            Message msg = Message.obtain();
            msg.what = DownloadCodes.ResultCode.RESULT_SECOND;
            msg.arg1 = state;
            msg.setData(task.getBundle());
            messageHandler.broadcastMessage(msg);
        }
    }

    /**
     * Shared by the create, success and error paths; it drops the message when no handler was
     * supplied.
     */
    private void sendMessage(Message msg) {
        if (messageHandler != null) {
            messageHandler.broadcastMessage(msg);
        }
    }
}
