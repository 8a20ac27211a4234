/*
 * Dispatches log work posted to one looper's thread to a LogCallback, so file writes, record
 * uploads and retries run in queue order off the caller's thread. The message code picks which
 * callback method runs, and msg.obj carries its payload.
 */
package com.yy.udbauth.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dodola.rocoo.Hack;

class LogHandler extends Handler {
    public interface LogCallback {

        public void writeToFile(Object data);

        public void onInit();

        public void uploadOrSave(Object data);

        public void uploadPending();
    }

    public final static int MSG_LOG = 1;
    public final static int MSG_INIT = 0;
    public final static int MSG_DATA = 2;
    public final static int MSG_UPLOAD = 3;

    LogCallback callback;
    public LogHandler(Looper looper, LogCallback callback) {
        super(looper);
        this.callback = callback;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // With no callback set, every message is consumed without any action.
        if (callback != null) {
            switch (msg.what) {
                case MSG_INIT:
                    callback.onInit();
                    break;
                case MSG_LOG:
                    callback.writeToFile(msg.obj);
                    break;
                case MSG_DATA:
                    callback.uploadOrSave(msg.obj);
                    break;
                case MSG_UPLOAD:
                    // Falls into the default case, which only breaks.
                    callback.uploadPending();

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
