/*
 * Lists the URI environments and resolves which one is active.
 */
package com.garvato.core;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.CommonPrefs;

/**
 * Uris environment configuration.
 */
public enum EnvUriSetting {
    /**
     * 开发环境
     */
    Dev,
    /**
     * 上线环境
     */
    Product,
    /**
     * 测试环境
     */
    Test;

    /**
     * Debuggable builds return the stored ordinal when in range, for example 2 gives Test; unset,
     * out-of-range or release cases give Product.
     */
    public static EnvUriSetting getUriSetting() {
        if (AppConfig.getInstance().isDebuggable()) {
            int index = CommonPrefs.getInstance().getInt("PREF_URI_SETTING", -1);
            if (index > -1 && index < values().length) {
                return values()[index];
            }
        }
        return EnvUriSetting.Product;
    }
}
