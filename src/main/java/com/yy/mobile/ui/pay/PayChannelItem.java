/*
 * A payment-channel entry that pairs a PayType with a label; the adapter's setChannelEnabled
 * toggles enable, and a disabled row is drawn gray.
 */
package com.yy.mobile.ui.pay;

import com.garvato.core.pay.IPayCore;

public class PayChannelItem implements RechargeOption {
    public PayChannelItem(IPayCore.PayType payType, String name) {
        this.payType = payType;
        this.name = name;
    }

    public IPayCore.PayType payType = IPayCore.PayType.AliAppPay;
    public String name = "";
    public boolean enable = true;

    @Override
    public String getDisplayName() {
        return this.name;
    }

    @Override
    public boolean isSelected() {
        // True only for Sms, which makes the adapter draw the custom background on the selected
        // row.
        return this.payType == IPayCore.PayType.Sms;
    }
}
