/*
 * Holds the master performance switch and applies it to LooperMonitor, FpsStatHelper and the
 * CommonPrefs long-value listener. init restores the last value saved in prefs, and
 * registerConfigListener applies config and saves any change so the next init starts from it.
 * Debuggable and beta builds turn all monitoring on whatever the switch says.
 */
package com.garvato.core.performancemonitor;

import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.config.model.PerformanceConfig;
import com.garvato.core.foundation.AppBasicsConfig;
import com.yy.mobile.config.AppConfig;

/**
 * @desc 性能检测开关
 */
public class PerfMonitorSwitch {
    private static boolean enabled = false;//初始开关 关闭
    private static final String TOTAL_SWITCH_KEY = "perftotalswitch";

    public static void init() {
        enabled = CommonPrefs.getInstance().getBoolean(TOTAL_SWITCH_KEY, false);
        applyEnabled(enabled);
    }

    private static void applyConfig(PerformanceConfig.PerformanceData config) {
        // Null or unchanged configs are ignored, so prefs are written and monitors restarted only
        // on a real change.
        if (config == null || enabled == config.totalSwitch) {
            return;
        }
        enabled = config.totalSwitch;
        //保存配置
        CommonPrefs.getInstance().putBoolean(TOTAL_SWITCH_KEY, enabled);
        applyEnabled(enabled);
    }

    public static void registerConfigListener() {
        // A config returned by this call is applied at once, and onConfigChanged sends later ones
        // through the same path. The looper stats gathered so far are then uploaded, if
        // LooperMonitor is enabled.
        applyConfig(CoreManager.getCore(AppBasicsConfig.class).getConfigOrSubscribe(new AppBasicsConfig.AppBasicsConfigListener() {

            @Override
            public void onConfigChanged(PerformanceConfig.PerformanceData config) {
                applyConfig(config);
            }

        }));
        //上报检测信息
        LooperMonitor.reportLooperStats();
    }


    /**
     * enabled keeps the switch value even when a debuggable or beta build forces monitoring on, so
     * isEnabled reports the switch, not what actually runs. If build info is unavailable, the
     * build counts as non-beta.
     */
    private static void applyEnabled(boolean isEnabled) {
        enabled = isEnabled;

        boolean isBeta = false;
        if (!AppConfig.getInstance().isDebuggable()) {
            AppInfo.BuildInfo info = AppInfo.getBuildInfo(AppConfig.getInstance().getAppContext());
            if (info != null) {
                isBeta = info.isBeta;
            }
        }

        if (AppConfig.getInstance().isDebuggable() || isBeta) {
            LooperMonitor.setEnabled(true);
            CommonPrefs.getInstance().setListener(new SharedPrefListener());
            FpsStatHelper.setEnabled(true);
        } else {
            //开启和关闭定期检测
            LooperMonitor.setEnabled(enabled);
            FpsStatHelper.setEnabled(enabled);
            if (enabled) {
                CommonPrefs.getInstance().setListener(new SharedPrefListener());
            } else {
                CommonPrefs.getInstance().setListener(null);
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
