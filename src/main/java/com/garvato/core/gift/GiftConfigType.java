/*
 * Gift configuration categories; None is the value GiftConfigItemBase starts with.
 */
package com.garvato.core.gift;

import com.dodola.rocoo.Hack;

public enum GiftConfigType {
    FreeGift,
    PaidGift,
    GiftCombo,
    PrepaidGift,
    BigGift,
    None;

    GiftConfigType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
