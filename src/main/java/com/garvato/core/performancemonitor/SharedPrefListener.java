/*
 * Reports oversized values written through CommonPrefs. As the LongValueListener installed by
 * PerfMonitorSwitch, it receives the key, value and source, logs them in debuggable builds, and
 * adds a report to the statistic core under the same event name FpsStatHelper uses.
 */
package com.garvato.core.performancemonitor;

import com.yy.hiidostatis.api.StatParams;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.LongValueListener;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

/**
 * @desc SharedPreference 监控
 */
public class SharedPrefListener implements LongValueListener {
    private static final int MAX_PREVIEW_LENGTH = 20;
    private static final String TYPE = "SPref";
    private static final String FROM = "from";
    private static final String KEY = "skey";
    private static final String VALUE_LENGTH = "vlen";
    private static final String VALUE_PREVIEW = "vstart";

    @Override
    public void onLongValue(String key, String value, String from) {
        StatisticApi statApi = CoreManager.getCore(StatisticApi.class);
        // Nothing is sent when the statistic core is unavailable or the key or value is null.
        if (statApi != null && key != null && value != null) {
            if (AppConfig.getInstance().isDebuggable()) {
                MLogger.error("StrictMode", "StrictMode SharedPrefMonitor : Please donnot put a long string in CommonPref! key:" + key + " value:" + value);
            }
            StatParams params = new StatParams();
            params.put("perftype", TYPE);
            params.put(FROM, from);
            params.put(KEY, key);
            params.put(VALUE_LENGTH, value.length());
            // The length is always sent, but a 20-character preview only for longer values: 25
            // characters give length 25 plus the first 20, while exactly 20 give no preview.
            if (value.length() > MAX_PREVIEW_LENGTH) {
                params.put(VALUE_PREVIEW, value.substring(0, MAX_PREVIEW_LENGTH));
            }
            statApi.putCommonParam("perfmonitor", params);
        }
    }
}
