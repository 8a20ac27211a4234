/*
 * Pairs a goods record with a selection flag that starts unchecked.
 */
package com.yy.mobile.ui.business.adapter;

import com.garvato.core.business.BusinessGoodsInfo;

public class GoodsItem {
    public BusinessGoodsInfo goodsInfo;
    public boolean checked = false;
}
