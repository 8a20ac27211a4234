package com.yy.mobile.backgroundprocess.Util;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoCallback;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.f;

/**
 * Starts the statistics SDK for the background process, with the app key and version as its
 * identity and the callback as its uid source.
 */
public class HiidoStats {
    /** Report address of dev builds; none is set up here, so dev builds report like the others. */
    public static String statUrl;

    public static void initWithOptions(Context context, HiidoCallback callback, String appKey, String reportUrl,
                                       String appVersion, boolean debug) {
        f config = new f();
        config.eM(appKey);
        config.setFrom(appVersion);
        HiidoSDK.instance().a(context, config, callback);
    }
}
