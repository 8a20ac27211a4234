/*
 * Client side of a link to RemoteBackgroundProcess over Messengers. enqueue stamps each message
 * with the reply messenger, then either sends it at once or queues it and starts a bind. On
 * connection the queue is copied out and sent, and whatever was handed over without being queued
 * again is passed to dispatchPending. The service messenger, the pending list and the bound flag
 * are all guarded by the pending list's lock. Replies reach onMessage through a Handler on the
 * main looper, and unregister drops both the queue and the binding.
 */
package com.yy.mobile.backgroundprocess.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.yy.mobile.backgroundprocess.RemoteBackgroundProcess;

import java.util.ArrayList;

/**
 * The app's side of a background process component: binds RemoteBackgroundProcess, sends it the
 * queued messages (their arg1 names the component, 0 the process) and hands the answers to
 * onMessage on the main thread. Messages queued before the process was bound are handed to
 * dispatchPending once sent.
 */
public abstract class AbstractMessageDispatcher {
    protected final Context context;
    protected final int componentId;
    /**
     * Also used as the lock for service and bound.
     */
    private final ArrayList<Message> pending = new ArrayList<Message>();
    /**
     * Bound to the main looper, so onMessage runs on the UI thread whichever thread a reply comes
     * in on.
     */
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    });
    private Messenger service;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ArrayList<Message> sent;
            synchronized (pending) {
                service = new Messenger(binder);
                // The queue is copied and cleared under the lock, so a send that fails can queue
                // the message again without it being sent twice in this pass.
                sent = new ArrayList<Message>(pending);
                pending.clear();
            }
            for (Message msg : sent) {
                send(msg);
            }
            synchronized (pending) {
                // Removes messages that send put back because the messenger failed during the
                // loop, so dispatchPending gets only those handed to the messenger.
                sent.removeAll(pending);
            }
            dispatchPending(sent);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (pending) {
                // bound stays set, so later enqueue calls queue their messages for the next
                // connection instead of binding again.
                service = null;
            }
        }
    };

    public AbstractMessageDispatcher(Context context, int componentId) {
        this.context = context;
        this.componentId = componentId;
    }

    /**
     * Sends the message now when the process is bound, else binds it and sends on connection.
     */
    public void enqueue(Message msg) {
        if (msg == null) {
            return;
        }
        // Set before queuing, so messages sent later from the queue also carry the reply address.
        msg.replyTo = replyTo;
        synchronized (pending) {
            // The check and the add share one lock, so a message cannot slip between the
            // connection's copy of the queue and its clear.
            if (service == null) {
                pending.add(msg);
                // Only the first queued message starts a bind; later ones wait on it.
                if (!bound) {
                    bound = context.bindService(new Intent(context, RemoteBackgroundProcess.class), connection,
                            Context.BIND_AUTO_CREATE);
                }
                return;
            }
        }
        send(msg);
    }

    private void send(Message msg) {
        Messenger target;
        synchronized (pending) {
            target = service;
        }
        try {
            if (target != null) {
                target.send(msg);
                return;
            }
        } catch (RemoteException e) {
            synchronized (pending) {
                service = null;
            }
        }
        // Reached when there is no messenger or sending failed; the message is kept for the next
        // connection only while still bound, otherwise it is dropped.
        synchronized (pending) {
            if (bound) {
                pending.add(msg);
            }
        }
    }

    public abstract void onMessage(Message msg);

    public void dispatchPending(ArrayList<Message> pending) {
    }

    public void unregister() {
        synchronized (pending) {
            // Queued messages are discarded without being passed to dispatchPending.
            pending.clear();
            if (bound) {
                context.unbindService(connection);
                bound = false;
            }
            service = null;
        }
    }
}
