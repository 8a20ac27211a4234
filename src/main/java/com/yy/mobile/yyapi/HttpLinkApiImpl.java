/*
 * Routes the live HTTP API's two calls to the HttpManager singleton and passes every argument
 * through unchanged. Results and errors reach the caller only through the given listeners.
 */
package com.yy.mobile.yyapi;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.liveapi.http.LiveHttpApi;

public class HttpLinkApiImpl extends LiveHttpApi {
    public HttpLinkApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void upload(String url, RequestParams params, ResponseListener<String> responseListener, ErrorListener errorListener) {
        // An upload is sent as a string request carrying the given params; the string response
        // goes to responseListener.
        HttpManager.getInstance().submitStringRequest(url,params,responseListener, errorListener);
    }

    @Override
    public void request(String url, String cookies, ResponseListener<String> cookieResponseListener, ErrorListener errorListener, ProgressListener progressListener) {
        // The cookies string goes with the request, and progress is reported through
        // progressListener.
        HttpManager.getInstance().submitCookieRequest(url,cookies,cookieResponseListener,errorListener,progressListener);
    }
}
