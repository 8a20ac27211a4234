/*
 * Holds one short-video search hit copied from a string map, with the publish time converted from
 * seconds into a formatted date string.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.log.MLogger;

import java.util.Date;
import java.util.Map;

public class ShenquSearchData {
    public String uid;
    public String resid;
    public String owner_name;
    public String playurl;
    public String name;
    public String posterurl;
    public String hot;
    public String type;
    public String publishTime;
    public String watchCount;

    public void fillFromMap(Map<String, String> map) {
        try {
            uid = map.get("uid");
            resid = map.get("resid");
            owner_name = map.get("owner_name");
            playurl = map.get("playurl");
            name = map.get("name");
            posterurl = map.get("posterurl");
            hot = map.get("hot");
            type = map.get("type");
            // The map key is "publishtime" in lower case, while every other key matches its field
            // name.
            String time = map.get("publishtime");
            // A missing or non-numeric time throws here. The catch logs the error, so the fields
            // above stay set and watchCount keeps its previous value.
            publishTime = formatPublishTime(time);
            watchCount = map.get("watchCount");

        } catch (Exception e) {
            MLogger.errorWithStack("Norwick", "[Search].[Result].[ShenQu].[ERROR]", e);
        }
    }

    public String formatPublishTime(String time) {
        // Converts seconds to milliseconds: "60" becomes 60000.
        long stamp = Long.valueOf(time) * 1000L;//秒时间戳，转换为毫秒时间戳
        Date date = new Date(stamp);
        return DateFormatUtil.getDateFormat("yyyy年MM月dd日").format(date);
    }
}
