/*
 * Routes route events from ProtoManager to listeners. ProtoManager calls onEvent on the SDK's
 * thread for module 7, and register and unregister may come from any thread. The listener list is
 * the only shared state, and no call order is required.
 */
package com.bratevik.protomgr;

import com.bratevik.base.EventListener;
import com.bratevik.outlet.ConnectionListener;
import com.bratevik.outlet.RouteProtocol;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The route module (module 7) of the signal SDK: its route results (event 1) go to the
 * registered state listeners as RouteProtocol.RouteResponse.
 */
public class RouteStateHandler implements ConnectionListener {
    public static final int MODULE = 7;

    /**
     * Copy-on-write, so the loop in onEvent walks a snapshot: a listener may unregister itself or
     * others during a callback without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    @Override
    public void register(EventListener listener) {
        if (listener != null) {
            // A listener registered twice is kept once and so is called once per event.
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void onEvent(int type, byte[] data) {
        // Any event type other than 1 is ignored.
        if (type != 1) {
            return;
        }
        RouteProtocol.RouteResponse response = new RouteProtocol.RouteResponse();
        // One response object is decoded and the same instance goes to every listener.
        response.unmarshall(data);
        for (EventListener listener : listeners) {
            listener.onEvent(response);
        }
    }
}
