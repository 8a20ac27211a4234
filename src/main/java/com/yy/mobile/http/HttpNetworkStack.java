/*
 * Performs an HTTP exchange that keeps only the status code and headers, never the body. It sends
 * the request with headers drawn from the cache entry, aborts after reading the status line and
 * headers, and returns an empty-bodied response for 2xx. A 304 reuses the cached entry's data.
 * Timeouts and 401/403 go through attemptRetryOnException, and the loop makes another attempt
 * whenever that call returns. Other failures become NoConnectionError, NetworkError or
 * ServerError.
 */
package com.yy.mobile.http;

import android.os.SystemClock;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpNetworkStack extends HttpStack {
    private static final int BUFFER_SIZE = 4096;

    private static final long POLL_INTERVAL_MS = 100;
    public static final String TEMP_SUFFIX = ".tmp";


    protected String downloadDir;

    protected String downloadFileName;

    protected FileDownloadRequest downloadRequest;

    @SuppressWarnings("deprecation")
    @Override
    public NetworkResponse performRequest(Request<?> request) {
        // The start time is taken once, outside the loop, so the logged lifetime spans every
        // retry.
        long startTime = SystemClock.elapsedRealtime();
        while (true) {
            HttpResponse httpResponse = null;
            // Stays null unless the response was read before the failure
            byte[] responseContents = null;
            Map<String, String> responseHeaders = new HashMap<String, String>();
            try {
                // Gather headers.

                Map<String, String> headers = new HashMap<String, String>();
                // These headers come from the request's cache entry, so the server may answer 304.
                addCacheHeaders(headers, request.getCacheEntry());

                httpResponse = executeRequest(request, headers);

                StatusLine statusLine = httpResponse.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                HttpLog.info("Network status code is %d", statusCode);
                responseHeaders = convertHeaders(httpResponse.getAllHeaders());

                if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                    // The true flag marks the response as not modified, and its body is the cached
                    // data rather than anything from the network.
                    return new NetworkResponse(HttpStatus.SC_NOT_MODIFIED, request.getCacheEntry().data,
                            responseHeaders, true);
                }
                // This is assigned before the status check, so a non-2xx status reaching the
                // IOException handler builds a response-bearing error rather than NetworkError.
                responseContents = new byte[0];
                // The body is never read, so every non-304 response carries zero bytes.
                abort();
                long requestLifetime = SystemClock.elapsedRealtime() - startTime;
                logRequestLifetime(requestLifetime, request, statusLine);

                // A 404, for example, throws here and is caught below with both httpResponse and
                // responseContents set, which ends in ServerError.
                if (statusCode < 200 || statusCode > 299) {
                    throw new IOException();
                }
                return new NetworkResponse(statusCode, responseContents, responseHeaders, false);
            } catch (SocketTimeoutException e) {
                attemptRetryOnException("Socket", request, new TimeoutError());
            } catch (ConnectTimeoutException e) {
                attemptRetryOnException("Connection", request, new TimeoutError());
            } catch (MalformedURLException e) {
                HttpLog.error(e, "Bad URL " + request.getUrl());
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                int statusCode = 0;
                // A null response means executeRequest itself failed, so there is no status to
                // report.
                if (httpResponse == null) {
                    HttpLog.e("no connection error " + e.getMessage() + ",url:" + request.getUrl());
                    throw new NoConnectionError(e);
                }
                statusCode = httpResponse.getStatusLine().getStatusCode();
                HttpLog.error(e, "Unexpected response code %d for %s", statusCode, request.getUrl());
                // Contents stay null only when the failure came before the empty body was
                // assigned.
                if (responseContents == null) {
                    throw new NetworkError((NetworkResponse) null);
                }
                NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders, false);
                // For example, a 403 is retried as AuthFailureError, while a 500 throws
                // ServerError carrying empty data.
                if (statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN) {
                    attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
                } else {
                    HttpLog.error(e, "Server error code:" + networkResponse.statusCode + ",url:" + request.getUrl() + ",data:" + new String(networkResponse.data));
                    throw new ServerError(networkResponse);
                }
            }
        }
    }

}
