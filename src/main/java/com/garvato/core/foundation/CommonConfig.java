/*
 * Contract for reading the IM config and its data object.
 */
package com.garvato.core.foundation;

import com.garvato.core.CoreMarker;
import com.garvato.core.config.model.ImConfig;

/**
 * Common Config
 *
 *
 */
public interface CommonConfig extends CoreMarker {

    ImConfig getCommonConfig();

    ImConfig.ImConfigData getCommonConfigInfo();
}
