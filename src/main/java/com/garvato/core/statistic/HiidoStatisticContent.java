/*
 * Collects statistic fields as string key/value pairs in a key-sorted TreeMap and renders them as
 * a URL-encoded query string. The numeric put overloads convert their value with String.valueOf
 * and go through put(String, String). A null or empty key is logged and rejected with null, and a
 * null value is stored as "". getContent walks the map in key order, skips empty values and
 * appends a fixed hd_p=E pair.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

@DontProguardClass
public class HiidoStatisticContent {
    private static final String TAG = "HiidoStatisticContent";
    /**
     * Sorted by key, so getContent output order does not depend on insertion order;
     * getTreeMapContent hands out this same map.
     */
    protected TreeMap<String, String> raw = new TreeMap<>();

    public HiidoStatisticContent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String put(String key, int d) {
        return put(key, String.valueOf(d));
    }

    public String put(String key, long d) {
        return put(key, String.valueOf(d));
    }

    public String put(String key, double d) {
        return put(key, String.valueOf(d));
    }

    public String get(String key) {
        return this.raw.get(key);
    }

    public boolean containsKey(String key) {
        return this.raw.containsKey(key);
    }

    /**
     * Returns the previous value for the key, or null if there was none or the key was rejected.
     */
    public String put(String key, String value) {
        if (empty(key)) {
            MLogger.error(TAG, "key is invalid for value %s", value);
            return null;
        }
        String val = asEmptyOnNull(value);
        return this.raw.put(key, val);
    }

    /**
     * With overwrite false an existing entry wins: if "a" holds "1", put("a", "2", false) returns
     * "1" and leaves the map unchanged. An absent key is inserted and null is returned.
     */
    public String put(String key, String value, boolean overwrite) {
        if (empty(key)) {
            MLogger.error(TAG, "key is invalid for value %s", value);
            return null;
        }
        String val = asEmptyOnNull(value);
        if (overwrite) {
            return this.raw.put(key, val);
        }
        return this.raw.containsKey(key) ? this.raw.get(key) : this.raw.put(key, val);
    }

    public boolean isEmpty() {
        return this.raw.isEmpty();
    }

    private boolean empty(String x) {
        return x == null || x.length() == 0;
    }

    private String asEmptyOnNull(String x) {
        return x == null ? "" : x;
    }

    public TreeMap<String, String> getTreeMapContent() {
        return this.raw;
    }

    @Override
    public String toString() {
        return getContent();
    }

    /**
     * Example: raw {a="1", b="x y", c=""} gives "a=1&b=x+y&hd_p=E", because c is skipped and
     * URLEncoder turns the space into '+'. Returns null when no entry has a non-empty value.
     */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : this.raw.entrySet()) {
            String val = entry.getValue();
            if (val != null && val.length() != 0) {
                sb.append(entry.getKey());
                sb.append("=");
                try {
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // expected to fire.
                    sb.append(URLEncoder.encode(val, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
                sb.append("&");
            }
        }
        if (sb.length() == 0) {
            return null;
        }
        if (sb.length() > 0) {
            sb.append("hd_p=E&");
        }
        // drop the trailing '&'
        sb.replace(sb.length() - 1, sb.length(), "");
        String ret = sb.toString();
        sb.setLength(0);
        return ret;
    }
}
