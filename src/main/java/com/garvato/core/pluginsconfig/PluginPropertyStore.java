/*
 * Declares a keyed store of arbitrary objects that returns a default on lookup.
 */
package com.garvato.core.pluginsconfig;

import com.garvato.core.CoreMarker;

public interface PluginPropertyStore extends CoreMarker {

    void putProperty(String key, Object object);

    Object getProperty(String key, Object defaultValue);

}
