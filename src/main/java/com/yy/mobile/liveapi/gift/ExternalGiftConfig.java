/*
 * Shared base for paid and free gift configs that only forwards its GiftConfigType to
 * GiftConfigItemBase.
 */
package com.yy.mobile.liveapi.gift;

import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigType;

/**
 * 普通礼物 对接类 包括 付费礼物与免费礼物均继承此类
 */
public class ExternalGiftConfig extends GiftConfigItemBase {
    public ExternalGiftConfig(GiftConfigType type) {
        super(type);
    }
}
