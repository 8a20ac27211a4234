package com.yy.mobile.backgroundprocess.services;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * A component of the background process, addressed by its id (a message's arg1). A message that
 * carries a replyTo messenger subscribes that client to what the component broadcasts;
 * STATE_STOP (5) from it unsubscribes it.
 */
public abstract class AbstractBackgroundService {
    private static final int STATE_STOP = 5;

    protected final int id;
    protected final BackgroundServiceCallback host;
    private final List<Messenger> clients = new ArrayList<Messenger>();

    public AbstractBackgroundService(int id, BackgroundServiceCallback host) {
        this.id = id;
        this.host = host;
    }

    public int getServiceId() {
        return id;
    }

    public void handleMessage(Message msg) {
        if (msg == null || msg.replyTo == null) {
            return;
        }
        synchronized (clients) {
            if (msg.what == STATE_STOP) {
                clients.remove(msg.replyTo);
            } else if (!clients.contains(msg.replyTo)) {
                clients.add(msg.replyTo);
            }
        }
    }

    public void handleIntent(Intent intent) {
    }

    /**
     * Sends a copy of the message, marked with this component's id, to every client; clients
     * that are gone are dropped.
     */
    public void broadcastMessage(Message msg) {
        if (msg == null) {
            return;
        }
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                Message copy = Message.obtain(msg);
                copy.arg1 = id;
                try {
                    clients.get(i).send(copy);
                } catch (RemoteException e) {
                    clients.remove(i);
                }
            }
        }
    }

    public void onDestroy() {
        synchronized (clients) {
            clients.clear();
        }
    }
}
