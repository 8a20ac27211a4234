package com.yy.mobile.http;

/**
 * Called with the parsed result of a request that succeeded.
 */
public interface SuccessListener<T> {
    void onResponse(T response);
}
