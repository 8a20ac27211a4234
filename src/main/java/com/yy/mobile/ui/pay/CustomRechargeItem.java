/*
 * A recharge list entry that wraps a product or, when product is null, stands for a user-entered
 * amount; the adapter reads its label and selection flag through RechargeOption.
 */
package com.yy.mobile.ui.pay;

import com.duowan.mobile.R;
import com.yy.mobile.config.AppConfig;
import com.garvato.core.pay.ProductInfo;

public class CustomRechargeItem implements RechargeOption {
    public CustomRechargeItem(ProductInfo product) {
        this.product = product;
    }

    public ProductInfo product;
    public boolean custom = false;
    public int amount = 0;

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String getDisplayName() {
        // The product name wins; otherwise a custom amount of 50 shows as 50Y币, and no amount
        // shows the custom-recharge string resource.
        return this.product == null ? (this.custom && this.amount > 0 ? this.amount + "Y币" : AppConfig.getInstance().getAppContext().getString(R.string.string_custom_recharge)) : this.product.name;
    }

    @Override
    public boolean isSelected() {
        return this.custom;
    }
}
