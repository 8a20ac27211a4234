/*
 * Fetches only response headers. HttpNetworkStack returns an empty body, and parseNetworkResponse
 * wraps the headers map as the success result, with cache metadata derived under cachePolicy.
 */
package com.yy.mobile.http;

public class HeadersRequest<T> extends BaseRequest {

    public HeadersRequest(Cache cache, String url, ResponseListener listener, ErrorListener errorListener) {
        super(cache, url, listener, errorListener);
        responseParser = new HttpNetworkStack();
    }


    @Override
    public void parseNetworkResponse(NetworkResponse response) {
        HttpLog.info(getClass().getName() + " parse network response");
        this.response = Response.success(response.headers, ResponseParser.parseCacheHeaders(response, cachePolicy, this));
    }
}
