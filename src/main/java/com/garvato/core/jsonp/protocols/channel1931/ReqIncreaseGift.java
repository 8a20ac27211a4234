package com.garvato.core.jsonp.protocols.channel1931;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpProtocol;

/**
 * Tells the show service of a gift sent on a photo: who to whom, which gift, its price and count.
 */
@DontProguardClass
public class ReqIncreaseGift implements JsonpProtocol {

    public static final String JSONP_URI = "/mobile/show/gift/increase";

    private String fromUid;
    private String toUid;
    private String giftType;
    private String price;
    private String count;

    public String getUri() {
        return JSONP_URI;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
