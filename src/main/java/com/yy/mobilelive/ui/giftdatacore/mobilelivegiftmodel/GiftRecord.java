/*
 * Holds one received gift waiting for danmaku display: the sender's name and uid, gift name, count
 * and icon URL, all set by the constructor.
 */
package com.yy.mobilelive.ui.giftdatacore.mobilelivegiftmodel;

import android.graphics.Bitmap;

public class GiftRecord {


    /**
     * 送礼人
     */
    public String fromName;
    /**
     * 礼物名称，包展示
     */
    public String giftName;
    /**
     * 礼物个数
     */
    public int giftCount;
    /**
     * 礼物的图片url
     */
    public String giftIconUrl;

    /**
     * Not set by the constructor, so it stays null unless assigned; the danmaku component copies
     * it as-is, and the renderer then falls back to a default icon.
     */
    public Bitmap giftBitmap;
    /**
     * 送礼人uid
     */
    public long fromUid;


        public GiftRecord( final String fromName,  int giftCount, String giftName,String giftIconUrl, long fromUid){
            this.fromName=fromName;
            this.giftCount=giftCount;
            this.giftName=giftName;
            this.giftIconUrl=giftIconUrl;
            this.fromUid=fromUid;
        }

}
