/*
 * Turns an event name and a map of extra fields into a statistics record, adds the current user
 * id, and hands the record to the statistic core under a name chosen by the event.
 */
package com.garvato.core.dynamicload.datacollecter.statistics;

import com.yy.hiidostatis.api.StatisticsContent;
import com.yy.mobile.util.StringUtils;
import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IStatisticCore;

import java.util.Map;

public class DynamicLoadStatistics {
    public static void report(String key, Map<String, String> extraInfo) {
        // A null or empty extra-info map sends nothing, even when the key is a known one.
        if (extraInfo != null && !extraInfo.isEmpty()) {
            StatisticsContent values = new StatisticsContent();
            for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                values.put(entry.getKey(), entry.getValue());
            }
            values.put(DynamicLoadStatKeys.KEY_UID, CoreFactory.getAuthCore().getUserId());
            // Only "download" and "loadso" are reported. Any other key builds the record and then
            // drops it.
            if (StringUtils.equal(key, DynamicLoadStatKeys.DOWNLOAD_ACTION)) {
                CoreFactory.getCore(IStatisticCore.class).putCommonParam("dldownload", values);
            } else if (StringUtils.equal(key, "loadso")) {
                CoreFactory.getCore(IStatisticCore.class).putCommonParam("dlloadso", values);
            }
        }
    }
}
