/*
 * Declares the discovery operations: three fetches, a red-dot hide notice, and the success and
 * error senders for the list and red-dot fetches.
 */
package com.garvato.core.community;

import com.garvato.core.CoreMarker;

public interface DiscoveryCoreApi extends CoreMarker {
    void fetchDiscoveryConf();

    void getDiscoveryRedDotInfo();

    void notifyHideRedDot();

    void requestDiscoveryInfo(boolean isFromCache);

    void sendDiscoveryInfoError(boolean isFromCache);

    void sendDiscoveryInfoSuccess(boolean isFromCache, Object data);

    void sendDiscoveryRedDotInfoError();

    void sendDiscoveryRedDotInfoSuccess(int i);
}
