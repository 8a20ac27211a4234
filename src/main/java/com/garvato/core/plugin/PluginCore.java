/*
 * Empty core interface that only extends CoreMarker and adds no methods.
 */
package com.garvato.core.plugin;

import com.garvato.core.CoreMarker;

public interface PluginCore extends CoreMarker {
}
