/*
 * Configures and starts the HiidoSDK for the app. reportStatis is a shortcut that turns caching
 * on. reportStatisWithOptions first settles the server key, then fills a HiidoSDK.a options object
 * and an f app config. It registers the options, then the optional listener, and only then calls
 * the init that takes context, config and initHiido. APP_KEY is static shared state: a debuggable
 * build overwrites it, and getAppId reads back whatever value it holds at that moment.
 */
package com.garvato.core.statistic.hiido;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.c;
import com.yy.hiidostatis.api.f;
import com.yy.hiidostatis.defs.listener.a;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.utils.PreferenceUtils;

public class HiidoReporter {

    /**
     * 环境配置项，存在preference中
     */
    public static String SERVER_CONFIG_KEY = "input_hiido_statistic_server";

    public static String HIIDO_URL = "http://tylog.hiido.com/c.gif";


    /**
     * 线上的hiido统计key
     */
    private static String APP_KEY = "YOUR_HIIDO_APP_KEY";


    public HiidoReporter(){}


    /**
     * Same as reportStatisWithOptions with enableCache set to true.
     */
    public static void reportStatis(Context context, c initHiido, a listener, String appIdKey, String sdkVersion) {
        reportStatisWithOptions(context, initHiido, listener,appIdKey, sdkVersion, true);
    }

    public static void reportStatisWithOptions(Context context, c initHiido, a listener, String appIdKey, String sdkVersion, boolean enableCache) {
        // A value stored in preferences replaces appIdKey only when the caller passed a non-empty
        // key. If the caller's key is empty, it stays empty and options.buY and bvc keep their
        // defaults.
        if (!StringUtils.isNullOrEmpty(appIdKey)) {
            String url = PreferenceUtils.getString(context, SERVER_CONFIG_KEY);
            if(!StringUtils.isNullOrEmpty(url)) {
                appIdKey = url;
            }
        }
        try {
            HiidoSDK.a options = new HiidoSDK.a();
            if(!StringUtils.isNullOrEmpty(appIdKey)) {
                options.buY = 0;
                options.bvc = appIdKey;
            }

            // 调试包使用测试key
            if(AppConfig.getInstance().isDebuggable()){
                // APP_KEY is static, so after one debuggable run the debug key stays for every
                // later call and for getAppId.
                APP_KEY = "YOUR_HIIDO_DEBUG_APP_KEY";
            }

            f appConfig = new f();

            options.bvd = enableCache;
            appConfig.setAppId(APP_KEY);
            appConfig.eM(APP_KEY);
            // If sdkVersion is null or empty, the from value comes from
            // AppUtils.getAppFrom(context); otherwise sdkVersion is used as given.
            appConfig.setFrom(!StringUtils.isNullOrEmpty(sdkVersion) ? sdkVersion : AppUtils.getAppFrom(context));
            appConfig.eN(AppInfo.getInstance(context).getChannel());
            options.bvk = false;
            // Options and the listener are registered before the init call below, so they are
            // already in place when it runs.
            HiidoSDK.BL().a(options);
            if (listener != null) {
                HiidoSDK.BL().a(listener);
            }
            HiidoSDK.BL().a(context, appConfig, initHiido);
        } catch (Throwable e) {
            MLogger.error("HiidoSDK", e);
        }
    }

    /**
     * Before any debuggable run of reportStatisWithOptions, this returns the release key.
     */
    public static String getAppId() {
        return APP_KEY;
    }
}
