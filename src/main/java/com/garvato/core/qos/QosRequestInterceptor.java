/*
 * Hooks into HTTP dispatch to time requests to whitelisted hosts. When QoS reporting is enabled
 * and the URL is http or https with a listed host, the request's success and error listeners are
 * both replaced by one wrapper. The wrapper forwards each callback to the original listener and
 * then sends the elapsed time, with the error if any, to QosManager. Requests are never blocked:
 * interception always returns true.
 */
package com.garvato.core.qos;

import android.text.TextUtils;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestInterceptor;
import com.yy.mobile.http.ResponseListener;

import java.net.URI;

/**
 * 统计HTTP请求的结果的请求拦截器。在请求分发执行之前拦截请求，
 * 为白名单域名的请求包装回调以记录耗时。
 */

public class QosRequestInterceptor implements RequestInterceptor {

    private static String TAG = QosRequestInterceptor.class.getSimpleName();

    public QosRequestInterceptor() {
    }

    @Override
    public boolean intercept(Request request) {

        String url = request.getUrl();
        // Calling getInstance here can create the manager on the first intercepted request.
        if (QosManager.getInstance().isEnabled() && isHttpUrl(url)) {
            if (isWhitelistedHost(url)) {
                ResponseListener existListener = (ResponseListener) request.getSuccessListener();
                ErrorListener errorListener = request.getErrorListener();
                QosListenerWrapper listener = new QosListenerWrapper(existListener, errorListener, url);
                request.setSuccessListener((ResponseListener) listener);
                request.setErrorListener((ErrorListener) listener);
            }
        }

        return true;
    }

    /**
     * A URI that fails to parse, or has no host, yields false, so such requests go untimed.
     */
    private static boolean isWhitelistedHost(String url) {
        boolean valid = false;
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            valid = QosManager.hostWhitelist.contains(host);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * 当给定请求是http或https请求时返回true
     */
    private static boolean isHttpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            return url.startsWith("https:") || url.startsWith("http:");
        }
        return false;
    }

    /**
     * One object fills both listener roles; the clock starts when the request is intercepted, not
     * when it is sent.
     */
    private static class QosListenerWrapper implements ErrorListener, ResponseListener {
        private ResponseListener responseListener;
        private ErrorListener errorListener;
        private String uri;
        private long startTime;

        QosListenerWrapper(ResponseListener responseListener, ErrorListener errorListener, String uri) {
            this.responseListener = responseListener;
            this.errorListener = errorListener;
            this.uri = uri;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(Object obj) {
            // The end time is taken before the original listener runs, so its work is excluded:
            // sent at 1,000, reply at 1,250, listener taking 40 ms records 250.
            long endTime = System.currentTimeMillis();
            if (responseListener != null) {
                responseListener.onResponse(obj);
            }
            QosManager.getInstance().recordHttpQos(uri, endTime - startTime, null);
        }

        @Override
        public void onErrorResponse(RequestError error) {
            long endTime = System.currentTimeMillis();
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
            // Errors are recorded with the same timing rule, passing the RequestError so it is
            // counted as a failure.
            QosManager.getInstance().recordHttpQos(uri, endTime - startTime, error);
        }
    }
}
