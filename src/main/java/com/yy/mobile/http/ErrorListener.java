package com.yy.mobile.http;

/**
 * Called with the error of a request that failed.
 */
public interface ErrorListener {
    void onErrorResponse(RequestError error);
}
