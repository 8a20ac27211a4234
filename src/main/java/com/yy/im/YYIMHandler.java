package com.yy.im;

import android.os.Looper;
import android.os.Message;

import com.duowan.mobile.utils.Logger;
import com.yy.mobile.YYHandler;

/**
 * yy im handler
 */
public class YYIMHandler extends YYHandler {

    /**
     * Messages are handled on the thread running the given looper, so every dispatch and handler
     * call runs there.
     */
    public YYIMHandler(Looper looper) {
        super(looper);
    }

    @Override
    public boolean canHandleMessage(int what) {
        // Accepts every message code; filtering is left to the dispatcher, which returns false for
        // unregistered ids.
        return true;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // Register, unregister and event delivery all go through this one call.
            EventDispatcher.getInstance().dispatch(message);
        } catch (Exception t) {
            Logger.error(this, "dispatch error,message=" + message.what);
            Logger.error(this, t);
        }
    }
}
