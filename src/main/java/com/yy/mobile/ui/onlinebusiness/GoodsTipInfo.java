/*
 * Plain data holder for one shop bubble tip. A TYPE_GOODS tip carries fields copied from a goods
 * record, and a TYPE_BUYERS tip carries the latest buyer's name and a buyer count.
 */
package com.yy.mobile.ui.onlinebusiness;

import com.dodola.rocoo.Hack;

public class GoodsTipInfo {
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_BUYERS = 2;
    public int type;
    public String picUrl;
    public String price;
    public String title;
    public String userName;
    public int buyerCount;
    public String shareUrl;
    public String pid;
    public String itemId;
    public String taoToken;
    public int mallType;

    public GoodsTipInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
