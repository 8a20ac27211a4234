/*
 * Each call opens its own HttpURLConnection and disconnects it in finally, so calls share no
 * state. The two-argument request and post both hand off to the three-argument request. That
 * method applies the caller's headers, writes a form body if there is one, and reads a 200 reply
 * as UTF-8 text.
 */
package com.privonix.smartdns.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls of the DNS channels and the stats reporter. Failures give null, never an
 * exception.
 */
public class HttpUtil {
    /**
     * Connect and each single read get this limit separately, so a slow reply can take well over 5
     * s in all.
     */
    private static final int TIMEOUT_MS = 5000;

    public static String request(String url, String body) {
        return request(url, body, null);
    }

    /**
     * POSTs body when it is non-empty, else GETs; returns the response text of a 200 answer.
     */
    public static String request(String url, String body, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // Headers are set before the body branch, so when a body is sent, a caller's
                    // Content-Type is replaced by the form type.
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null && body.length() > 0) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including 204, gives null and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Reads until end of stream; the 4096-byte buffer is only a chunk size and does not
            // cap the reply.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            Log.i("smartdns", "HttpUtil.request failed, url=" + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same as request(url, body): a null or empty body makes this a GET despite the name.
     */
    public static String post(String url, String body) {
        return request(url, body, null);
    }
}
