/*
 * Runs queued work items one at a time on a dedicated HandlerThread. enqueue posts each object as
 * a Message, and the handler passes it to the subclass's process on that thread in arrival order.
 * start creates the thread if needed and calls doStart once until stop. stop quits the looper,
 * drops the handler and calls doStop. enqueue also creates the thread on demand, so items can be
 * queued before start.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dodola.rocoo.Hack;

public abstract class MessageDispatcher {
    private boolean started = false;
    private volatile MessageHandler handler;
    protected volatile Looper looper;
    protected abstract void process(Object unit);
    protected abstract void doStart();
    protected abstract void doStop();

    public MessageDispatcher() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public synchronized void start() {
        if(started) {
            return;
        }

        started = true;
        ensureHandler();
        doStart();
    }

    /**
     * Called only while holding this object's lock, so at most one thread is created per handler.
     * getLooper blocks until the new thread's looper is ready.
     */
    private void ensureHandler() {
        if(handler == null) {
            final HandlerThread thread = new HandlerThread("YyDaemonService");
            thread.start();
            looper = thread.getLooper();
            handler = new MessageHandler(looper);
        }
    }

    public void enqueue(Object unit) {
        final MessageHandler h;
        synchronized (this) {
            ensureHandler();
            h = handler;
        }
        // Uses the local copy taken under the lock, so a concurrent stop that clears the field
        // does not affect this send.
        final Message msg = h.obtainMessage();
        msg.obj = unit;
        h.sendMessage(msg);
    }

    public synchronized void stop() {
        if(started) {
            started = false;

            // After stop, the next start or enqueue builds a new thread, because handler is null
            // again.
            if(looper != null) {
                looper.quit();
            }
            handler = null;

            doStop();
        }
    }

    private final class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            process(msg.obj);
        }
    }
}
