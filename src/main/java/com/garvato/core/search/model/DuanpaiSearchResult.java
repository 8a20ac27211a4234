/*
 * Holds one short-video hit copied from a string map. The publish time is turned from a seconds
 * timestamp into a yyyy-MM-dd string as it is copied.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.DateFormatUtil;
import com.yy.mobile.util.log.MLogger;

import java.util.Date;
import java.util.Map;

public class DuanpaiSearchResult {
public String   uid;	//短拍主的id
public String   resid;	//视频ID
public String   duration;	//	0:00:00
public String   owner_name;	//视频使用者名称
public String   publishTime;	//发布时间，格式 yyyy-MM-dd
public String   playurl;	//视频播放地址
public String   name;	//短拍的标题
public String   posterurl;	//	视频图片地址
public String   hot;	//视频被观看的次数

public DuanpaiSearchResult() {
}

/**
 * Assignments run in order, so if formatPublishTime throws, uid, resid, duration and owner_name
 * are already set while playurl, name, posterurl and hot keep their previous values; the error is
 * only logged.
 */
public void fillFromMap(Map<String, String> map) {
    try {
        uid = map.get("uid");
        resid = map.get("resid");
        duration = map.get("duration");
        owner_name = map.get("owner_name");
        publishTime = formatPublishTime(map.get("publishtime"));
        playurl = map.get("playurl");
        name = map.get("name");
        posterurl = map.get("posterurl");
        hot=map.get("hot");
    } catch (Exception e) {
        MLogger.errorWithStack("pro", "[Search].[Result].[Duanpai].[ERROR]", e);
    }
}

// timeStamp 为秒级时间戳
public String formatPublishTime(String timeStamp) {
    // Seconds become milliseconds using a long multiply; for example "86400" gives 86,400,000 ms,
    // one day past the epoch, formatted as a date. A null or non-numeric value makes Long.valueOf
    // throw NumberFormatException.
    return DateFormatUtil.getDateFormat("yyyy-MM-dd").format(new Date(Long.valueOf(timeStamp) * 1000L));

}
    }
