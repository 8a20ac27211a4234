/*
 * Copies the fields of a treasure-box message from a string map into string fields. Any key that
 * is absent keeps its "" default, and the whole map is also stored as JSON text in json. basePath,
 * web_path and data are not set by the constructor.
 */
package com.yy.mobile.ui.turntable.info;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.json.JsonParser;

import java.util.Map;

/**
 * 开宝箱信息。
 */
@DontProguardClass
public class TurnTableLottoryInfo {
    public String basePath = "";
    public String web_path = "";
    public String treasure_id = "";
    public String gift_id = "";
    public String giftNum = "";
    public String fromName = "";
    public String toName = "";
    public String giftName = "";
    public String zip_file = "";
    public String zip_code = "";
    public String comboCnt = "";
    public String numPerCombo = "";
    public String noble = "";

    /**
     * The constructor never copies a "data" key into this field.
     */
    public String data = "";
    public String json = "";


    /**
     * Copies only non-null values, so fields stay "" rather than null. When EmptyUtils.empty
     * reports the map empty, every field stays "", json included.
     */
    public TurnTableLottoryInfo(Map<String, String> dataMap) {
        if(EmptyUtils.empty(dataMap)){
            return;
        }

        if(dataMap.get("treasure_id") != null) treasure_id = dataMap.get("treasure_id");
        if(dataMap.get("gift_id") != null) gift_id = dataMap.get("gift_id");
        if(dataMap.get("giftNum") != null) giftNum = dataMap.get("giftNum");
        if(dataMap.get("fromName") != null) fromName = dataMap.get("fromName");
        if(dataMap.get("toName") != null) toName = dataMap.get("toName");
        if(dataMap.get("giftName") != null) giftName = dataMap.get("giftName");
        if(dataMap.get("zip_file") != null) zip_file = dataMap.get("zip_file");
        if(dataMap.get("zip_code") != null) zip_code = dataMap.get("zip_code");
        if(dataMap.get("comboCnt") != null) comboCnt = dataMap.get("comboCnt");
        if(dataMap.get("numPerCombo") != null) numPerCombo = dataMap.get("numPerCombo");
        if(dataMap.get("noble") != null) noble = dataMap.get("noble");
        // data 字段不存储

        json = JsonParser.toJson(dataMap);
    }


    @Override
    public String toString() {
        // Lists only some fields: comboCnt, numPerCombo, noble and json are left out.
        return  "treasure_id='" + treasure_id + '\'' +
                ", gift_id='" + gift_id + '\'' +
                ", giftNum='" + giftNum + '\'' +
                ", fromName='" + fromName + '\'' +
                ", toName='" + toName + '\'' +
                ", giftName='" + giftName + '\'' +
                ", zip_file='" + zip_file + '\'' +
                ", web_path='" + web_path + '\'' +
                ", base_path='" + basePath + '\'' +
                ", zip_code='" + zip_code + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
