/*
 * Plain holder for one product, filled field by field by parseProductList or given only a name and
 * price through the two-argument constructor.
 */
package com.garvato.core.pay;

import com.dodola.rocoo.Hack;

public class ProductInfo {
    @Deprecated
    public String productId;
    public String name;
    @Deprecated
    public String date;
    @Deprecated
    public String store;
    public String price;
    @Deprecated
    public String currencyCode;

    public ProductInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ProductInfo(String name, String price) {
        this.name = name;
        this.price = price;
    }
}
