/*
 * Plain buyer record: nickname, user id and a goods item id.
 */
package com.garvato.core.business;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class BuyerBean {
   public String nick;//买家
   public long uid;//用户id
   public String itemId;//商品id
}
