/*
 * Constructors only; the params are passed unchanged to BasePostRequest, and all request behaviour
 * comes from it.
 */
package com.yy.mobile.http;

/**
 * A POST that sends its params as the form body (multipart when they hold files).
 */
public class ParamsPostRequest<T> extends BasePostRequest<T> {

    public ParamsPostRequest(String url, RequestParams params, ResponseListener listener, ErrorListener errorListener,
                             ProgressListener progressListener) {
        super(url, params, listener, errorListener, progressListener);
    }

    public ParamsPostRequest(String url, RequestParams params, ResponseListener listener, ErrorListener errorListener) {
        // This form has no progress listener.
        this(url, params, listener, errorListener, null);
    }

    public ParamsPostRequest(String url, RequestParams params, ResponseListener listener, ErrorListener errorListener,
                             ProgressListener progressListener, RequestPolicy policy) {
        this(url, params, listener, errorListener, progressListener);
        // A null policy keeps whatever retry policy the base constructor set; RequestPolicy is a
        // RetryPolicy, so it is installed directly.
        if (policy != null) {
            setRetryPolicy(policy);
        }
    }
}
