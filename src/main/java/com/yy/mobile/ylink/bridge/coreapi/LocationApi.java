package com.yy.mobile.ylink.bridge.coreapi;

import com.garvato.core.foundation.LocationCache;

/**
 * Bridge api looked up through CoreApiManager; BridgeRegistry puts LocationApiBridge in for it.
 */
public abstract class LocationApi extends BaseApi {
    public abstract void getRealRecentLocation(long type, int isChat);
    public abstract LocationCache getPersistCacheLocation();
}
