/*
 * The contract that NetworkDispatcher and HttpStack rely on. The request's parser performs the
 * network call, parseNetworkResponse fills getResponse, the cache entry drives conditional headers
 * and 304 answers, and deliver or deliverError reports the result. It extends the raw Comparable
 * so that requests can be ordered against each other.
 */
package com.yy.mobile.http;

import org.apache.http.HttpEntity;

import java.util.Map;

/**
 * An HTTP request in the RequestQueue: its url, listeners, cache and retry settings and its
 * result. BaseRequest holds the common part.
 */
public interface Request<T> extends Comparable {
    /**
     * HttpStack sends a body only for POST; any other value is sent as GET.
     */
    int GET = 0;
    int POST = 1;

    /**
     * Order of requests in the queue: a higher ordinal runs first.
     */
    enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    int getMethod();

    void setMethod(int method);

    Map<String, String> getHeaders();

    Map<String, Object> getExtras();

    void setTag(Object tag);

    Object getTag();

    void setRetryPolicy(RetryPolicy retryPolicy);

    RetryPolicy getRetryPolicy();

    void finish(String tag);

    void setResponseDelivery(ResponseDelivery responseDelivery);

    ResponseDelivery getResponseDelivery();

    void setSequence(int sequence);

    int getSequence();

    String getUrl();

    void setUrl(String url);

    /**
     * When not null, HttpStack sends this as the Host header, replacing any Host header among the
     * request's headers.
     */
    String getHost();

    void setHost(String host);

    /**
     * NetworkDispatcher stores the cache entry under this key.
     */
    String getKey();

    void cancel();

    boolean isCanceled();

    /**
     * The POST body; when it is null, the POST is sent without a body.
     */
    HttpEntity getHttpEntity();

    /**
     * Called by NetworkDispatcher right after performRequest and must set what getResponse
     * returns.
     */
    void parseNetworkResponse(NetworkResponse response);

    String getEncoding();

    void setShouldCache(boolean shouldCache);

    boolean shouldCache();

    Priority getPriority();

    void setPriority(Priority priority);

    /**
     * HttpStack uses this only for logging.
     */
    int getRetryCount();

    void setTimeout(int timeoutMs);

    /**
     * HttpStack uses this timeout only when there is no retry policy.
     */
    int getTimeout();

    int getThreshold();

    Response<T> getResponse();

    void deliver();

    void deliverResponse(Runnable task);

    void deliverError(RequestError error);

    void deliverProgress(ProgressInfo progressInfo);

    void postFinish(String tag);

    String getDefaultTag();

    /**
     * The stack whose performRequest NetworkDispatcher calls for this request.
     */
    ResponseParser getResponseParser();

    void setResponseParser(ResponseParser responseParser);

    Cache getCache();

    /**
     * NetworkDispatcher calls this before deliver.
     */
    void markFinished();

    boolean isFinished();

    /**
     * Supplies the conditional headers and the data returned for a 304 answer.
     */
    Cache.Entry getCacheEntry();

    void setCacheEntry(Cache.Entry entry);

    SuccessListener getSuccessListener();

    ErrorListener getErrorListener();

    /**
     * A null listener turns progress reports off in HttpStack.
     */
    ProgressListener getProgressListener();

    void setCachePolicy(CachePolicy cachePolicy);

    CachePolicy getCachePolicy();

    void setSuccessListener(SuccessListener listener);

    void setErrorListener(ErrorListener listener);

    void setProgressListener(ProgressListener listener);

    void setAcceptGzip(boolean decompress);
}
