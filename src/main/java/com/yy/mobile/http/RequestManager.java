package com.yy.mobile.http;

/**
 * Another name of the http entry point: instance() is HttpManager's instance.
 */
public class RequestManager {
    public static HttpManager instance() {
        return HttpManager.getInstance();
    }
}
