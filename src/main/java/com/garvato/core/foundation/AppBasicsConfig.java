/*
 * Contract for reading performance config data: callers get the current data, or register a
 * listener to receive it once it is available.
 */
package com.garvato.core.foundation;

import com.garvato.core.CoreMarker;
import com.garvato.core.config.model.PerformanceConfig;

/**
 * App Basics Config
 *
 *
 */
public interface AppBasicsConfig extends CoreMarker {

    PerformanceConfig.PerformanceData getConfigOrSubscribe(AppBasicsConfigListener listener);

    interface AppBasicsConfigListener {
        void onConfigChanged(PerformanceConfig.PerformanceData data);
    }
}
