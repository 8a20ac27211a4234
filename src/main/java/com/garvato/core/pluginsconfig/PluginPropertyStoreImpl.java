/*
 * Keeps properties in an in-memory HashMap held by the instance.
 */
package com.garvato.core.pluginsconfig;

import com.garvato.core.AbstractBaseCore;

import java.util.HashMap;

public class PluginPropertyStoreImpl extends AbstractBaseCore implements PluginPropertyStore {

    HashMap<String, Object> properties = new HashMap<>();

    @Override
    public void putProperty(String key, Object object) {
        properties.put(key, object);
    }

    @Override
    public Object getProperty(String key, Object defaultValue) {
        // A key that was never stored, or was stored with null, returns defaultValue. For example,
        // putProperty("a", null) followed by getProperty("a", 5) gives 5.
        return properties == null || properties.get(key) == null ? defaultValue : properties.get(key);
    }

}
