/*
 * Sends a request and turns the outcome into either a NetworkResponse or a RequestError.
 * performRequest adds conditional headers from the cache entry, builds and executes the request
 * through executeRequest and createHttpRequest, and reads the body through handleNetworkResponse,
 * which FileDownloadStack overrides. Its loop runs again only when attemptRetryOnException returns
 * normally; the retry policy ends the loop by throwing. currentRequest is the state shared with
 * abort, which may be called from another thread while execute blocks.
 */
package com.yy.mobile.http;

import android.os.SystemClock;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * Runs a request over the shared HttpClient (HttpClientFactory) and reads the whole answer.
 * Answers outside 2xx become a ServerError that carries the answer; timeouts and 401/403 are
 * retried as the request's RetryPolicy allows.
 */
public class HttpStack extends ResponseParser {
    /**
     * Set for every attempt and not cleared afterwards, so it always points to the most recently
     * sent request.
     */
    protected HttpUriRequest currentRequest;

    @Override
    public NetworkResponse performRequest(Request<?> request) {
        // Measured once before the loop, so the logged lifetime covers every retry.
        long startTime = SystemClock.elapsedRealtime();
        while (true) {
            HttpResponse httpResponse = null;
            byte[] responseContents = null;
            // Recreated on each attempt; it stays empty when execute throws before any headers
            // arrive.
            Map<String, String> responseHeaders = new HashMap<String, String>();
            try {
                Map<String, String> headers = new HashMap<String, String>();
                // An etag or server date from the cached entry lets the server answer 304 instead
                // of resending the body.
                addCacheHeaders(headers, request.getCacheEntry());
                httpResponse = executeRequest(request, headers);
                StatusLine statusLine = httpResponse.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                responseHeaders = convertHeaders(httpResponse.getAllHeaders());
                // The cached data is reused and the body is not read. A 304 without a cache entry
                // falls through, is not 2xx, and ends as a ServerError.
                if (statusCode == HttpStatus.SC_NOT_MODIFIED && request.getCacheEntry() != null) {
                    return new NetworkResponse(HttpStatus.SC_NOT_MODIFIED, request.getCacheEntry().data,
                            responseHeaders, true);
                }
                // The body is read for every status, so error responses still carry the server's
                // answer.
                responseContents = handleNetworkResponse(request, httpResponse);
                logRequestLifetime(SystemClock.elapsedRealtime() - startTime, request, statusLine);
                if (statusCode < 200 || statusCode > 299) {
                    // Routing non-2xx answers through the IOException catch lets them be
                    // classified with httpResponse and responseContents already set.
                    throw new IOException("Status " + statusCode);
                }
                return new NetworkResponse(statusCode, responseContents, responseHeaders, false);
            } catch (SocketTimeoutException e) {
                // If the retry policy returns instead of throwing, the loop sends the request
                // again.
                attemptRetryOnException("Socket", request, new TimeoutError());
            } catch (ConnectTimeoutException e) {
                attemptRetryOnException("Connection", request, new TimeoutError());
            } catch (MalformedURLException e) {
                // This is not a RequestError, so NetworkDispatcher's generic catch wraps it before
                // delivery.
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                // No response at all means no connection could be made; this case is not retried.
                if (httpResponse == null) {
                    throw new NoConnectionError(e);
                }
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // A response arrived but its body could not be read, so the error carries an empty
                // body.
                if (responseContents == null) {
                    throw new NetworkError(new NetworkResponse(statusCode, new byte[0], responseHeaders, false));
                }
                NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders, false);
                // Only 401 and 403 are retried; every other non-2xx status fails at once.
                if (statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN) {
                    attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
                } else {
                    HttpLog.e("Server error code:%d,url:%s", statusCode, request.getUrl());
                    throw new ServerError(networkResponse);
                }
            }
        }
    }

    /**
     * The request from createHttpRequest with the request's headers, the Host header of a
     * DNS-resolved host, and the retry policy's timeout.
     */
    protected HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
        // Cache headers are set first and the request's own headers second, so a request header
        // with the same name replaces a cache header. Empty values are skipped, and the Host
        // header is applied last.
        HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getValue().length() > 0) {
                httpRequest.setHeader(header.getKey(), header.getValue());
            }
        }
        if (request.getHost() != null) {
            httpRequest.setHeader("Host", request.getHost());
        }
        HttpParams params = httpRequest.getParams();
        // One value serves as both the connect and read timeout. The retry policy's value wins,
        // and the request's own timeout is used only when there is no policy.
        int timeoutMs = request.getRetryPolicy() != null ? request.getRetryPolicy().getTimeoutMs() : request.getTimeout();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        // Stored before the blocking execute, so abort can interrupt a request that is still
        // waiting.
        currentRequest = httpRequest;
        return HttpClientFactory.getHttpClient().execute(httpRequest);
    }

    /**
     * GET, or POST with the request's entity.
     */
    protected HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders) {
        // Any method other than POST, including an unknown value, is sent as GET without a body.
        if (request.getMethod() == Request.POST) {
            HttpPost post = new HttpPost(request.getUrl());
            HttpEntity entity = request.getHttpEntity();
            if (entity != null) {
                post.setEntity(entity);
            }
            return post;
        }
        return new HttpGet(request.getUrl());
    }

    /**
     * The body of the answer, whatever its status; progress goes to the request as it is read.
     */
    public byte[] handleNetworkResponse(Request<?> request, HttpResponse httpResponse) throws IOException {
        HttpEntity entity = httpResponse.getEntity();
        InputStream in = getEntityStream(entity);
        if (in == null) {
            return new byte[0];
        }
        // The buffer is borrowed from the delivery's pool when one exists and is always returned
        // in the finally block.
        ByteArrayPool pool = request.getResponseDelivery() != null ? request.getResponseDelivery().getByteArrayPool() : null;
        byte[] buffer = pool != null ? pool.getBuf(4096) : new byte[4096];
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A negative value means the length is unknown; see shouldDeliverProgress.
            long total = entity.getContentLength();
            long read = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                read += count;
                if (shouldDeliverProgress(count, total, request, read)) {
                    request.deliverProgress(new ProgressInfo(read, total));
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (pool != null) {
                pool.returnBuf(buffer);
            }
        }
    }

    /**
     * The entity's content, unzipped when it is gzip encoded; null without an entity.
     */
    protected InputStream getEntityStream(HttpEntity entity) throws IOException {
        InputStream in = entity != null ? entity.getContent() : null;
        if (in == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        // Only gzip is unwrapped; any other encoding is passed through as is.
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            in = new GZIPInputStream(in);
        }
        return in;
    }

    /**
     * True when the request has a progress listener and the last read moved the percentage on.
     */
    protected boolean shouldDeliverProgress(int readLength, long contentLength, Request<?> request, long readTotal) {
        if (request.getProgressListener() == null) {
            return false;
        }
        if (contentLength <= 0) {
            return true;
        }
        // Reports only when a read crosses a whole-percent step. With a length of 1000, a read
        // from 10 to 15 bytes gives 1 and 1, so nothing is reported, while a read from 15 to 20
        // gives 1 and 2, so progress is reported.
        return (readTotal - readLength) * 100 / contentLength != readTotal * 100 / contentLength;
    }

    protected void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        if (entry == null) {
            return;
        }
        if (entry.etag != null) {
            headers.put("If-None-Match", entry.etag);
        }
        // A zero or negative date means the date is unknown, so no If-Modified-Since header is
        // sent.
        if (entry.serverDate > 0) {
            headers.put("If-Modified-Since", DateUtils.formatDate(new Date(entry.serverDate)));
        }
    }

    protected static Map<String, String> convertHeaders(Header[] headers) {
        // Header lookups ignore case; when a name is repeated, only the last value is kept.
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : headers) {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }

    /**
     * Stops the connection of the request running now, if any.
     */
    public void abort() {
        if (currentRequest != null) {
            currentRequest.abort();
        }
    }

    protected void logRequestLifetime(long lifetimeMs, Request<?> request, StatusLine statusLine) {
        HttpLog.d("HTTP response for request=<%s> [lifetime=%d], [rc=%d], [retryCount=%s]", request.getUrl(),
                lifetimeMs, statusLine.getStatusCode(), request.getRetryCount());
    }

    /**
     * Lets the retry policy count the attempt; it throws the error when no retry is left.
     */
    protected void attemptRetryOnException(String logPrefix, Request<?> request, RequestError error) {
        // The log line runs only when another attempt will follow, because an exhausted policy
        // throws out of performRequest.
        request.getRetryPolicy().retry(request, error);
        HttpLog.d("%s-retry [timeout=%s]", logPrefix, request.getRetryPolicy().getTimeoutMs());
    }
}
