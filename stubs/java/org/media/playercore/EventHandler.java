/* Stand-in for the player core's event hub (outside native player core, not served): keeps the handlers that core events would go to. */
package org.media.playercore;

import android.os.Handler;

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
}
