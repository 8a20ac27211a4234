/*
 * Holds the shared state of an HTTP request (URL and host, headers, extras, priority, retry and
 * cache settings, listeners) and routes its outcome back to those listeners. Subclasses implement
 * parseNetworkResponse to fill the response field. deliverResponse, deliverError, deliverProgress
 * and postFinish then wrap the outcome in a Runnable that runOnDelivery posts to the
 * ResponseDelivery's Handler, or runs inline when there is no Handler. Each of these delivery
 * steps does nothing until setResponseDelivery has been called. Requests compare by priority first
 * and then by sequence number.
 */
package com.yy.mobile.http;

import android.os.Handler;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.dnsparser.DnsParser;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.StopWatch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;

public abstract class BaseRequest<T> implements Request {
    private static final String TAG = "BaseRequest";

    protected Response<T> response;
    protected boolean shouldCache = true;
    /**
     * An AtomicBoolean, so a cancel() made on one thread is seen by the thread that runs the
     * delivery Runnables.
     */
    protected AtomicBoolean canceled = new AtomicBoolean(false);
    /**
     * Only markFinished sets this flag; finish() never touches it.
     */
    protected boolean finished = false;

    protected Cache.Entry cacheEntry = null;
    protected CachePolicy cachePolicy = new PassthroughCachePolicy();
    protected Priority priority = Priority.NORMAL;
    protected int timeoutMs = 5000;
    protected String mHost;
    protected String mUrl;
    protected RetryPolicy retryPolicy;
    /**
     * Boxed, so it stays null until setSequence is called. getSequence and comparePriority unbox
     * it, so it must be set before either of them runs.
     */
    protected Integer sequence;
    protected Object tag;
    protected ResponseDelivery responseDelivery;
    protected SuccessListener successListener;
    protected ErrorListener errorListener;
    protected ProgressListener progressListener;
    protected Map<String, String> headers;
    protected Map<String, Object> extras;
    /**
     * The default parser unless setResponseParser replaces it.
     */
    protected ResponseParser responseParser = new HttpStack();
    protected boolean ready;
    protected int method = 0;
    protected Cache mDiskBasedCache;

    public BaseRequest(Cache mDiskBasedCache, String url, SuccessListener successListener, ErrorListener errorListener,
            ProgressListener progressListener) {
        this.mDiskBasedCache = mDiskBasedCache;

        // When the host taken from url passes DnsParser.isValidHost, it is kept in mHost and the
        // host-stripped URL is used from here on. Otherwise mHost stays null and the URL is used
        // as given.
        String host = HttpsParser.extractHost(url);
        if (DnsParser.isValidHost(host)) {
            this.mHost = host;
            url = DnsParser.stripHost(url);
        }
        // In both cases the normalized form is what getUrl, getKey and toString see.
        this.mUrl = HttpsParser.normalizeUrl(url);

        this.successListener = successListener;
        this.errorListener = errorListener;
        this.progressListener = progressListener;
        this.retryPolicy = new DefaultRetryPolicy();
        // The header and extras maps are concurrent and never null after construction. Being
        // ConcurrentHashMaps, they reject null keys and values.
        this.headers = new ConcurrentHashMap<String, String>();
        this.extras = new ConcurrentHashMap<String, Object>();
    }

    @Override
    public int compareTo(Object another) {
        // The argument must be a Request; anything else fails the cast with ClassCastException.
        return comparePriority((Request) another);
    }

