/*
 * Converts a six-digit province code string to its province name. It uses a static HashMap that is
 * filled on the first call with a non-empty id and reused afterwards. Empty ids and unknown codes
 * give an empty string.
 */
package com.yy.mobile.ui.utils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 省份名字
 * 
 */
public class ProvinceNames {

    /**
     * Stays null until getProvinceName first needs it, then holds one entry for each code in the
     * list below.
     */
    static Map<String, String> map;

    // 北京：110000，天津：120000，河北：130000，
    // 山西：140000，内蒙古：150000，辽宁：210000，吉林：220000，黑龙江：230000
    // 上海：310000，江苏：320000，浙江：330000，安徽：340000，福建：350000，江西：360000，山东：370000
    // 河南：410000，湖北：420000，湖南：430000，广东：440000，广西：450000，海南：460000
    // 重庆：500000，四川：510000，贵州：520000，云南：530000，西藏：540000
    // 陕西：610000，甘肃：620000，青海：630000，宁夏：640000，新疆：650000
    // 台湾：710000，香港：810000，澳门：820000

    public ProvinceNames() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String getProvinceName(String id) {
        // Default result, returned both for empty input and for codes missing from the map.
        String name = "";
        if (StringHelper.isNullOrEmpty(id)) {
            return name;
        }

        // The map is filled only once; later calls skip this block because the field is no longer
        // null.
        if (map == null) {
            map = new HashMap<>();
            map.put("110000", "北京");
            map.put("120000", "天津");
            map.put("130000", "河北");
            map.put("140000", "山西");
            map.put("150000", "内蒙古");

            map.put("210000", "辽宁");
            map.put("220000", "吉林");
            map.put("230000", "黑龙江");

            map.put("310000", "上海");
            map.put("320000", "江苏");
            map.put("330000", "浙江");
            map.put("340000", "安徽");
            map.put("350000", "福建");
            map.put("360000", "江西");
            map.put("370000", "山东");

            map.put("410000", "河南");
            map.put("420000", "湖北");
            map.put("430000", "湖南");
            map.put("440000", "广东");
            map.put("450000", "广西");
            map.put("460000", "海南");

            map.put("500000", "重庆");
            map.put("510000", "四川");
            map.put("520000", "贵州");
            map.put("530000", "云南");
            map.put("540000", "西藏");

            map.put("610000", "陕西");
            map.put("620000", "甘肃");
            map.put("630000", "青海");
            map.put("640000", "宁夏");
            map.put("650000", "新疆");

            map.put("710000", "台湾");
            map.put("810000", "香港");
            map.put("820000", "澳门");
        }

        // Matching is exact, so a code such as "440100" returns "" rather than the name stored for
        // "440000".
        if (map.containsKey(id)) {
            name = map.get(id);
        }

        return name;
    }
}
