/*
 * Builds Apache HttpClient requests from framework requests and points retried GETs at a second
 * screenshot host. Method code 0 builds a GET, 1 builds a POST carrying the request's entity, and
 * any other code is logged and sent as a GET. Each retry starts again from request.getUrl() and
 * swaps its host marker once, so every retry goes to the host opposite the original URL.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.HttpStack;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.log.MLogger;

import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class ScreenshotHttpStack extends HttpStack {
    public static final String PRIMARY_HOST_MARKER = "dximscreenshot";
    public static final String BACKUP_HOST_MARKER = "wtimscreenshot";

    @Override
    protected HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders) {
        switch (request.getMethod()) {
            case 0:
                String url = request.getUrl();
                // 重试时切换到备用地址
                if (request.getRetryPolicy().getCurrentRetryCount() > 0) {
                    url = switchToBackupHost(url);
                }
                return new HttpGet(url);
            case 1:
                HttpPost httpPost = new HttpPost(request.getUrl());
                httpPost.setEntity(request.getHttpEntity());
                return httpPost;
            default:
                HttpLog.e("Unknown request method.");
                return new HttpGet(request.getUrl());
        }
    }

    public static String switchToBackupHost(String url) {
        if(url!=null){
            if(url.indexOf(PRIMARY_HOST_MARKER)!=-1){
                url = url.replaceAll(PRIMARY_HOST_MARKER,BACKUP_HOST_MARKER);
            }else if(url.indexOf(BACKUP_HOST_MARKER)!=-1){
                url = url.replaceAll(BACKUP_HOST_MARKER,PRIMARY_HOST_MARKER);
            }
        }
        MLogger.info("Httplog", "switchToBackupHost url=%s", url);
        return url;
    }
}
