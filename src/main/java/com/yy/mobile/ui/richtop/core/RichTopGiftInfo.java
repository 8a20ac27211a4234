/*
 * Holds one row of the gift-history list filled by RichTopCoreImpl.loadRichTopGifts. String fields
 * default to empty, giftNum and type stay null unless set, and toString leaves out amount and
 * type.
 */
package com.yy.mobile.ui.richtop.core;

public class RichTopGiftInfo {
    public long uid = 0;
    public String name = "";
    public String giftName = "";
    public String iconUrl = "";
    public String amount = "";
    public Integer giftNum;
    public Integer type;
    public boolean firstCharge = false;

    @Override
    public String toString() {
        return "RichTopGiftInfo{  " +
                "uid=" + uid +
                ", name='" + name +
                ", giftName=" + giftName +
                ", gitGiftNum=" + giftNum +
                ", gitGiftUrl=" + iconUrl +
                ", isFirstCharge=" + firstCharge +
                '}';
    }
}
