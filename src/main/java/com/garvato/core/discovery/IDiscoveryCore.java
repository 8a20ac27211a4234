/*
 * Declares the one core call that hands over a plugin item's info.
 */
package com.garvato.core.discovery;

import com.garvato.core.CoreMarker;
import com.garvato.core.plugincenter.PluginItem;

public interface IDiscoveryCore extends CoreMarker {

	public void handlePluginInfo(PluginItem item);
}
