package com.garvato.core.advertisement;

import com.garvato.core.ICoreClient;

/**
 * Events the ad core sends to its clients: an ad to show, or the ad taken away.
 */
public interface IAdvertisementClient extends ICoreClient {
    default void updateAd(Advertisement ad) {
    }

    default void removeAd() {
    }
}
