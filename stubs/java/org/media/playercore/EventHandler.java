/*
 * Stand-in for the player core's event hub (outside native player core, not served): keeps the
 * handlers that core events go to, and hands each of them an event as a message whose bundle
 * holds the event's number under "event", delivered on the handler's own looper.
 */
package org.media.playercore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventHandler {

    private static final EventHandler INSTANCE = new EventHandler();
    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public static EventHandler getInstance() {
        return INSTANCE;
    }

    public void addHandler(Handler handler) {
        handlers.addIfAbsent(handler);
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    void callHandler(int event) {
        for (Handler handler : handlers) {
            Bundle data = new Bundle();
            data.putInt("event", event);
            Message msg = Message.obtain(handler);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
