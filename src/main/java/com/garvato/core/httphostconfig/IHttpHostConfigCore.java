/*
 * Core contract for subscribing to the HTTPS host config and applying a received config item.
 */
package com.garvato.core.httphostconfig;

import com.garvato.core.CoreMarker;
import com.garvato.core.config.ConfigItem;

public interface IHttpHostConfigCore extends CoreMarker {
    public void subscribeHostConfig();
    public void parseHubConfig(ConfigItem localConfig);
}
