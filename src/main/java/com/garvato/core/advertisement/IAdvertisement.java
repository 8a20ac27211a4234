package com.garvato.core.advertisement;

import com.garvato.core.CoreMarker;

/**
 * The ad core: the ad that is showing now, or null when there is none.
 */
public interface IAdvertisement extends CoreMarker {
    Advertisement getCurrentAd();
}
