/*
 * Measures frame rate per key on a root view and uploads the result. recordViewFps starts counting
 * through FpsCounter, and reportFps must later be called with the same key to stop counting and
 * read the value. The static enabled flag, set by PerfMonitorSwitch, gates uploading, while
 * debuggable builds count even with the flag off but only log.
 */
package com.garvato.core.performancemonitor;

import android.view.View;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatParams;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.stuckminor.FpsCounter;
import com.yy.mobile.util.log.MLogger;

/**
 * @desc FPS 统计辅助类
 */
public class FpsStatHelper {
    private static boolean enabled = false;

    private static final String FPS_TYPE = "fps";
    private static final String KEY = "skey";
    private static final String VALUE = "vlen";
    public static final String LONG_LAG_STAT = "lls";
    public static final String LONG_PAUSE_STAT = "lps";
    public static final String LONG_NET_STAT = "lns";

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }


    /**
     * 开启Fps检测，需要调用reportFps()结束
     *
     * @param contentView 页面的根 view
     */
    public static void recordViewFps(String key, View contentView) {
        // Counting starts when either the switch is on or the build is debuggable.
        if (!enabled && !AppConfig.getInstance().isDebuggable()) {
            return;
        }
        FpsCounter.startCounting(key, contentView);
    }

    /**
     * 获取fps，并且调用该方法时，结束测量
     */
    public static void reportFps(String key) {
        int fps = FpsCounter.stopCounting(key);
        // Readings outside 1..70 are discarded; for example 35 passes, while 0 and 90 are dropped
        // without logging or upload.
        if (fps > 0 && fps <= 70) {
            if (fps < 40 && AppConfig.getInstance().isDebuggable()) {
                MLogger.debug("FPSCalStatHelper", " key:" + key + " fps:" + fps);
            }

            // Upload needs the switch itself, so a debuggable build with the switch off only logs
            // readings below 40. Any throwable from the SDK call is swallowed.
            if (enabled) {
                StatParams param = new StatParams();
                param.put("perftype", FPS_TYPE);
                param.put(KEY, key);
                param.put(VALUE, fps);
                try {
                    HiidoSDK.getInstance().reportContent("perfmonitor", param);
                } catch (Throwable e) {
                }
            }
        }
    }

}
