package com.yy.mobile.http.httpsparser;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns http urls into https ones as the https config says: the config map holds "force" (1: all
 * hosts) and a mode per host (1: https, 0: http), filled by the config cores.
 */
public class HttpsParser {
    private static final Map<String, Integer> configMap = new ConcurrentHashMap<>();

    public static Map<String, Integer> getConfigMap() {
        return configMap;
    }

    public static Map<String, Integer> getHostMap() {
        return configMap;
    }

    public static Map<String, Integer> getDynamicConfigMap() {
        return configMap;
    }

    /**
     * The host of the url, or null when it has none.
     */
    public static String extractHost(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url.trim()).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getHost(String url) {
        return extractHost(url);
    }

    /**
     * The url with https when its host's mode, or else the force switch, is 1; otherwise as given.
     */
    public static String parse(String url) {
        if (url == null || !url.trim().startsWith("http://")) {
            return url;
        }
        String host = extractHost(url);
        Integer mode = host != null ? configMap.get(host) : null;
        if (mode == null) {
            mode = configMap.get("force");
        }
        return mode != null && mode == 1 ? toHttpsUrl(url) : url;
    }

    public static String normalizeUrl(String url) {
        return parse(url);
    }

    public static String parseUrl(String url) {
        return parse(url);
    }

    public static String toHttpsUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        return trimmed.startsWith("http://") ? "https://" + trimmed.substring("http://".length()) : url;
    }
}
