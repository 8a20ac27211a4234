/*
 * Maps the third-party login type reported by the auth core to the app id set for that platform,
 * falling back to "0".
 */
package com.yy.mobile.ui.utils;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;

/**
 * APPID的一些辅助获取可以放在这里
 */
public class AppIdUtils {

    public AppIdUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String getAppId() {
        // "0" is returned for any login type other than the four matched below.
        String appId = "0";
        IAuthCore.ThirdType type = CoreManager.getAuthCore().getThirdPartyLoginType();
        if (type.equals(IAuthCore.ThirdType.SINA)) {
            appId = "YOUR_SINA_APP_ID";
        } else if (type.equals(IAuthCore.ThirdType.QQ)) {
            appId = "YOUR_QQ_APP_ID";
        } else if (type.equals(IAuthCore.ThirdType.WECHAT)) {
            appId = "YOUR_WECHAT_APP_ID";
        } else if (type.equals(IAuthCore.ThirdType.MI)) {
            appId = "YOUR_MI_APP_ID";
        }
        return appId;
    }
}