    public BaseRequest(Cache mDiskBasedCache, String url, SuccessListener successListener, ErrorListener errorListener) {
        // Passes no progress listener. deliverProgress then only checks for cancellation and
        // notifies no one.
        this(mDiskBasedCache, url, successListener, errorListener, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getMethod() {
        return method;
    }

    @Override
    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    @Override
    public void finish(final String tag) {
        // The tag is ignored here. Finishing goes straight to the delivery on the calling thread,
        // and nothing happens while no delivery is set.
        if (responseDelivery != null) {
            responseDelivery.finish(this);
        }
    }

    @Override
    public void setResponseDelivery(ResponseDelivery responseDelivery) {
        this.responseDelivery = responseDelivery;
    }

    @Override
    public ResponseDelivery getResponseDelivery() {
        return responseDelivery;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public String getHost() {
        return mHost;
    }

    @Override
    public void setHost(String host) {
        this.mHost = host;
    }

    @Override
    public String getKey() {
        // The cache key is mUrl as stored. When the constructor stripped a host, the key leaves
        // the host out, so requests with the same stripped URL share a key.
        return getUrl();
    }

    @Override
    public void cancel() {
        canceled.set(true);
    }

    @Override
    public boolean isCanceled() {
        return canceled.get();
    }

    @Override
    public HttpEntity getHttpEntity() {
        return null;
    }

    @Override
    public abstract void parseNetworkResponse(NetworkResponse response);

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

    @Override
    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    @Override
    public boolean shouldCache() {
        return shouldCache;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public int getRetryCount() {
        // This is the policy's maximum retry count, not the number of retries made so far.
        return retryPolicy.getMaxRetries();
    }

    @Override
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public int getTimeout() {
        return timeoutMs;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    @Override
    public int getThreshold() {
        return 0;
    }

    @Override
    public Response<T> getResponse() {
        return response;
    }

    @Override
    public void deliver() {
        deliverResponse(null);
    }

    @Override
    public void deliverResponse(Runnable task) {
        if (responseDelivery != null) {
            // The current response is captured now. A later change to the response field does not
            // alter a runnable that has already been posted.
            runOnDelivery(new DeliveryRunnable(this, getResponse(), task));
        }
    }

    @Override
    public void deliverError(RequestError error) {
        // Replaces any parsed result with the error, then delivers it with no follow-up task. The
        // error listener gets it unless the request has been canceled by the time the runnable
        // runs.
        response = Response.error(error);
        deliver();
    }

    @Override
    public void deliverProgress(ProgressInfo progressInfo) {
        if (responseDelivery != null) {
            HttpLog.d("On progress " + progressInfo);
            runOnDelivery(new ProgressRunnable(this, progressListener, progressInfo));
        }
    }

    @Override
    public void postFinish(String tag) {
        if (responseDelivery != null) {
            // Unlike finish, which calls the delivery at once, this runs the finish on the
            // delivery's Handler thread when there is one.
            runOnDelivery(new FinishRunnable(this, tag));
        }
    }

    /**
     * Posts the task to the delivery's Handler, or runs it inline when the delivery has none.
     * responseDelivery must not be null.
     */
    protected void runOnDelivery(Runnable task) {
        Handler handler = responseDelivery.getHandler();
        if (handler == null) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    @Override
    public String getDefaultTag() {
        return "DEFAULT";
    }

    @Override
    public ResponseParser getResponseParser() {
        return responseParser;
    }

    @Override
    public void setResponseParser(ResponseParser responseParser) {
        this.responseParser = responseParser;
    }

    @Override
    public Cache getCache() {
        return mDiskBasedCache;
    }

    @Override
    public void markFinished() {
        finished = true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public Cache.Entry getCacheEntry() {
        return cacheEntry;
    }

    @Override
    public void setCacheEntry(Cache.Entry entry) {
        this.cacheEntry = entry;
    }

    @Override
    public SuccessListener getSuccessListener() {
        return successListener;
    }

    @Override
    public ErrorListener getErrorListener() {
        return errorListener;
    }

    @Override
    public ProgressListener getProgressListener() {
        return progressListener;
    }

    @Override
    public void setCachePolicy(CachePolicy cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    @Override
    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    @Override
    public void setSuccessListener(SuccessListener listener) {
        this.successListener = listener;
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void setAcceptGzip(boolean decompress) {
        // The false case stores an empty value rather than removing the key, so an Accept-Encoding
        // header with no value stays in the map.
        if (decompress) {
            headers.put("Accept-Encoding", "gzip");
        } else {
            headers.put("Accept-Encoding", "");
        }
    }

    public int comparePriority(Request<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // Equal priorities fall back to sequence, so the earlier request sorts first: sequences 5
        // and 7 give -2. Different priorities use the larger ordinal first: this ordinal 2 against
        // other ordinal 1 gives 1 - 2 = -1, so this sorts first.
        return left == right ? this.getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "mUrl='" + mUrl + "'}";
    }

    /**
     * Carries one response, plus an optional follow-up task, from the worker to the success or
     * error listener on the delivery thread, then finishes the request.
     */
    protected class DeliveryRunnable implements Runnable {
        private final Request request;
        private final Response response;
        private final Runnable mRunnable;

        public DeliveryRunnable(Request request, Response response, Runnable runnable) {
            this.request = request;
            this.mRunnable = runnable;
            this.response = response;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // If this request has canceled, finish it and don't deliver.
            if (request.isCanceled()) {
                request.finish("canceled-at-delivery");
                return;
            }

            // Deliver a normal response or error, depending.
            if (response.isSuccess()) {
                if (request.getSuccessListener() != null) {
                    try {
                        // Only the success listener is timed. logIfSlow reports it when the call
                        // takes over 100 ms.
                        StopWatch watch = new StopWatch();
                        watch.start();
                        request.getSuccessListener().onResponse(response.result);
                        watch.stop();
                        logIfSlow(watch);
                    } catch (Exception e) {
                        HttpLog.e("SuccessListener response error.", e);
                    }
                }
            } else {
                if (request.getErrorListener() != null) {
                    try {
                        request.getErrorListener().onErrorResponse(response.error);
                    } catch (Exception e) {
                        HttpLog.e("ErrorListener response error.", e);
                    }
                }
            }

            // If this is an intermediate response, add a marker, otherwise we're done
            // and the request can be finished.
            if (response.intermediate) {
                HttpLog.n("intermediate-response");
            } else {
                request.finish("done");
            }

            // If we have been provided a post-delivery runnable, run it.
            if (mRunnable != null) {
                // The follow-up task runs after finish for a final response. For an intermediate
                // one it runs without finishing the request.
                mRunnable.run();
            }
        }

        private void logIfSlow(StopWatch watch) {
            long time = watch.getTime();
            // Logs only while the delivery is in debug mode. getResponseDelivery and getUrl here
            // belong to the enclosing request.
            if (time > 100 && getResponseDelivery().isDebug()) {
                HttpLog.d("OnResponse execute slow,time used %s,url=%s", watch.toString(), getUrl());
            }
        }

    }

    /**
     * Hands one progress update to the listener on the delivery thread.
     */
    protected class ProgressRunnable implements Runnable {
        private final Request request;
        private final ProgressListener progressListener;
        private final ProgressInfo progressInfo;

        public ProgressRunnable(Request request, ProgressListener progressListener, ProgressInfo progressInfo) {
            this.request = request;
            this.progressListener = progressListener;
            this.progressInfo = progressInfo;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {

            // If this request has canceled, finish it and don't deliver.
            if (request.isCanceled()) {
                // Progress that arrives after a cancel also finishes the request. A later response
                // delivery on the same canceled request calls finish again, so finish can run more
                // than once.
                request.finish("Canceled in delivery runnable");
                return;
            }
            // With no progress listener the update is dropped, but the cancellation check above
            // still runs.
            if (progressListener != null) {
                progressListener.onProgress(progressInfo);
            }
        }
    }

    protected class FinishRunnable implements Runnable {
        private final Request request;
        private final String mTag;

        public FinishRunnable(Request request, String tag) {
            this.request = request;
            this.mTag = tag;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Passes on the tag given to postFinish. BaseRequest.finish ignores it, but subclasses
            // overriding finish receive it.
            request.finish(mTag);
        }
    }
}
