package com.yy.mobile.http;

import org.apache.http.HttpEntity;

/**
 * A POST whose body is createHttpEntity(); its params go into the url's query.
 */
public abstract class PostRequest<T> extends BasePostRequest<T> {

    public PostRequest(String url, RequestParams params, ResponseListener listener, ErrorListener errorListener,
                       ProgressListener progressListener) {
        super(HttpManager.appendParams(url, params), null, listener, errorListener, progressListener);
    }

    @Override
    public HttpEntity getPostEntity() {
        return createHttpEntity();
    }

    public abstract HttpEntity createHttpEntity();
}
