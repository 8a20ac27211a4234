/*
 * A worker loop that waits while the queue is paused, takes a request, and skips it if it is
 * canceled. Otherwise it runs the request through the request's own ResponseParser, then parses,
 * caches, marks finished and delivers, in that order. Any failure is delivered as a RequestError
 * so the error listener always hears about it. quit sets a flag and interrupts the thread to end
 * the loop.
 */
package com.yy.mobile.http;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * A thread of the RequestQueue that runs requests over the network, stores cacheable answers and
 * delivers results and errors. It waits while the queue is paused.
 */
public class NetworkDispatcher extends Thread {
    private final BlockingQueue<Request> queue;
    private final RequestQueue requestQueue;
    /**
     * Volatile so that a quit called from another thread is seen by run.
     */
    private volatile boolean quit = false;

    public NetworkDispatcher(BlockingQueue<Request> queue, String name, RequestQueue requestQueue) {
        super(name + "Network");
        this.queue = queue;
        this.requestQueue = requestQueue;
    }

    public void quit() {
        quit = true;
        // The interrupt wakes take or wait; the flag tells a quit apart from a stray interrupt,
        // which only restarts the loop.
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Request request;
            try {
                waitWhilePaused();
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            try {
                if (request.isCanceled()) {
                    request.finish("network-discard-cancelled");
                    continue;
                }
                // Each request brings its own stack, so downloads and header-only requests can
                // read answers differently.
                NetworkResponse networkResponse = request.getResponseParser().performRequest(request);
                request.parseNetworkResponse(networkResponse);
                Response response = request.getResponse();
                // Stored under getKey only when the request allows caching and both an entry and a
                // cache exist.
                if (request.shouldCache() && response != null && response.cacheEntry != null && request.getCache() != null) {
                    request.getCache().put(request.getKey(), response.cacheEntry);
                }
                request.markFinished();
                request.deliver();
            } catch (RequestError error) {
                request.deliverError(error);
            } catch (Exception e) {
                HttpLog.error(e, "Unhandled exception %s", e.toString());
                request.deliverError(new RequestError(e));
            }
        }
    }

    private void waitWhilePaused() throws InterruptedException {
        // The flag object also serves as the monitor, so resuming the queue requires a notify on
        // that same object after the flag is cleared.
        Object pauseLock = requestQueue.getCancelFlag();
        synchronized (pauseLock) {
            while (requestQueue.getCancelFlag().get()) {
                pauseLock.wait();
            }
        }
    }
}
