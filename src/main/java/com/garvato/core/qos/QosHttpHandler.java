/*
 * Aggregates HTTP request timings on the thread of the given Looper. Each message carries an
 * HttpEvent, which is classified by its error and recorded into a PlayloadEntity with protocol 1,
 * keyed by the url without its query string. getEntities exposes the live map and clearCache
 * empties it.
 */
package com.garvato.core.qos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.NoConnectionError;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.TimeoutError;
import com.yy.mobile.util.log.MLogger;

import java.util.HashMap;
import java.util.Map;

class QosHttpHandler extends Handler {
    private static final String TAG = QosHttpHandler.class.getSimpleName();
    private Map<String, PlayloadEntity> entities = new HashMap();

    QosHttpHandler(Looper looper) {
        super(looper);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message is cast to HttpEvent whatever its what value, so posting any other object
        // throws ClassCastException.
        HttpEvent event = (HttpEvent)msg.obj;
        // An event with no error counts as a success and a TimeoutError counts as a timeout. A
        // NoConnectionError is only logged and not counted. Any other error is counted as a
        // success together with its response time.
        if (event.error == null) {
            this.recordHttpEvent(event, false);
        } else if (event.error instanceof TimeoutError) {
            this.recordHttpEvent(event, true);
        } else if (event.error instanceof NoConnectionError) {
            MLogger.warn(TAG, "QOSHttpHandler uri=%s , error:%s", new Object[]{event.url, event.error});
        } else {
            this.recordHttpEvent(event, false);
        }

    }

    private void recordHttpEvent(HttpEvent event, boolean isTimeout) {
        QosManager.getInstance().waitForReports(TAG);
        // Removing the query merges requests that differ only in parameters, so "/a?x=1" and
        // "/a?x=2" share one entity.
        String uri = stripQuery(event.url);
        PlayloadEntity current = this.entities.get(uri);
        if (current == null) {
            current = new PlayloadEntity(1, uri);
            current.add(event.responseTime, isTimeout);
            this.entities.put(uri, current);
            if (isTimeout) {
                MLogger.verbose(TAG, "cache new HTTP QOS,uri=%s ,timeout=true,respTime=%d", new Object[]{uri, event.responseTime});
            } else {
                MLogger.verbose(TAG, "cache new HTTP QOS,uri=%s ,timeout=false,respTime=%d", new Object[]{uri, event.responseTime});
            }
        } else {
            current.add(event.responseTime, isTimeout);
            MLogger.verbose(TAG, "add HTTP QOS,timeout=%b. [uri=%s ,succnum=%d,timeoutnum=%d]", new Object[]{Boolean.valueOf(isTimeout), current.uri, Integer.valueOf(current.succnum), Integer.valueOf(current.timeoutnum)});
        }

    }

    /**
     * The string is cut only when the '?' sits after position 0, so "/a/b?x=1" becomes "/a/b". A
     * string that starts with "?" or contains no "?" is returned unchanged.
     */
    static String stripQuery(String uri) {
        int idx = uri.indexOf("?");
        return idx > 0 ? uri.substring(0, idx) : uri;
    }

    public Map<String, PlayloadEntity> getEntities() {
        return this.entities;
    }

    public void clearCache() {
        this.entities.clear();
    }

    /**
     * Carries one completed request: its url, its response time in milliseconds and the error,
     * which is null on success.
     */
    static class HttpEvent {
        String url;
        long responseTime;
        RequestError error;

        public HttpEvent(String url, long responseTime, RequestError error) {
            this.url = url;
            this.responseTime = responseTime;
            this.error = error;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
