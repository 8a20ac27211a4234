package com.garvato.core.utils;

import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how a log upload ended: its size, the time spent packing and sending, and its code.
 */
public class UploadStatisticUtil {

    public static void reportUploadResult(long size, long compressTime, long uploadCost, long uploadTimes, int errorCode, String sessionid) {
        StatisticApi statistic = CoreManager.getCore(StatisticApi.class);
        if (statistic == null) return;
        Map<String, Object> values = new HashMap<>();
        values.put("size", size);
        values.put("compressTime", compressTime);
        values.put("uploadCost", uploadCost);
        values.put("uploadTimes", uploadTimes);
        values.put("sessionid", sessionid);
        statistic.reportMapStat(0, "logupload", String.valueOf(errorCode), values);
    }
}
