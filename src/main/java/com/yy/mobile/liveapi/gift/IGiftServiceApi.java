/*
 * Abstract bridge API for a gift service. Callers supply gift configs, proto builders and an
 * availability callback, then refresh or release gifts, switch the icon state, and read back free
 * and paid configs.
 */
package com.yy.mobile.liveapi.gift;

import com.yy.mobile.ylink.bridge.coreapi.BaseApi;

import java.util.List;

public abstract class IGiftServiceApi extends BaseApi {
    public enum GiftIconState {
        gift,
        pkgift,
    }

    /**
     * Accepts a list of any ExternalGiftConfig subtype, so paid and free configs can be passed
     * together.
     */
    public abstract void setExternalGiftConfigs(List<? extends ExternalGiftConfig> list);

    public abstract void setGiftProtoBuilders(List<? extends GiftProtoBuilder> list);

    public abstract void refreshGifts();

    public abstract void releaseGifts();

    public abstract void setGiftIconState(GiftIconState giftIconState);

    public abstract void setGiftAvailability(GiftAvailability giftAvailability);

    public abstract List<ExternalFreeGiftConfig> getFreeGiftConfigs();

    public abstract List<ExternalPaidGiftConfig> getPaidGiftConfigs();
}
