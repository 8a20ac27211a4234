// Stand-in for the statistics SDK (com.yy.hiidostatis): the key/value content of one report.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {
    private final Map<String, String> content = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        content.put(key, value);
    }

    public void put(String key, long value) {
        content.put(key, String.valueOf(value));
    }

    public void put(String key, double value) {
        content.put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        content.put(key, String.valueOf(value));
    }

    public boolean containsKey(String key) {
        return content.containsKey(key);
    }

    public String get(String key) {
        return content.get(key);
    }

    public Map<String, String> getContent() {
        return new LinkedHashMap<String, String>(content);
    }

    @Override
    public String toString() {
        return content.toString();
    }
}
