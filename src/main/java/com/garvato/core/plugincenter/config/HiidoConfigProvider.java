/*
 * Exposes the loaded PlugHiidoConfig and its parsed two-level data map.
 */
package com.garvato.core.plugincenter.config;

import com.garvato.core.CoreMarker;

public interface HiidoConfigProvider extends CoreMarker {
    PlugHiidoConfig getConfig();
    PlugHiidoConfig.HiidoData getHiidoData();
}
