/*
 * Single-method callback reporting whether gifts are available.
 */
package com.yy.mobile.liveapi.gift;

public interface GiftAvailability {
    public boolean isGiftAvailable();
}
