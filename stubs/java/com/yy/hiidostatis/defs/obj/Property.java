// Stand-in for the statistics SDK (com.yy.hiidostatis): extra key/value fields of an event report.
package com.yy.hiidostatis.defs.obj;

import java.util.LinkedHashMap;
import java.util.Map;

public class Property implements java.io.Serializable {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, String.valueOf(value));
    }

    public String get(String key) {
        return values.get(key);
    }

    public int size() {
        return values.size();
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<String, String>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
