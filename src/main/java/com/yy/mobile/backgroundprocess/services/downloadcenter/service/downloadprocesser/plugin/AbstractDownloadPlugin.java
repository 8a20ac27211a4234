/*
 * Base class for download plugins. Every DownloadProcessHandler and callback method returns false,
 * so a subclass reports as handled only the events it overrides. The controller and message
 * handler passed in are stored privately. Subclasses can reach the handler only through
 * sendMessage and have no accessor for the controller.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import android.os.Message;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadController;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadProcessHandler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.MessageHandler;

public abstract class AbstractDownloadPlugin implements DownloadProcessHandler {
    private DownloadController downloadService;
    private MessageHandler messageHandler;

    public AbstractDownloadPlugin(DownloadController downloadService, MessageHandler messageHandler) {
        this.downloadService = downloadService;
        this.messageHandler = messageHandler;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean onTaskCreate(DownloadTaskInfo task) {
        // Returning false marks the event as not handled by this plugin, matching the handled-flag
        // convention of the callbacks.
        return false;
    }

    @Override
    public boolean onTaskPause(DownloadTaskInfo task) {
        return false;
    }

    @Override
    public boolean onTaskCancel(DownloadTaskInfo task, boolean deleteFile) {
        return false;
    }

    @Override
    public boolean onTaskResume(DownloadTaskInfo task) {
        return false;
    }

    @Override
    public boolean handleOtherMessage(Message msg) {
        // Unrecognized messages are declined by default, unlike DownloadProcessor, which accepts
        // them.
        return false;
    }

    @Override
    public boolean canHandleStartup() {
        return false;
    }

    @Override
    public boolean onResult(DownloadTaskInfo task, int result) {
        return false;
    }

    @Override
    public boolean onSuccess(DownloadTaskInfo task) {
        return false;
    }

    @Override
    public boolean onIdle(DownloadTaskInfo task) {
        return false;
    }

    @Override
    public boolean onError(DownloadTaskInfo task) {
        return false;
    }

    @Override
    public boolean onProgress(DownloadTaskInfo task, long totalSize) {
        return false;
    }

    /**
     * This is the only route by which subclasses can broadcast. It drops the message when the
     * plugin was built with a null handler.
     */
    protected void sendMessage(Message msg) {
        if (messageHandler != null) {
            messageHandler.broadcastMessage(msg);
        }
    }
}
