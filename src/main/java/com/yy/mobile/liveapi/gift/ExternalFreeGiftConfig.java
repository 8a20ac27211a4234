/*
 * Free-gift config carrying count, countdown, price, availability, business, order and
 * freeze-message fields, with a caller-chosen GiftConfigType.
 */
package com.yy.mobile.liveapi.gift;

import com.garvato.core.gift.GiftConfigType;

/**
 * 免费礼物 对接类
 */
public class ExternalFreeGiftConfig extends ExternalGiftConfig {
    /**
     * The Integer fields start at 0, not null, so unboxing them cannot throw unless a caller
     * assigns null.
     */
    public Integer num = 0;
    public Integer countDown = 0;
    public boolean isCountDown = true;
    public Integer price = 0;
    public boolean isAvaliable = true;
    public int business = 1;
    public int orderId = 0;
    public String freezeMsg = "";
    public ExternalFreeGiftConfig(GiftConfigType type) {
        super(type);
    }
}
