/*
 * Request that decodes the response body into a String and stores it as a successful Response
 * together with cache metadata. Gzip acceptance is turned on at construction. The charset comes
 * from the response headers, and when it is unsupported the body is decoded with the platform
 * default charset.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

import java.io.UnsupportedEncodingException;

/**
 * 封装返回String的请求，直接将转换为字符串返回给客户
 */
public class StringRequest<T> extends BaseRequest {
    public StringRequest(Cache cache, String url, ResponseListener<T> responseListener, ErrorListener errorListener) {
        super(cache, url, responseListener, errorListener);
        // Enabled for every StringRequest, so callers do not set it themselves.
        setAcceptGzip(true);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void parseNetworkResponse(NetworkResponse response) {
        HttpLog.n(getClass().getName() + " parse network response");
        String parsed;
        try {
            parsed = new String(response.data, ResponseParser.getCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the header names one Java does not
            // support.
            parsed = new String(response.data);
        }
        // The cache entry is built from the response using this request's cachePolicy, so a policy
        // such as CacheTtlForever set by HttpManager shapes the stored entry.
        this.response = Response.success(parsed, ResponseParser.parseCacheHeaders(response, cachePolicy,this));
    }
}
