package com.yy.mobile.http.dnsparser;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosts that HTTP DNS has resolved to an address. A request to such a host goes to the address,
 * with the host kept for its Host header.
 */
public class DnsParser {
    private static final Map<String, String> resolved = new ConcurrentHashMap<>();

    static void clear() {
        resolved.clear();
    }

    public static boolean isValidHost(String host) {
        return host != null && resolved.containsKey(host);
    }

    /**
     * The url with its host replaced by the resolved address; unchanged when the host has none.
     */
    public static String stripHost(String url) {
        Uri uri = Uri.parse(url);
        String address = uri.getHost() != null ? resolved.get(uri.getHost()) : null;
        if (address == null) {
            return url;
        }
        String authority = uri.getPort() > 0 ? address + ":" + uri.getPort() : address;
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }
}
