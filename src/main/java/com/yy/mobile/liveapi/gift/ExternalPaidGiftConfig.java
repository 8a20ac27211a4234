/*
 * Paid-gift config fixed to GiftConfigType.PaidGift, with a big-gift flag and a price.
 */
package com.yy.mobile.liveapi.gift;

import com.garvato.core.gift.GiftConfigType;

/**
 * 付费礼物 对接类
 */
public class ExternalPaidGiftConfig extends ExternalGiftConfig {
    public boolean isBig = false;
    /**
     * Starts as null, unlike the free config's 0, so unboxing it before it is assigned throws
     * NullPointerException.
     */
    public Integer price;

    public ExternalPaidGiftConfig() {
        super(GiftConfigType.PaidGift);
    }

}
