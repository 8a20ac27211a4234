package com.garvato.core.advertisement;

import com.garvato.core.AbstractBaseCore;

/**
 * Plain stand-in for the ad service (ads are not rebuilt, DEVELOPERS.md): it serves no ad, so
 * getCurrentAd() is always null and the room shows its default logo.
 */
public class AdvertisementCore extends AbstractBaseCore implements IAdvertisement {
    @Override
    public Advertisement getCurrentAd() {
        return null;
    }
}
