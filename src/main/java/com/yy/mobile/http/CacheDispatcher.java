/*
 * Background thread that takes requests from the cache queue one at a time and decides whether the
 * cache can answer them. A missing or expired entry sends the request on to the network queue with
 * the entry attached. A fresh entry is parsed and delivered. A soft-expired one is delivered as an
 * intermediate response, and the request then goes to the network queue for a refresh. quit ends
 * the loop.
 */
package com.yy.mobile.http;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * The thread of the RequestQueue that answers requests from the cache: a fresh entry is
 * delivered, a soft-expired one is delivered and refreshed over the network, and a missing or
 * expired one goes to the network queue.
 */
public class CacheDispatcher extends Thread {
    private final BlockingQueue<Request> cacheQueue;
    private final BlockingQueue<Request> networkQueue;
    /**
     * volatile so a quit set on another thread is seen once the interrupt wakes the blocked take.
     */
    private volatile boolean quit = false;

    public CacheDispatcher(BlockingQueue<Request> cacheQueue, BlockingQueue<Request> networkQueue, String name,
                           RequestQueue requestQueue) {
        super(name + "Cache");
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            final Request request;
            try {
                request = cacheQueue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                // An interrupt without quit is ignored, and the loop waits for the next request.
                continue;
            }
            try {
                if (request.isCanceled()) {
                    request.finish("cache-discard-canceled");
                    continue;
                }
                Cache.Entry entry = request.getCache() != null ? request.getCache().get(request.getKey()) : null;
                if (entry == null || entry.isExpired()) {
                    // The expired entry, or null when nothing was cached, is attached before the
                    // request moves to the network queue.
                    request.setCacheEntry(entry);
                    networkQueue.put(request);
                    continue;
                }
                // Cached bytes are parsed as if they came from the network, so getResponse below
                // holds the cached result.
                request.parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
                if (!entry.isSoftExpired()) {
                    request.deliver();
                } else {
                    request.setCacheEntry(entry);
                    Response response = request.getResponse();
                    if (response != null) {
                        // Marked intermediate because a network answer is still to follow.
                        response.intermediate = true;
                    }
                    // The refresh is put on the network queue by the Runnable handed to
                    // deliverResponse, not directly here.
                    request.deliverResponse(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                networkQueue.put(request);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // An exception while handling one request finishes only that request, and the
                // thread goes on to the next.
                HttpLog.error(e, "Cache dispatch error %s", request.getUrl());
                request.finish("cache-dispatch-error");
            }
        }
    }
}
