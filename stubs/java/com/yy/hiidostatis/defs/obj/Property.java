// Stand-in for the statistics SDK (com.yy.hiidostatis): extra key/value fields of an event report,
// a map of text so that the app's map-taking report calls accept it too.
package com.yy.hiidostatis.defs.obj;

import java.util.LinkedHashMap;
import java.util.Map;

public class Property extends LinkedHashMap<String, String> {
    private static final long serialVersionUID = 1L;

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, String.valueOf(value));
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<String, String>(this);
    }
}
