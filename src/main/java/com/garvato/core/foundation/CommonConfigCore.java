/*
 * Keeps the IM config loaded from ConfigService and serves it, falling back to a fresh default
 * ImConfig until one is available. The constructor starts loading. Each read that finds no config
 * retries the load before returning the default.
 */
package com.garvato.core.foundation;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.ImConfig;

public class CommonConfigCore extends AbstractBaseCore implements CommonConfig {

    private ImConfig commonConfig;

    public CommonConfigCore() {
        requestCommonConfig();
    }

    private void requestCommonConfig() {
        // Takes an existing config directly and asks for a refresh. If none exists yet, it obtains
        // one and stores it only when the change listener delivers an ImConfig.
        commonConfig = CoreManager.getCore(ConfigService.class).findConfig(ImConfig.class);
        if (commonConfig != null) {
            CoreManager.getCore(ConfigService.class).requestConfig(commonConfig);
        } else {
            CoreManager.getCore(ConfigService.class).obtainConfig(ImConfig.class)
                    .setListener(new ConfigListener() {
                        @Override
                        public void onConfigChanged(ConfigItem data) {
                            if (data != null && data instanceof ImConfig) {
                                commonConfig = (ImConfig) data;
                                MLogger.info("CommonConfigImp", "onUpdate: " + commonConfig);
                            }
                        }
                    });
        }
    }

    @Override
    public final ImConfig getCommonConfig() {
        if (commonConfig != null) {
            return commonConfig;
        } else {
            requestCommonConfig();
        }
        // A new default instance per call that is not stored, so the next call still retries the
        // load.
        return new ImConfig();
    }

    @Override
    public final ImConfig.ImConfigData getCommonConfigInfo() {
        if (commonConfig!= null) {
            return commonConfig.getData();
        } else {
            requestCommonConfig();
        }
        return new ImConfig().getData();
    }
}
