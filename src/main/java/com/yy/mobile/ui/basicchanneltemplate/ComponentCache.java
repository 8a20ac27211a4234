/*
 * A process-wide map from string keys to component config lists. The id-based methods turn the
 * long id into its decimal string, so putComponentsById(3, list) and getComponentsByKey("3") reach
 * the same entry. A get for an absent key returns null. A put replaces the earlier list under that
 * key.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import android.support.v4.util.ArrayMap;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;

import java.util.List;
import java.util.Map;

public class ComponentCache {
    private static ComponentCache instance;

    private ComponentCache() {
    }

    public static ComponentCache getInstance() {
        if (instance == null)
            synchronized (ComponentCache.class) {
                if (instance == null) {
                    instance = new ComponentCache();
                }
            }
        return instance;
    }

    /**
     * An ArrayMap keyed by string. The list passed in is stored by reference, so later changes the
     * caller makes to that list show up here.
     */
    private Map<String, List<ComponetConfig>> componentsByKey = new ArrayMap<>();

    public void putComponentsById(long templdateId, List<ComponetConfig> componetConfigs) {
        // Decimal string of the id, for example 3 becomes "3" and -1 becomes "-1".
        String key = templdateId + "";
        componentsByKey.put(key, componetConfigs);
    }

    public void putComponentsByKey(String key, List<ComponetConfig> componetConfigs) {
        componentsByKey.put(key, componetConfigs);
    }

    public List<ComponetConfig> getComponentsById(long templdateId) {
        String key = templdateId + "";
        return componentsByKey.get(key);
    }

    public List<ComponetConfig> getComponentsByKey(String key) {
        return componentsByKey.get(key);
    }
}
