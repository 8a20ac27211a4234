/*
 * Decoding runs in three steps. The constructor fills a table from event type to message class.
 * onEvent looks the type up, creates the message by reflection, decodes the bytes into it, and
 * broadcasts it. The dispatcher is just one more entry in the listener list, so listeners and
 * dispatcher all get the same instance.
 */
package com.bratevik.report;

import android.util.SparseArray;

import com.bratevik.base.EventCallback;
import com.bratevik.base.EventListener;
import com.bratevik.base.ProtoEvent;
import com.bratevik.outlet.OutletReportMessages;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The report module (module 3) of the signal SDK: decodes its events into OutletReportMessages
 * messages and hands them to the listeners and the event dispatcher.
 */
public class Reporter {
    public static final int MODULE = 3;

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    /**
     * Keyed by the event type ProtoManager passes in. A type not put here in the constructor
     * cannot produce a message.
     */
    private final SparseArray<Class<? extends OutletReportMessages.BaseMessage>> types =
            new SparseArray<Class<? extends OutletReportMessages.BaseMessage>>();

    public Reporter() {
        types.put(OutletReportMessages.MessageTypes.TYPE_1, OutletReportMessages.ValueMessage.class);
        types.put(OutletReportMessages.MessageTypes.TYPE_2, OutletReportMessages.TextMessage.class);
        types.put(OutletReportMessages.MessageTypes.TYPE_3, OutletReportMessages.StatusMessage.class);
        types.put(OutletReportMessages.MessageTypes.TYPE_4, OutletReportMessages.ContextMessage.class);
        types.put(OutletReportMessages.MessageTypes.TYPE_5, OutletReportMessages.UrlDataMessage.class);
        types.put(OutletReportMessages.MessageTypes.TYPE_6, OutletReportMessages.EmptyMessage.class);
        types.put(OutletReportMessages.MessageTypes.TYPE_7, OutletReportMessages.ToggleMessage.class);
    }

    public void addListener(EventListener listener) {
        if (listener != null) {
            // Adding the same listener again leaves one copy, so it still receives each message
            // once.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setDispatcher(EventCallback dispatcher) {
        // Adds without removing: a second, different dispatcher joins the first rather than
        // replacing it.
        addListener(dispatcher);
    }

    /** An unknown type is dropped. */
    public void onEvent(int type, byte[] data) {
        Class<? extends OutletReportMessages.BaseMessage> clazz = types.get(type);
        if (clazz == null) {
            return;
        }
        OutletReportMessages.BaseMessage message;
        try {
            // Needs an accessible no-argument constructor. If creation fails for any reason, the
            // event is dropped silently and nothing is broadcast.
            message = clazz.newInstance();
        } catch (Exception e) {
            return;
        }
        // The int-valued messages read their value only through unmarshallInt.
        if (message instanceof OutletReportMessages.ValueMessage) {
            ((OutletReportMessages.ValueMessage) message).unmarshallInt(data);
        } else if (message instanceof OutletReportMessages.StatusMessage) {
            ((OutletReportMessages.StatusMessage) message).unmarshallInt(data);
        } else {
            // Every other mapped class decodes through the generic unmarshall.
            message.unmarshall(data);
        }
        // Broadcast is also public, so events built elsewhere reach the same listeners.
        broadcast(message);
    }

    public void broadcast(ProtoEvent event) {
        // Iterates a snapshot of the copy-on-write list, so changes during a callback take effect
        // from the next event.
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
