/*
 * Serializable bundle payload built by LuckyListController and read by LuckyListPopupComponent
 * under the key "info"; each row map uses the keys uid, grab_val and nick_name.
 */
package com.yy.mobile.ui.turntable.popuptips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LuckyListInfo implements Serializable{
    //送礼者名字
    public String sender = "";
    //中奖着总数
    public String personNum = "";
    //礼物id
    public String giftId = "";
    //礼物类型
    public String gift_type = "";
    //中奖列表
    public List<Map<String, String>> luckylistItemInfo = new ArrayList<Map<String, String>>();
}
