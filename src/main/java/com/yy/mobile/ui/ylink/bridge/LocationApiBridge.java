/*
 * Passes location requests straight to the registered LocationService.
 */
package com.yy.mobile.ui.ylink.bridge;

import com.yy.mobile.ylink.bridge.coreapi.LocationApi;
import com.garvato.core.CoreManager;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.foundation.LocationService;

public class LocationApiBridge extends LocationApi {
    @Override
    public void getRealRecentLocation(long type, int isChat) {
        // There is no null check, so LocationService must be registered before either method is
        // used.
        CoreManager.getCore(LocationService.class).getRealRecentLocation(type, isChat);
    }

    @Override
    public LocationCache getPersistCacheLocation() {
        return CoreManager.getCore(LocationService.class).getPersistCacheLocation();
    }
}
