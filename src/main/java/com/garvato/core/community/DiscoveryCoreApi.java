package com.garvato.core.community;

import com.garvato.core.CoreMarker;

/**
 * Every boolean parameter here is the isFromCache flag that is sent back to clients.
 */
public interface DiscoveryCoreApi extends CoreMarker {
    void fetchDiscoveryConf();

    void getDiscoveryRedDotInfo();

    void notifyHideRedDot();

    void requestDiscoveryInfo(boolean z);

    void sendDiscoveryInfoError(boolean z);

    void sendDiscoveryInfoSuccess(boolean z, Object obj);

    void sendDiscoveryRedDotInfoError();

    void sendDiscoveryRedDotInfoSuccess(int i);
}
