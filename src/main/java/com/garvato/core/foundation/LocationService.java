/*
 * Contract for updating and reading the user's location, recent or persisted, fetching locations
 * by uid, and the service's init and release.
 */
package com.garvato.core.foundation;

import com.garvato.core.CoreMarker;

public interface LocationService extends CoreMarker {

    void updateMyLocation();

    LocationCache getRecentLocation();

    LocationCache getPersistCacheLocation();

    void getRealRecentLocation(long uid, int objName);

    /**
     * 获取当前的Location
     */
    LocationCache getLocation(long uid, int objName);

    void init();

    void release();
}
