package com.bratevik.report;

import android.util.SparseArray;

import com.bratevik.base.EventCallback;
import com.bratevik.base.EventListener;
import com.bratevik.base.ProtoEvent;
import com.bratevik.outlet.OutletMessages2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The report module (module 3) of the signal SDK: decodes its events into OutletMessages2
 * messages and hands them to the listeners and the event dispatcher.
 */
public class Reporter {
    public static final int MODULE = 3;

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private final SparseArray<Class<? extends OutletMessages2.BaseMessage>> types =
            new SparseArray<Class<? extends OutletMessages2.BaseMessage>>();

    public Reporter() {
        types.put(OutletMessages2.MessageTypes.TYPE_1, OutletMessages2.ValueMessage.class);
        types.put(OutletMessages2.MessageTypes.TYPE_2, OutletMessages2.TextMessage.class);
        types.put(OutletMessages2.MessageTypes.TYPE_3, OutletMessages2.StatusMessage.class);
        types.put(OutletMessages2.MessageTypes.TYPE_4, OutletMessages2.ContextMessage.class);
        types.put(OutletMessages2.MessageTypes.TYPE_5, OutletMessages2.UrlDataMessage.class);
        types.put(OutletMessages2.MessageTypes.TYPE_6, OutletMessages2.EmptyMessage.class);
        types.put(OutletMessages2.MessageTypes.TYPE_7, OutletMessages2.ToggleMessage.class);
    }

    public void addListener(EventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setDispatcher(EventCallback dispatcher) {
        addListener(dispatcher);
    }

    /** An unknown type is dropped. */
    public void onEvent(int type, byte[] data) {
        Class<? extends OutletMessages2.BaseMessage> clazz = types.get(type);
        if (clazz == null) {
            return;
        }
        OutletMessages2.BaseMessage message;
        try {
            message = clazz.newInstance();
        } catch (Exception e) {
            return;
        }
        // The int-valued messages read their value only through unmarshallInt.
        if (message instanceof OutletMessages2.ValueMessage) {
            ((OutletMessages2.ValueMessage) message).unmarshallInt(data);
        } else if (message instanceof OutletMessages2.StatusMessage) {
            ((OutletMessages2.StatusMessage) message).unmarshallInt(data);
        } else {
            message.unmarshall(data);
        }
        broadcast(message);
    }

    public void broadcast(ProtoEvent event) {
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
