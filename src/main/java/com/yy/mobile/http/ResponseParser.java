/*
 * Subclasses supply the network step through performRequest, and the static helpers work only on
 * the header map they are given, with no shared state. Cache freshness is measured against the
 * device clock. Cache-Control wins over Expires, and Expires is used only as a span after the
 * server's Date, so a skewed server clock does not shift the expiry.
 */
package com.yy.mobile.http;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import java.util.Map;

/**
 * Performs a request and turns its answer into a NetworkResponse; also reads charset and cache
 * headers for the requests' parseNetworkResponse.
 */
public abstract class ResponseParser {

    /**
     * The headers and data of the response it returns are what parseCacheHeaders and getCharset
     * read.
     */
    public abstract NetworkResponse performRequest(Request<?> request);

    /**
     * The charset of the Content-Type header, ISO-8859-1 when it names none.
     */
    public static String getCharset(Map<String, String> headers) {
        // A null map, or one without Content-Type, falls through to the default.
        String contentType = headers != null ? headers.get("Content-Type") : null;
        if (contentType != null) {
            // For example, "text/html; charset=UTF-8" splits into "text/html" and "
            // charset=UTF-8". Trimmed and split on '=', the second gives ["charset", "UTF-8"], so
            // "UTF-8" is returned as written.
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                // A parameter with no '=' or with more than one is skipped.
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }

    public static String parseEtag(Map<String, String> headers) {
        return headers != null ? headers.get("ETag") : null;
    }

    /**
     * Builds the cache entry from Date, Cache-Control (max-age, no-cache/no-store) and Expires,
     * then lets the cache policy change it. Null when the server forbids caching and no policy is
     * set.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response, CachePolicy cachePolicy, Request request) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        // parseDate gives 0 for a missing or unreadable header, and the checks below read 0 as
        // absent.
        long serverDate = parseDate(headers.get("Date"));
        long serverExpires = parseDate(headers.get("Expires"));
        long maxAge = 0;
        boolean hasCacheControl = false;
        boolean noCache = false;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            hasCacheControl = true;
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                // Either directive marks the response as not cacheable, whatever max-age says.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    noCache = true;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // The 8 characters of "max-age=" are skipped, so "max-age=60" gives 60
                        // seconds. An unreadable number leaves the earlier value, and when several
                        // max-age tokens are present the last readable one wins.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        Cache.Entry entry = new Cache.Entry();
        long softExpire = 0;
        // A Cache-Control header without max-age leaves maxAge at 0, so the entry expires at now
        // and is stale at once. With max-age=60 it expires at now + 60000 ms.
        if (hasCacheControl) {
            softExpire = noCache ? 0 : now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        }
        entry.data = response.data;
        entry.etag = parseEtag(headers);
        entry.softTtl = softExpire;
        // The soft and hard expiry are the same time.
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        // The policy also sees no-cache entries and decides the result for them, so its answer
        // replaces the null below.
        if (cachePolicy != null) {
            return cachePolicy.apply(request, entry);
        }
        return noCache ? null : entry;
    }

    /**
     * Milliseconds since the epoch, using HttpClient's date formats, or 0 when the value is absent
     * or unparsable.
     */
    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return DateUtils.parseDate(value).getTime();
        } catch (DateParseException e) {
            return 0;
        }
    }
}
